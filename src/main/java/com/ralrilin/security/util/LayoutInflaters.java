/*
 * Inflates a layout resource with no parent view, returning null for a null context.
 */
package com.ralrilin.security.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

@SuppressWarnings("all")
public class LayoutInflaters {
    public static View inflate2(Context context, int layoutId) {
        if(context == null) return null;
        // With a null root, the layout's own root layout parameters are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
