/*
 * Tracks one touch gesture over a video, measured from the down event given to the constructor,
 * and turns it into a seek, a brightness change or a no-op. setVideoInfo must run first; until
 * then no control is created. Each onMove converts the offset to dp, and the first move past the
 * threshold fixes the control for the rest of the gesture, while later moves only update it. onUp
 * applies the final position and finishes, while cancel ends without committing.
 */
package fentedex.privacy.antivirus.privatebrowsing.video;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.util.ScreenMetrics;
import fentedex.privacy.antivirus.privatebrowsing.event.IndexHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.ResultCallback;
import de.greenrobot.event.EventBus;

public class VideoTouchHandler {
    private VideoControl control;
    private boolean hasVideoInfo;
    private int duration;
    private int currentTime;
    private float startX = -1;
    private float startY = -1;
    /**
     * Keyed by control type; a missing key yields a null listener, which VideoControl checks
     * before each call.
     */
    private SparseArray<VideoControlListener> listeners = new SparseArray<VideoControlListener>(1);
    private final EventBus eventBus;

    public VideoTouchHandler(MotionEvent event, EventBus eventBus) {
        startX = event.getX();
        startY = event.getY();
        this.eventBus = eventBus;
    }

    public void setVideoInfo(int curTime, int duration) {
        hasVideoInfo = true;
        currentTime = curTime;
        this.duration = duration;
    }

    public void setListener(int type, VideoControlListener listener) {
        listeners.put(type, listener);
    }

    public void onMove(MotionEvent event, WebView webView) {
        float dx = event.getX() - startX;
        float dy = event.getY() - startY;

        dx = ScreenMetrics.pxToDp(dx);
        dy = ScreenMetrics.pxToDp(dy);
        // Once a control exists the gesture type is fixed, even if the drag later changes
        // direction.
        if (control == null) {
            VideoControl control = createControl(dx, dy, webView.getContext());
            if (control != null) {
                this.control = control;
                if (AppLog.debug)
                    AppLog.d("VideoControl", "get command " + control.getName());
                IndexHolder indexHolder = new IndexHolder(3);
                eventBus.post(indexHolder);
                control.start(dx, dy);
            }
        } else {
            control.update(dx, dy, webView);
        }
    }

    public void cancel(WebView webView) {
        if (control != null)
            control.cancel(webView);
    }

    public void onUp(MotionEvent event, WebView webView) {
        // The up position counts as a last move, so the final value matches where the finger
        // lifted.
        onMove(event, webView);
        if (control != null) {
            control.finish(webView);
        }
    }

    // Horizontal drags seek (listener 1), vertical drags change brightness (listener 2).
    private VideoControl createControl(float dpDeltaX, float dpDeltaY, Context context) {
        if (!hasVideoInfo) {
            if (AppLog.debug) {
                AppLog.d("VideoControl", "not init");
            }
            return null;
        }
        if (dpDeltaX < 0)
            dpDeltaX = -dpDeltaX;
        if (dpDeltaY < 0)
            dpDeltaY = -dpDeltaY;
        float max = dpDeltaX >= dpDeltaY ? dpDeltaX : dpDeltaY;
        // Moves under 12 dp on both axes start no control; for example dx -20 and dy 5 become 20
        // and 5, which passes and picks seek.
        if (max < 12f)
            return null;
        // A negative duration still takes the gesture with a NoOpControl, so later moves do
        // nothing.
        if (duration < 0) {
            if (AppLog.debug) {
                AppLog.d("VideoControl", "not support html5 video");
            }
            return new VideoControl.NoOpControl();
        }
        if (dpDeltaX > dpDeltaY) {
            return new VideoControl.SeekControl(listeners.get(1),
                    currentTime, duration);
        } else if (dpDeltaX < dpDeltaY) {
            return new VideoControl.BrightnessControl(listeners.get(2), context);
        } else {
            if (AppLog.debug) {
                AppLog.d("VideoControl", "dpDeltaX:" + dpDeltaX + ", dpDeltaY:" + dpDeltaY + ", ratio:" + dpDeltaY / dpDeltaX);
            }
            // Equal horizontal and vertical movement picks neither and takes the gesture with a
            // no-op.
            return new VideoControl.NoOpControl();
        }
    }

    public void onEventMainThread(ResultCallback<VideoTouchHandler> callback) {
        // Hands this handler to a ResultCallback delivered through the event bus.
        callback.onResult(this);
    }

    @Override
    public String toString() {
        return "Video timestamp:" + currentTime + ", duration:" + duration +
                ", start pos " + startX + "/" + startY;
    }

    /**
     * onStart gets the first clamped value, onUpdate only changed values, and onFinish ends a
     * gesture whether it finished or was cancelled.
     */
    public interface VideoControlListener {
        void onStart(int value);

        void onUpdate(int value);

        void onFinish();
    }
}
