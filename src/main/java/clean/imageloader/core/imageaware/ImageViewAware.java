package clean.imageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * View-less target that only carries a size, a scale type and a uri. It never draws anything and
 * never reports itself collected.
 */
public class ImageViewAware
    implements ImageAware
{

    protected final ImageSize imageSize;
    protected final ViewScaleType scaleType;
    protected final String uri;

    /**
     * Size and scale type are required. A null or empty uri is allowed and only changes what getId
     * returns.
     */
    public ImageViewAware(String s, ImageSize imagesize, ViewScaleType imagescaletype)
    {
        if (imagesize == null)
        {
            throw new IllegalArgumentException("imageSize must not be null");
        }
        if (imagescaletype == null)
        {
            throw new IllegalArgumentException("scaleType must not be null");
        } else
        {
            uri = s;
            imageSize = imagesize;
            scaleType = imagescaletype;
            return;
        }
    }

    @Override
    public int getHeight()
    {
        return imageSize.getHeight();
    }

    @Override
    public int getId()
    {
        // Ids follow the uri, so two targets for the same uri share an id. With no uri, the
        // object's identity hash is used instead.
        String s = uri;
        if (TextUtils.isEmpty(s))
        {
            return super.hashCode();
        } else
        {
            return s.hashCode();
        }
    }

    @Override
    public ViewScaleType getScaleType()
    {
        return scaleType;
    }

    @Override
    public int getWidth()
    {
        return imageSize.getWidth();
    }

    @Override
    public View getWrappedView()
    {
        return null;
    }

    @Override
    public boolean isCollected()
    {
        return false;
    }

    /**
     * Reports success without storing the bitmap, since there is no view to hold it.
     */
    @Override
    public boolean setImageBitmap(Bitmap bitmap)
    {
        return true;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable)
    {
        return true;
    }

}
