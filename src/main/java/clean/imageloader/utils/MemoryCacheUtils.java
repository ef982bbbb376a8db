package clean.imageloader.utils;

import java.util.Comparator;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class MemoryCacheUtils
{

    /**
     * Key is the uri followed by _WxH; for example, "a.png" at 100x80 gives "a.png_100x80".
     */
    public static String generateKey(String s, ImageSize imagesize)
    {
        return (new StringBuilder(s)).append("_").append(imagesize.getWidth()).append("x").append(imagesize.getHeight()).toString();
    }

    /**
     * Compares keys by everything before the last underscore only, so cached sizes of the same uri
     * compare equal.
     */
    public static Comparator<String> keyComparator()
    {
        return new Comparator() {

            public int compare(String s, String s1)
            {
                return s.substring(0, s.lastIndexOf("_")).compareTo(s1.substring(0, s1.lastIndexOf("_")));
            }

            @Override
            public int compare(Object obj, Object obj1)
            {
                return compare((String)obj, (String)obj1);
            }
        };
    }
}
