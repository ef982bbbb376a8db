/*
 * Keeps the theme's main color attribute in a static field so it is resolved from a theme only
 * once. 0 means not loaded yet, so a failed lookup, or a color that truly resolves to 0, is
 * retried on every call. resetCache clears the field and forces a fresh lookup on the next call.
 */
package clean.antivirus.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.phone.cleaner.browser.free.app.R;

public class ThemeColor {
    private static int cachedColor = 0;
    private static int cachedState = 0;
    
    public static void resetCache() {
        cachedColor = 0;
        cachedState = 0;
    }
    
    public static int getCachedColor(Context context) {
        if (cachedColor == 0) {
            try {
                int[] attrs = new int[]{R.attr.main};
                TypedArray typedArray = context.obtainStyledAttributes(attrs);
                cachedColor = typedArray.getColor(0, 0);
                typedArray.recycle();
            } catch (Exception e) {
            }
        }
        return cachedColor;
    }
}
