/*
 * Keeps the start and end colors of a gradient for a numbered style and reports them to a
 * ColorListener as opaque ARGB ints. The constructor loads every style's center and edge RGB
 * triplets, either from color resources or from built-in values when there is no context. It then
 * copies style 1 into startColors and endColors. setStyle later swaps another style's triplets
 * into those two arrays and calls dispatchColors. A listener must be set before setStyle or
 * dispatchColors for anything to be delivered.
 */
package fentedex.privacy.antivirus.common.util;

import android.content.Context;

import com.ralrilin.security.res.AppResources.ColorResources;
import com.ralrilin.security.util.DeviceInfo;

import java.util.Timer;

public class GradientColorAnimator {
    private AnimationSpeed speed;
    /**
     * startColors and endColors are final arrays that are changed in place and hold the gradient
     * currently reported. The constructor overwrites these initial values.
     */
    private final int[] startColors = new int[] {
        0x6a, 0xc0, 0x4f
    };
    private final int[] endColors = new int[] {
        0x6a, 0xc0, 0x4f
    };
    /**
     * Points at one of the style arrays rather than holding a copy of it; stays null until
     * setStyle matches a case.
     */
    private int[] currentStartColor = null;
    private int[] currentEndColor = null;
    private Timer animationTimer = null;
    private int style = 1;
    private int step = 0;
    private ColorListener listener = null;
    /**
     * Every style array holds an {r, g, b} triplet with channels from 0 to 255; the center is
     * reported as the start color and the edge as the end color.
     */
    private int[] safeCenter = new int[3];
    private int[] safeEdge = new int[3];
    private int[] riskCenter = new int[3];
    private int[] riskEdge = new int[3];
    private int[] dangerCenter = new int[3];
    private int[] dangerEdge = new int[3];
    private int[] darkCenter = new int[3];
    private int[] darkEdge = new int[3];

    private int[]         greenCenter       = new int[3];
    private int[]         greenEdge         = new int[3];
    private int[]         browserSafeCenter = new int[3];
    private int[]         browserSafeEdge   = new int[3];
    private int[]         browserDangerCenter = new int[3];
    private int[]         browserDangerEdge   = new int[3];
    private final Context context;

    /**
     * Styles 8 and 9 have only a center triplet, used for both ends, which gives a flat fill.
     */
    private int[] shareScanCenter = new int[3];

    private int[] shareTimeoutCenter = new int[3];




    public GradientColorAnimator(Context co) {
        context = co;
        // Runs after context is assigned, because applyStyle reads color resources through it.
        applyStyle(1);
    }

    private void applyStyle(int style) {
        // With no context or resources, literal values are set only for styles 1 to 5; the browser
        // and share arrays keep their zero initial values, which pack to opaque black.
        if (context == null || context.getResources() == null) {
            safeCenter = new int[]{106, 192, 79};
            safeEdge = new int[]{106, 192, 79};
            riskCenter = new int[]{255, 150, 10};
            riskEdge = new int[]{255, 150, 10};
            dangerCenter = new int[]{190, 55, 55};
            dangerEdge = new int[]{190, 55, 55};
            darkCenter = new int[]{42, 116, 214};
            darkEdge = new int[]{7, 46, 122};
            greenCenter = new int[]{137, 194, 61};
            greenEdge = new int[]{103, 158, 27};
        } else {
            // The device check only picks alternate safe, risk and danger resources; every other
            // color comes from the same resources in both branches.
            if (DeviceInfo.isSamsung()) {
                safeCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_safe_grad_center_samsung));
                safeEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_safe_grad_edge_samsung));
                riskCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_risk_grad_center_samsung));
                riskEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_risk_grad_edge_samsung));
                dangerCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_danger_grad_center_samsung));
                dangerEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_danger_grad_edge_samsung));
                darkCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_dark_grad_center));
                darkEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_dark_grad_edge));
                greenCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_green_grad_center));
                greenEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_green_grad_edge));
                browserSafeCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_privacy_browser_safe_grad_center));
                browserSafeEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_privacy_browser_safe_grad_edge));
                browserDangerCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_privacy_browser_danger_grad_center));
                browserDangerEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_privacy_browser_danger_grad_edge));
                shareScanCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_safe_share_scan_grad_center));

                shareTimeoutCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_safe_share_timeout_grad_center));
            } else {
                safeCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_safe_grad_center));
                safeEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_safe_grad_edge));
                riskCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_risk_grad_center));
                riskEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_risk_grad_edge));
                dangerCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_danger_grad_center));
                dangerEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_danger_grad_edge));
                darkCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_dark_grad_center));
                darkEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_dark_grad_edge));
                greenCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_green_grad_center));
                greenEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_green_grad_edge));
                browserSafeCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_privacy_browser_safe_grad_center));
                browserSafeEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_privacy_browser_safe_grad_edge));
                browserDangerCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_privacy_browser_danger_grad_center));
                browserDangerEdge = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_privacy_browser_danger_grad_edge));
                shareScanCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_safe_share_scan_grad_center));
                shareTimeoutCenter = toRgbArray(context.getResources().getColor(ColorResources.intl_backgroud_color_safe_share_timeout_grad_center));
            }
        }

        // Selects which triplets are copied into the reported arrays; a style outside 1 to 9 keeps
        // the colors they already hold. Nothing is dispatched here.
        this.style = style;
        if (this.style == 1) {
            copyColors(startColors, safeCenter);
            copyColors(endColors, safeEdge);
        } else if (this.style == 2) {
            copyColors(startColors, riskCenter);
            copyColors(endColors, riskEdge);
        } else if (this.style == 3) {
            copyColors(startColors, dangerCenter);
            copyColors(endColors, dangerEdge);
        } else if (this.style == 4) {
            copyColors(startColors, darkCenter);
            copyColors(endColors, darkEdge);
        } else if (this.style == 5) {
            copyColors(startColors, greenCenter);
            copyColors(endColors, greenEdge);
        } else if (this.style == 6) {
            copyColors(startColors, browserSafeCenter);
            copyColors(endColors, browserSafeEdge);
        } else if (this.style == 7) {
            copyColors(startColors, browserDangerCenter);
            copyColors(endColors, browserDangerEdge);
        } else if (this.style == 8) {
            copyColors(startColors, shareScanCenter);
            copyColors(endColors, shareScanCenter);

        } else if (this.style == 9) {
            copyColors(startColors, shareTimeoutCenter);
            copyColors(endColors, shareTimeoutCenter);
        }

        // Every call resets the speed to Normal.
        speed = AnimationSpeed.Normal;
    }

    public void setListener(ColorListener colorListener) {
        this.listener = colorListener;
    }

    /**
     * Alpha is dropped: 0xFF6AC04F becomes {0x6A, 0xC0, 0x4F}, that is {106, 192, 79}.
     */
    private int[] toRgbArray(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        return new int[] {
                red, green, blue
        };
    }

    public void setStyle(int style) {
        // Only styles 1 through 7 pass this check. Asking for the current style returns early, so
        // the listener is not called again.
        if (style == this.style || style > 7 || style < 1) {
            return;
        }
        this.style = style;

        switch (style) {
        case 1:
            currentStartColor = safeCenter;
            currentEndColor = safeEdge;
            break;
        case 2:
            currentStartColor = riskCenter;
            currentEndColor = riskEdge;
            break;
        case 3:
            currentStartColor = dangerCenter;
            currentEndColor = dangerEdge;
            break;
        case 4:
            currentStartColor = darkCenter;
            currentEndColor = darkEdge;
            break;
        case 5:
            currentStartColor = greenCenter;
            currentEndColor = greenEdge;
            break;
        case 6:
            currentStartColor = browserSafeCenter;
            currentEndColor = browserSafeEdge;
            break;
        case 7:
            currentStartColor = browserDangerCenter;
            currentEndColor = browserDangerEdge;
            break;
        case 8:
            currentStartColor = shareScanCenter;
            currentEndColor = shareScanCenter;
            break;
        case 9:
            currentStartColor = shareTimeoutCenter;
            currentEndColor = shareTimeoutCenter;
            break;
        default:
            break;
        }
        // Copies the values element by element into the final arrays, so those arrays keep their
        // identity and the style arrays stay unchanged.
        if (currentStartColor != null && currentEndColor != null) {
            startColors[0] = currentStartColor[0];
            startColors[1] = currentStartColor[1];
            startColors[2] = currentStartColor[2];
            endColors[0] = currentEndColor[0];
            endColors[1] = currentEndColor[1];
            endColors[2] = currentEndColor[2];
            dispatchColors();
        }
    }

    /**
     * Copies exactly three entries; a source shorter than three throws from System.arraycopy.
     */
    private void copyColors(int[] target, int[] source) {
        if (target == null || source == null) {
            return;
        }

        System.arraycopy(source, 0, target, 0, 3);
    }

    // Packs the RGB arrays into opaque ARGB colors and hands them to the listener.
    public void dispatchColors() {

        // With startColors {106, 192, 79}, this gives 0xFF6AC04F. Channels are joined with +
        // rather than |, so each one must stay within 0 to 255 to avoid spilling into its
        // neighbor.
        int startColor = (0xFF << 24) + (startColors[0] << 16) + (startColors[1] << 8) + startColors[2];
        int endColor = (0xFF << 24) + (endColors[0] << 16) + (endColors[1] << 8) + endColors[2];

        if (listener != null) {
            // The listener is called on the same thread that called setStyle or dispatchColors.
            listener.onColorsChanged(startColor, endColor);
        }
    }

    private int currentRed = 0;
    private int currentGreen = 0;
    private int currentBlue = 0;
    private int targetRed = 0;
    private int targetGreen = 0;
    private int targetBlue = 0;

    private int stepCount = 0;
    private int frameCount = 0;

    /**
     * Each constant pairs a delay with a duration. Normal is the value applyStyle sets, and
     * Immediate pairs a delay of 0 with a duration of 1.
     */
    public enum AnimationSpeed {
        Normal(20, 50), Fast(20, 25), Slow(30, 75), Immediate(0, 1);

        private AnimationSpeed(int delay, int duration) {
            this.delay = delay;
            this.duration = duration;
        }

        private int delay;
        private int duration;
    }

    public interface ColorListener {
        public void onColorsChanged(int startColor, int endColor);
    }
}
