/*
 * Loads typefaces from the assets/fonts folder with a cache keyed by name, and builds system
 * typefaces from a numeric family code. loadTypeface returns null only when creating the asset
 * typeface throws, and otherwise returns a cached, newly loaded or default typeface.
 * createSystemTypeface returns null below API 16.
 */
package fentedex.privacy.antivirus.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.util.Hashtable;

public class FontUtils {
    /**
     * Hashtable is synchronized, so concurrent calls won't corrupt the map, although two threads
     * may both load the same font before either caches it.
     */
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface loadTypeface(Context context, String name) {
        Typeface typeface = fontCache.get(name);

        if (typeface == null) {
            try {
                // The name is appended to "fonts/", so "icons.ttf" loads assets/fonts/icons.ttf.
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (Exception e) {
                return null;
            }

            if (typeface != null) {
                fontCache.put(name, typeface);
            }
        }

        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

    public static Typeface createSystemTypeface(int family, int style) {
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }

        String name = "fallback";

        switch (family) {
        case 0:
            name = "sans-serif";
            break;
        // Family 3 yields sans-serif-light on API 17 and later, and on API 16 falls into case 1,
        // which sets the same name. Any family code other than 0 to 3 keeps "fallback".
        case 3:
            if (Build.VERSION.SDK_INT >= 17) {
                name = "sans-serif-light";
                break;
            }
            // falls through
        case 1:
            name = "sans-serif-light";
            break;
        case 2:
            name = "sans-serif-condensed";
            break;
        }

        return Typeface.create(name, style);
    }
}
