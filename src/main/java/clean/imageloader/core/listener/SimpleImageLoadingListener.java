package clean.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * No-op base for ImageLoadingListener. Subclasses override only the callbacks they need, and every
 * other event is ignored.
 */
public class SimpleImageLoadingListener
    implements ImageLoadingListener
{

    public SimpleImageLoadingListener()
    {
    }

    @Override
    public void onLoadingCancelled(String s, View view)
    {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failreason)
    {
    }

    @Override
    public void onLoadingStarted(String s, View view)
    {
    }
}
