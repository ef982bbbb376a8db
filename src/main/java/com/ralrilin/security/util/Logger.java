/*
 * Writes an error log under the class's canonical name when the given object is null.
 */
package com.ralrilin.security.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = Logger.class.getCanonicalName();

    public static void logIfNull(Object instance, String msg) {
        if (null == instance) Log.e(TAG, msg);
    }
}
