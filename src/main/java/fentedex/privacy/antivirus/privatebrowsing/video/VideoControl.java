/*
 * Turns a drag measured in dp into a clamped integer for one video gesture, either a seek offset
 * or a brightness percentage. A caller runs start once, update on each move, then finish or
 * cancel; each step gets a raw value from the subclass, clamps it to low and high, and tells an
 * optional listener. Only update applies values live, and only finish commits, so start shows a
 * value without applying it and cancel leaves the last applied value uncommitted.
 */
package fentedex.privacy.antivirus.privatebrowsing.video;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.javascript.VideoJsBridge;

abstract class VideoControl {
    /**
     * Per-move logging needs both the app debug flag and the loggable tag, so plain debug builds
     * skip the update lines.
     */
    public static final boolean DEBUG = AppLog.debug && Log.isLoggable("lbs.pb.video", Log.DEBUG);
    private String name;
    private int value;
    int low;
    int high;
    VideoTouchHandler.VideoControlListener listener;

    /**
     * Must run before a BrightnessControl is built; otherwise defaultBrightness stays -1 and the
     * first brightness value clamps to 0.
     */
    public static void init(Context context) {
        BrightnessControl.loadDefaultBrightness(context);
    }

    VideoControl(VideoTouchHandler.VideoControlListener listener, String name, int low, int up) {
        this.name = name;
        this.listener = listener;
        this.low = low;
        high = up;
    }

    String getName() {
        return name;
    }

    void start(float dpDeltaX, float dpDeltaY) {
        int value = computeValue(dpDeltaX, dpDeltaY);
        if (AppLog.debug)
            AppLog.d("VideoControl", "start " + name + "to value:" + value);
        this.value = value;
        if (listener != null)
            listener.onStart(value);
    }

    void update(float dpDeltaX, float dpDeltaY, WebView webView) {
        int newVal = computeValue(dpDeltaX, dpDeltaY);
        // Skipping unchanged values keeps applyValue and onUpdate from firing on moves too small
        // to change the integer.
        if (newVal == value)
            return;
        if (DEBUG)
            AppLog.d("VideoControl", "update " + name + " to value:" + newVal);
        value = newVal;
        applyValue(webView, newVal);
        if (listener != null)
            listener.onUpdate(newVal);
    }

    void cancel(WebView webView) {
        if (AppLog.debug)
            AppLog.d("VideoControl", "cancel " + name + "with value:" + value);
        if (listener != null)
            listener.onFinish();
    }

    void finish(WebView webView) {
        if (AppLog.debug)
            AppLog.d("VideoControl", "finishCommand " + name + "with value:" + value);
        commitValue(webView, value);
        if (listener != null)
            listener.onFinish();
    }

    private int computeValue(float dpDeltaX, float dpDeltaY) {
        int value = computeRawValue(dpDeltaX, dpDeltaY);
        if (DEBUG) {
            AppLog.d("VideoControl", "value:" + value + ", low:" + low + ", up:" + high);
        }
        // With low -30 and high 70, a raw 40 stays 40, a raw 90 becomes 70 and a raw -50 becomes
        // -30.
        if (value < low)
            value = low;
        else if (value > high)
            value = high;
        return value;
    }

    void applyValue(WebView webView, int value) {
    }

    abstract int computeRawValue(float dpDeltaX, float dpDeltaY);

    abstract void commitValue(WebView webView, int value);

    static class SeekControl extends VideoControl {
        SeekControl(VideoTouchHandler.VideoControlListener listener, int curPosition, int duration) {
            // The range is relative to the current position: at position 30 of duration 100 the
            // offset spans -30 to 70, so the target stays between start and end.
            super(listener, "VideoSeek", -curPosition, duration - curPosition);
        }

        @Override
        int computeRawValue(float dpDeltaX, float dpDeltaY) {
            // Five dp of horizontal drag move one unit, so a 200 dp drag right gives 40 and a drag
            // left gives a negative offset.
            return (int) (dpDeltaX / 5f);
        }

        @Override
        void commitValue(WebView webView, int value) {
            if (value != 0)
                VideoJsBridge.skipVideo(webView, value);
        }
    }

    static class BrightnessControl extends VideoControl {
        private static float defaultBrightness = -1f;
        private Window window;
        /**
         * Read when the instance is built, so each gesture starts from the brightness committed by
         * the one before.
         */
        private float startBrightness = defaultBrightness;

        private static void loadDefaultBrightness(Context context) {
            int value = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, -1);
            float brightness;
            // A missing system setting gives 50; otherwise the 0 to 255 system scale maps to 0 to
            // 100, so 128 becomes about 50.2.
            if (value < 0)
                brightness = 50;
            else
                brightness = value * 100f / 255;
            defaultBrightness = brightness;
            if (AppLog.debug) {
                AppLog.d("VideoControl", "default brightness:" + brightness);
            }
        }

        BrightnessControl(VideoTouchHandler.VideoControlListener listener, Context context) {
            super(listener, "VideoBrightness", 0, 100);
            window = ((Activity) context).getWindow();
        }

        @Override
        int computeRawValue(float dpDeltaX, float dpDeltaY) {
            // Dragging up, with negative dy, raises brightness at four dp per point; from 50, a 40
            // dp drag down yields 40.
            float moveHeight = dpDeltaY / 4f;
            return (int) (startBrightness - moveHeight);
        }

        @Override
        void applyValue(WebView webView, int value) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = value / 100f;
            window.setAttributes(lp);
        }

        @Override
        void commitValue(WebView webView, int value) {
            value = value > high ? high : value;
            value = value < low ? low : value;
            // Stores the final value as the start for the next BrightnessControl; the window keeps
            // whatever applyValue last set.
            defaultBrightness = value;
        }
    }

    static class NoOpControl extends VideoControl {

        NoOpControl() {
            // No listener and a range of 0 to 0, so the gesture is taken over with no visible
            // effect.
            super(null, "No-Op", 0, 0);
        }

        @Override
        int computeRawValue(float dpDeltaX, float dpDeltaY) {
            return 0;
        }

        @Override
        void commitValue(WebView webView, int value) {
        }
    }

}
