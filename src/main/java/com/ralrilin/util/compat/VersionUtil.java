/*
 * Reports whether the device runs Android 8.0 (Oreo) or later.
 */
package com.ralrilin.util.compat;

import android.os.Build;

public class VersionUtil {
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
