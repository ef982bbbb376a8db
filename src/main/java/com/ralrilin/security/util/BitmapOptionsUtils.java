package com.ralrilin.security.util;

import android.graphics.BitmapFactory;

/**
 * Shared decode settings for the browser's image loader options.
 */
public class BitmapOptionsUtils {

    /**
     * Lets the decoder keep the bitmap's pixels purgeable and share the input data, which lowers
     * memory use up to KitKat (Lollipop and later ignore both flags).
     */
    @SuppressWarnings("deprecation")
    public static void applyDefaults(BitmapFactory.Options options) {
        if (options == null) return;
        options.inPurgeable = true;
        options.inInputShareable = true;
    }
}
