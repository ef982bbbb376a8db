package com.ralrilin.security.res;

import com.phone.cleaner.browser.free.app.R;

/**
 * Resource holders of the security resources module. Each field is the app's R value.
 */
public final class AppResources {

    private AppResources() {
    }

    /** Gradient background colors (center and edge of each style). */
    public static final class ColorResources {
        public static final int intl_backgroud_color_danger_grad_center = R.color.intl_backgroud_color_danger_grad_center;
        public static final int intl_backgroud_color_danger_grad_center_samsung = R.color.intl_backgroud_color_danger_grad_center_samsung;
        public static final int intl_backgroud_color_danger_grad_edge = R.color.intl_backgroud_color_danger_grad_edge;
        public static final int intl_backgroud_color_danger_grad_edge_samsung = R.color.intl_backgroud_color_danger_grad_edge_samsung;
        public static final int intl_backgroud_color_dark_grad_center = R.color.intl_backgroud_color_dark_grad_center;
        public static final int intl_backgroud_color_dark_grad_edge = R.color.intl_backgroud_color_dark_grad_edge;
        public static final int intl_backgroud_color_green_grad_center = R.color.intl_backgroud_color_green_grad_center;
        public static final int intl_backgroud_color_green_grad_edge = R.color.intl_backgroud_color_green_grad_edge;
        public static final int intl_backgroud_color_privacy_browser_danger_grad_center = R.color.intl_backgroud_color_privacy_browser_danger_grad_center;
        public static final int intl_backgroud_color_privacy_browser_danger_grad_edge = R.color.intl_backgroud_color_privacy_browser_danger_grad_edge;
        public static final int intl_backgroud_color_privacy_browser_safe_grad_center = R.color.intl_backgroud_color_privacy_browser_safe_grad_center;
        public static final int intl_backgroud_color_privacy_browser_safe_grad_edge = R.color.intl_backgroud_color_privacy_browser_safe_grad_edge;
        public static final int intl_backgroud_color_risk_grad_center = R.color.intl_backgroud_color_risk_grad_center;
        public static final int intl_backgroud_color_risk_grad_center_samsung = R.color.intl_backgroud_color_risk_grad_center_samsung;
        public static final int intl_backgroud_color_risk_grad_edge = R.color.intl_backgroud_color_risk_grad_edge;
        public static final int intl_backgroud_color_risk_grad_edge_samsung = R.color.intl_backgroud_color_risk_grad_edge_samsung;
        public static final int intl_backgroud_color_safe_grad_center = R.color.intl_backgroud_color_safe_grad_center;
        public static final int intl_backgroud_color_safe_grad_center_samsung = R.color.intl_backgroud_color_safe_grad_center_samsung;
        public static final int intl_backgroud_color_safe_grad_edge = R.color.intl_backgroud_color_safe_grad_edge;
        public static final int intl_backgroud_color_safe_grad_edge_samsung = R.color.intl_backgroud_color_safe_grad_edge_samsung;
        public static final int intl_backgroud_color_safe_share_scan_grad_center = R.color.intl_backgroud_color_safe_share_scan_grad_center;
        public static final int intl_backgroud_color_safe_share_timeout_grad_center = R.color.intl_backgroud_color_safe_share_timeout_grad_center;
    }
}
