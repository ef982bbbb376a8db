package clean.imageloader.utils;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import clean.imageloader.core.imageaware.ImageAware;

public final class ImageSizeUtils
{

    private static ImageSize maxBitmapSize;
    /**
     * Largest side a decoded bitmap may have. It comes from the GL query but is never below 2048,
     * so a zero or small result still leaves a usable cap.
     */
    static 
    {
        // 3379 = GL_MAX_TEXTURE_SIZE
        int ai[] = new int[1];
        GLES10.glGetIntegerv(3379, ai, 0);
        int i = Math.max(ai[0], 2048);
        maxBitmapSize = new ImageSize(i, i);
    }

    /**
     * Picks the decode sample size for source imagesize and target imagesize1; with flag set it
     * stays a power of two. The target width and height divide here, so they must be non-zero.
     * Example, 4000x3000 to 500x500: FIT_INSIDE gives max(8, 6) = 8, or 4 with flag. CROP gives
     * min(8, 6) = 6, or 4 with flag.
     */
    public static int computeSampleSize(ImageSize imagesize, ImageSize imagesize1, ViewScaleType imagescaletype, boolean flag)
    {
        int j = imagesize.getWidth();
        int k = imagesize.getHeight();
        int l = imagesize1.getWidth();
        int i1 = imagesize1.getHeight();
        int sampleSize;

        switch (imagescaletype)
        {
        case FIT_INSIDE:
            if (flag)
            {
                int halfWidth = j / 2;
                int halfHeight = k / 2;
                // double the sample size until both halves fit the target
                for (sampleSize = 1; halfWidth / sampleSize > l || halfHeight / sampleSize > i1; sampleSize *= 2)
                {
                }
                break;
            }
            sampleSize = Math.max(j / l, k / i1);
            break;

        case CROP:
            if (flag)
            {
                int halfWidth = j / 2;
                int halfHeight = k / 2;
                // double the sample size while both halves still exceed the target
                for (sampleSize = 1; halfWidth / sampleSize > l && halfHeight / sampleSize > i1; sampleSize *= 2)
                {
                }
                break;
            }
            sampleSize = Math.min(j / l, k / i1);
            break;

        // Other scale types keep full resolution here, though the texture cap below still applies.
        default:
            sampleSize = 1;
            break;
        }

        // Integer division yields 0 when the source is smaller than the target; 1 means no
        // subsampling.
        if (sampleSize < 1)
            sampleSize = 1;
        return computeMaxSampleSize(j, k, sampleSize, flag);
    }

    /**
     * Raises the sample size until the sampled image fits maxBitmapSize. It doubles when flag is
     * set, to stay a power of two, and otherwise steps by one.
     */
    private static int computeMaxSampleSize(int i, int j, int k, boolean flag)
    {
        int l = maxBitmapSize.getWidth();
        int i1 = maxBitmapSize.getHeight();
        int j1;
        int k1;
        for (j1 = k; i / j1 > l || j / j1 > i1; j1 = k1)
        {
            k1 = j1;
            if (flag)
                k1 = j1 * 2;
            else
                k1 = j1 + 1;
        }

        return j1;
    }

    /**
     * Smallest sample size that keeps both sides within maxBitmapSize, rounding up. For example,
     * 5000 wide with a 2048 cap gives ceil(2.44) = 3.
     */
    public static int computeMinSampleSize(ImageSize imagesize)
    {
        int i = imagesize.getWidth();
        int j = imagesize.getHeight();
        int k = maxBitmapSize.getWidth();
        int l = maxBitmapSize.getHeight();
        float f = i;
        return Math.max((int)Math.ceil(f / (float)k), (int)Math.ceil((float)j / (float)l));
    }

    /**
     * Returns the scale from source to target. The target side that does not bound the fit is
     * first recomputed to keep the source aspect ratio. The scale applies when both sides shrink,
     * or, with flag set, when both sides differ; otherwise it is 1. Example, FIT_INSIDE 4000x3000
     * to 500x500: the target becomes 500x375 and the scale is 0.125.
     */
    public static float computeScale(ImageSize imagesize, ImageSize imagesize1, ViewScaleType imagescaletype, boolean flag)
    {
        int i = imagesize.getWidth();
        int j = imagesize.getHeight();
        int k = imagesize1.getWidth();
        int l = imagesize1.getHeight();
        float f = (float)i / (float)k;
        float f1 = (float)j / (float)l;
        float f2;
        boolean flag1;
        if (imagescaletype == ViewScaleType.FIT_INSIDE && f >= f1 || imagescaletype == ViewScaleType.CROP && f < f1)
            l = (int)((float)j / f);
        else
            k = (int)((float)i / f1);
        if ((flag || k >= i || l >= j) && (!flag || k == i || l == j))
            flag1 = false;
        else
            flag1 = true;
        if (flag1)
            f2 = (float)k / (float)i;
        else
            f2 = 1.0F;
        return f2;
    }

    /**
     * Uses the target's own size. Each side that is zero or negative falls back to the matching
     * side of imagesize.
     */
    public static ImageSize defineTargetSize(ImageAware imageaware, ImageSize imagesize)
    {
        int i = imageaware.getWidth();
        if (i <= 0)
            i = imagesize.getWidth();
        int j = imageaware.getHeight();
        if (j <= 0)
            j = imagesize.getHeight();
        return new ImageSize(i, j);
    }

}
