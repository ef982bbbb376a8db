package com.fentedex.common.log;

import android.os.SystemClock;
import android.util.Log;

/**
 * Static log facade of the browser and applock modules. Debug output is on when the tag
 * "FenteDex" is loggable at DEBUG (adb shell setprop log.tag.FenteDex DEBUG); warnings and errors
 * always go to logcat.
 */
public final class AppLog {

    public static final String LOG_TAG = "FenteDex";

    /** Debug output switch; the other spellings below are the same switch. */
    public static final boolean enabled = Log.isLoggable(LOG_TAG, Log.DEBUG);
    public static final boolean DEBUG = enabled;
    public static final boolean ENABLED = enabled;
    public static final boolean debug = enabled;
    public static final boolean debugEnabled = enabled;

    /** Test-environment checks (assertions on policy parameters); off in the app. */
    public static final boolean EVN_TEST = false;

    /** Start of the current timing span, see {@link #reset()}. */
    private static long spanStart = SystemClock.elapsedRealtime();

    private AppLog() {
    }

    /** Starts a new timing span; later debug lines show the milliseconds since this call. */
    public static void reset() {
        spanStart = SystemClock.elapsedRealtime();
    }

    private static String format(String msg) {
        return "[+" + (SystemClock.elapsedRealtime() - spanStart) + "ms] " + msg;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, format(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(tag, format(msg), tr);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, format(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, format(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logThrowable(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
