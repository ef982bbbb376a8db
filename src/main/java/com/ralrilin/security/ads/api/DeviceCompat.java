/*
 * Device-specific helpers the ads code calls: a toast check and display, brand and model matching,
 * entering and leaving immersive mode, a locale lookup and a network check.
 */
package com.ralrilin.security.ads.api;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

public interface DeviceCompat {
    boolean canShowToast();

    boolean matchesDevice(String brand, String model);

    void enterImmersive(Activity act);

    void exitImmersive(Activity act);

    Locale getLocale();

    boolean isNetworkAvailable(Context context);

    void showToast(Toast toast);
}
