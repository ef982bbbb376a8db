package com.ralrilin.security.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Static view helpers: child lookup, over-scroll style, background and dp/screen sizes.
 */
public class ViewFinder {

    /** Finds a descendant by id; null when the parent is null or has no such view. */
    public static View find(View parent, int id) {
        if (parent == null) return null;
        return parent.findViewById(id);
    }

    /** Turns off the over-scroll glow and bounce of a list or any other view. */
    public static void disableOverScroll(View view) {
        if (view == null) return;
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void setBackground(View view, Drawable background) {
        if (view == null) return;
        view.setBackground(background);
    }

    /** Rounds to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width of the display in pixels in the current orientation. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
