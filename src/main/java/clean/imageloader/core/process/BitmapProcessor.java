package clean.imageloader.core.process;

import android.graphics.Bitmap;

public abstract interface BitmapProcessor
{

    /**
     * Transforms a decoded bitmap and returns the bitmap to use in its place.
     */
    public abstract Bitmap process(Bitmap bitmap);
}
