/*
 * Static device queries: a manufacturer check and a brand check, the Android ID plus a zero-padded
 * form of it, and the first three characters of the SIM operator code.
 */
package com.ralrilin.security.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /**
     * Lowercased once at class load, so brand comparisons below ignore the case Build reports.
     */
    private static final String model = Build.MODEL.toLowerCase();
    private static final String brand = Build.BRAND.toLowerCase();

    public static boolean isSamsung() {
        // A missing property yields "unknown", which returns false; the comparison is exact and
        // case-sensitive.
        String manuFacturer = android.os.SystemProperties.get("ro.product.manufacturer", "unknown");
        return "samsung".equals(manuFacturer);
    }

    public static boolean isLgDevice() {
        // Substring match, so any brand that contains "lge" anywhere counts.
        return -1 != brand.indexOf("lge");
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Throwable e) {

        }
        // Returns the empty string only when the lookup throws; a null from the settings read is
        // returned unchanged.
        return "";
    }

    public static String getPaddedDeviceId(Context context) {
        if (context == null) return null;
        String androidId = getAndroidId(context);
        return padTo32(androidId);
    }

    private static String padTo32(String s){
        // Pads on the left to 32 characters. A 16-character id becomes 16 zeros followed by the
        // id, an id of 32 or more is returned unchanged and never truncated, and null gives 32
        // zeros.
        int l = (s!=null)?s.length():0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32-l; i++) {
            sb.append('0');
        }
        if (s!=null) sb.append(s);
        return sb.toString();
    }

    public static String getSimOperatorPrefix(Context context) {
        if (context == null) return null;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getSimOperator();
        // Keeps the first three characters, so "12345" gives "123". It returns null when the
        // operator code is null or shorter than three characters.
        return (simOperator != null && simOperator.length()>=3)?simOperator.substring(0,3):null;
    }
}
