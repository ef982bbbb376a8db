/*
 * Chooses background colors from resources, using the Samsung variant when DeviceInfo.isSamsung()
 * is true.
 */
package com.ralrilin.security.util;

import com.ralrilin.global.AppContext;
import com.ralrilin.security.res.R;

public class ResourceColors {
    /**
     * Returns a resolved color value. It needs AppContext.getContext() to be non-null at
     * call time.
     */
    public static int getBackgroundColor() {
        if (DeviceInfo.isSamsung()) {
            return AppContext.getContext().getResources().getColor(R.color.intl_backgroud_color_samsung_safe);
        } else {
            return AppContext.getContext().getResources().getColor(R.color.intl_backgroud_color_safe);
        }
    }

    /**
     * Always the Samsung variant, whatever the device.
     */
    public static int getDefaultBackgroundColor() {
        return AppContext.getContext().getResources().getColor(R.color.intl_backgroud_color_samsung_safe);
    }

    /**
     * Returns a color resource id, not a resolved color; it must go through
     * getResources().getColor before it is used as a color value.
     */
    public static int getSafeBackgroundColor() {
        if(DeviceInfo.isSamsung()){
            return R.color.intl_backgroud_color_samsung_safe;
        }else {
            return R.color.intl_backgroud_color_safe;
        }
    }
}
