package com.ralrilin.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Works around Android 8.0, where a translucent or floating activity with a fixed orientation
 * throws "Only fullscreen opaque activities can request orientation" in onCreate. lock clears
 * the manifest orientation of such an activity before its onCreate; while it is locked, the
 * activity must ignore setRequestedOrientation.
 */
public final class OrientationLocker {

    private static final Map<Activity, Boolean> locked =
            Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    private OrientationLocker() {
    }

    /** Call before super.onCreate. Does nothing outside API 26 or for opaque activities. */
    public static void lock(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            locked.put(activity, Boolean.TRUE);
        } catch (Exception e) {
            // The field is missing or inaccessible: the activity stays as declared.
        }
    }

    public static boolean isLocked(Activity activity) {
        return locked.containsKey(activity);
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[] {
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating
        });
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }
}
