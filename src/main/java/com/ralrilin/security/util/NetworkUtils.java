package com.ralrilin.security.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks (needs the ACCESS_NETWORK_STATE permission).
 */
public class NetworkUtils {

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without the permission the state is unknown; report it as offline.
            return null;
        }
    }

    /** True when some network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active connection is Wi-Fi. */
    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
