/*
 * Caches display metrics from a Context in init, converts between dp, sp and pixels, and scales
 * sizes against a 720x1280 reference screen at density 2. Before init the getters return those
 * reference values and the conversions pass input through as truncated ints. The width and height
 * scales are computed on first use and kept in public static fields, so a first call before init
 * fixes them at 1.0 until the fields are reset.
 */
package com.ralrilin.security.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class ScreenMetrics {
    private static Resources resources;
    private static DisplayMetrics displayMetrics;

    public static Float widthScale;
    public static Float heightScale;

    // Units 1 and 2 are TypedValue's dip and sp; 6-10 are the app's own conversions.
    private static float applyUnit(int unit, float value, DisplayMetrics metrics) {
        switch (unit) {
            default:
                // Any unit not listed gives 0, including TypedValue's px, pt, in and mm.
                return 0.0F;
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP:
                return TypedValue.applyDimension(unit, value, metrics);

            case 6:
                // Reverse of dip: pixels divided by density, so 300px at density 3 gives 100.
                return value / metrics.density;

            case 8:
                // Applies the height scale first and then converts dp to px. For example, at
                // 1080x2340 and density 3 the scale is 4680/3840 = 1.21875, so 10 becomes
                // 12.1875dp and then 36.5625px.
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value * getHeightScale(), metrics);

            case 9:
                // Height scale only, with no dp conversion.
                return value * getHeightScale();

            case 10:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value * getWidthScale(), metrics);

            case 7:
                // Pixels to sp, using scaledDensity so the user's font scale is included.
                return value / metrics.scaledDensity;
        }
    }

    public static int dpToPx(float value) {
        // Before init the input is truncated and returned, as if one dp were one pixel.
        if (!isInitialized()) return (int) value;
        return (int) applyUnit(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics);
    }

    public static int spToPx(float value) {
        // Tests displayMetrics directly, which is the same condition isInitialized checks.
        if (displayMetrics == null) return (int) value;
        return (int) applyUnit(TypedValue.COMPLEX_UNIT_SP, value, displayMetrics);
    }

    public static float pxToDp(float value) {
        // The result is truncated to a whole number despite the float return type, so 301px at
        // density 3 gives 100.0 rather than 100.33.
        if (!isInitialized()) return (int) value;
        return (int) applyUnit(6, value, displayMetrics);
    }

    public static float getWidthScale() {
        // The factor 2 cancels the reference density 2, making this the screen's width in dp
        // relative to 360dp. For example, 1080px at density 3 gives 2160/2160 = 1.0.
        if(null == widthScale) widthScale = (2*ScreenMetrics.getScreenWidth())/(ScreenMetrics.getDensity()*720.0f);
        return widthScale;
    }

    public static float getHeightScale() {
        if(null == heightScale) heightScale = (2*ScreenMetrics.getScreenHeight())/(ScreenMetrics.getDensity()*1280.0f);
        return heightScale;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        try {
            // Reads the framework's status_bar_height dimen id by reflection and resolves it in
            // pixels. Any failure, including resources still being null before init, is printed
            // and yields 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = resources.getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public static int getScreenWidth() {
        if (!isInitialized()) return 720;
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        if (!isInitialized()) return 1280;
        return displayMetrics.heightPixels;
    }

    public static int getContentHeight(Context context) {
        // Requires a successful init: unlike the other getters, it reads displayMetrics without
        // the isInitialized guard.
        int windowHeight = displayMetrics.heightPixels;
        int statusBarHeight = getStatusBarHeight();
        return windowHeight-statusBarHeight;
    }

    public static float getDensity(){
        if (!isInitialized()) return 2.0f;
        return displayMetrics.density;
    }

    public static int getLandscapeWidth() {
        // The defaults are the portrait ones swapped, but after init this returns the current
        // widthPixels whatever the orientation; getLandscapeHeight likewise returns heightPixels.
        if (!isInitialized()) return 1280;
        return displayMetrics.widthPixels;
    }

    public static int getLandscapeHeight() {
        if (!isInitialized()) return 720;
        return displayMetrics.heightPixels;
    }

    public static synchronized boolean init(Context context) {
        // Once metrics are cached, later calls return true without reading the new context, so the
        // values stay those of the first successful context.
        if (isInitialized()) return true;
        if (context == null) return false;
        resources = context.getResources();
        if (resources == null) return false;
        displayMetrics = resources.getDisplayMetrics();
        if(displayMetrics==null) return false;
        return true;
    }

    public static boolean isInitialized() {
        return displayMetrics != null;
    }
}
