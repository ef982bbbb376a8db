package clean.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Callbacks for the stages of one image load, each given the image uri and the target view.
 */
public abstract interface ImageLoadingListener
{

    public abstract void onLoadingCancelled(String s, View view);

    public abstract void onLoadingComplete(String s, View view, Bitmap bitmap);

    public abstract void onLoadingFailed(String s, View view, FailReason failreason);

    public abstract void onLoadingStarted(String s, View view);
}
