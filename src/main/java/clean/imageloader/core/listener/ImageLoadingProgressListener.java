package clean.imageloader.core.listener;

import android.view.View;

public abstract interface ImageLoadingProgressListener
{

    /**
     * Called repeatedly while a load for the given uri and view makes progress.
     */
    public abstract void onProgressUpdate(String s, View view, int i, int j);
}
