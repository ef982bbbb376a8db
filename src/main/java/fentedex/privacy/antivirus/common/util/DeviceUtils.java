/*
 * Static helpers for device-dependent decisions. The activity-start wrappers return false instead
 * of throwing when a launch fails. getMccCode reads the SIM operator through the
 * PrivateBrowsingController's context and keeps its first three characters. checkLevel turns the
 * last hex digit of the padded device id into a fixed bucket from 0 to 15, cached in simDigit, and
 * tests it against a percentage. serial is read once from Build.SERIAL when the class loads.
 */
package fentedex.privacy.antivirus.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.util.DeviceInfo;

public class DeviceUtils {
    /**
     * Returns true only if startActivity returned normally; any Exception is printed and reported
     * as false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean isStartSuccess = false;
        try {
            context.startActivity(intent);
            isStartSuccess = true;
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStartSuccess;
    }

    /**
     * Catches only the three listed exception types and maps them to false; any other exception
     * reaches the caller.
     */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        boolean isStartSuccess = false;
        try {
            activity.startActivityForResult(intent, requestCode);
            isStartSuccess = true;
        } catch (ActivityNotFoundException e) {
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }
        return isStartSuccess;
    }

    /**
     * Any Throwable, such as a null controller, context or service, leaves the result as "".
     */
    private static String getSimOperator2() {
        String simOperator = "";

        try {
            final TelephonyManager telephonyManager = (TelephonyManager) PrivateBrowsingController.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
        } catch (Throwable e) {
        }
        return simOperator;
    }

    private static int simDigit = -1;
    static int cachedDigit = -1;

    public static boolean isLevelAllowed(int level) {
        return checkLevel(level, false);
    }

    // Buckets the device by the last hex digit of its id; passes when that digit
    // (or its complement when bCommon is set) falls within level percent of 15.
    public static boolean checkLevel(int level, boolean bCommon) {
        boolean pass = false;

        // A level of 0 or below always fails and exactly 100 always passes, and neither reads the
        // device id.
        if (level <= 0) {
            return false;
        }

        if (level == 100) {
            return true;
        }

        // The digit is computed once and cached; if reading or parsing fails, it stays -1 and is
        // tried again on the next call.
        if (simDigit == -1) {
            try {
                String serialStr = DeviceInfo.getPaddedDeviceId(PrivateBrowsingController.getInstance().getContext());
                if (serialStr != null && serialStr.length() > 0) {
                    // The last character is parsed as hex, so an id ending in 'b' gives 11 and one
                    // ending in '7' gives 7.
                    simDigit = Integer.parseInt(String.valueOf(serialStr.charAt(serialStr.length() - 1)), 16);
                }
            } catch (Exception e) {
            }
        }

        // Float math is truncated toward zero: level 50 gives 7.5, truncated to 7, so digits 0 to
        // 7 pass (8 of 16); level 20 gives exactly 3.
        int criticalValue = (int) ((float) level / 100 * 15);
        int realDigit = simDigit;

        if (bCommon) {
            // With bCommon set, digit d is tested as 16 - d. For example, digit 11 becomes 5,
            // which passes at level 50.
            realDigit = 16 - realDigit;
        }

        // The check is on simDigit rather than realDigit, so the test fails whenever the id could
        // not be read, with or without bCommon.
        if (simDigit >= 0 && realDigit <= criticalValue) {
            pass = true;
        }

        return pass;
    }

    public static String getMccCode() {
        String simOperator = getSimOperator2();
        String result = null;
        // Only an operator string longer than three characters gives a result: "310260" returns
        // "310", while "" or a null operator returns null.
        if (!TextUtils.isEmpty(simOperator) && simOperator.length() > 3) {
            result = simOperator.substring(0, 3);
        }
        return result;
    }

    public static final int FLAG_LOW = 0x8000;
    public static final int FLAG_HIGH = 0x01000000;

    public static String serial = "";
    static {
        try {
            // Build.SERIAL exists from API 9 onward; a Throwable is printed and leaves serial as
            // "".
            if (Build.VERSION.SDK_INT >= 9) {
                serial = Build.SERIAL;
            } else {
                serial = "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
