/*
 * Sets translucent system-bar window flags and fitsSystemWindows on an activity that also
 * implements ProtectionConfig, on KitKat and later. applyTranslucentFlags makes the status bar
 * translucent when isProtectionRequired is true and the navigation bar translucent when
 * isProtectionDisabled is true. applyFitsSystemWindows marks the views named by
 * getExemptActivityIds so their content is padded clear of those bars. Both return without effect
 * for a null or non-Activity config.
 */
package com.ralrilin.security.util;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralrilin.security.ProtectionConfig;

public class SystemBarHelper {
    public static void applyTranslucentFlags(ProtectionConfig config) {
        if (config == null || !(config instanceof Activity)) return;
        if (isKitKatOrLater()) {
            Window window = ((Activity) config).getWindow();
            if(config.isProtectionRequired()) {
                // Passing the flag as both value and mask sets only this bit and leaves the other
                // window flags unchanged.
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if(config.isProtectionDisabled()) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    public static void applyFitsSystemWindows(ProtectionConfig config) {
        if (config == null || !(config instanceof Activity)) return;
        if (isKitKatOrLater()) {
            int[] ids = config.getExemptActivityIds();
            if (ids != null) {
                for (Integer id : ids) {
                    // Each id must name a ViewGroup, since the found view is cast; a missing view
                    // gives null and is skipped.
                    ViewGroup view = (ViewGroup) ((Activity) config).findViewById(id);
                    if (view != null) {
                        // Applies whenever either bar may have been made translucent, matching the
                        // two conditions in applyTranslucentFlags.
                        if(config.isProtectionRequired()||config.isProtectionDisabled()) {
                            view.setFitsSystemWindows(true);
                        }
                    }
                }
            }
        }
    }

    public static boolean isKitKatOrLater() {
        // KitKat is API level 19, the first release with the translucent bar flags used above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
