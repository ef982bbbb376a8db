/*
 * Extends RecyclerView so that a fling reaching the list's top is handed to a nested-scrolling
 * parent instead of stopping there. To do this it reads the fling's internal OverScroller through
 * reflection. onScrolled detects the edge, and flingToEdge sends the remaining velocity to the
 * parent and stops the list's own fling. Finished touch gestures beyond the touch slop are posted
 * on the controller's event bus.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.util.Logger;
import com.ralrilin.security.reflect.Reflector;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.ScrollTracker;

public class MyRecyclerView extends RecyclerView {
    private float lastTouchY;
    private final int touchSlop;
    private ScrollTracker scrollEvent = new ScrollTracker();
    private OverScroller scroller;
    @SuppressWarnings("ConstantConditions")
    public MyRecyclerView(Context context, AttributeSet attrs){
        super(context,attrs);

        // Over-scroll effects are turned off, so reaching an edge shows no glow.
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        try {
            // Two reflective steps reach the OverScroller inside RecyclerView's private fling
            // runner. If either fails, scroller stays null and flingToEdge does nothing.
            Object viewFlinger = Reflector.of("androidx.recyclerview.widget.RecyclerView", this)
                    .getField("mViewFlinger");
            scroller = (OverScroller) Reflector.of("androidx.recyclerview.widget.RecyclerView$ViewFlinger", viewFlinger).getField
                    ("mScroller");
            Logger.logIfNull(scroller, "fail to get mScroller");
        } catch (Reflector.ReflectException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // For example, an offset of 10 and a dy of -15 give -5, so flingToEdge runs with
        // scrollToTop true.
        int newOffset = computeVerticalScrollOffset() + dy;
        if (newOffset <= 0) {
            boolean scrollToTop = dy < 0;
            flingToEdge(scrollToTop);
        }
    }

    private void flingToEdge(boolean scrollToTop) {
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", "scrollToTop=" + scrollToTop);
        }
        // Acts only while a fling is still running and a new nested scroll can start, which
        // requires that no parent is already attached.
        if (this.scroller != null && this.scroller.computeScrollOffset()) {
            if (!hasNestedScrollingParent() && startNestedScroll(SCROLL_AXIS_VERTICAL)) {
                float vy = scroller.getCurrVelocity();
                // The velocity sign is forced to match the direction: negative toward the top,
                // positive otherwise.
                if (scrollToTop) {
                    if (!(vy < 0)) {
                        vy = -vy;
                    }
                } else {
                    if (!(vy > 0)) {
                        vy = -vy;
                    }
                }
                // The parent receives the velocity as unconsumed. The nested scroll then ends and
                // the list's own fling is stopped, so only the parent keeps moving.
                dispatchNestedFling(0, vy, false);
                stopNestedScroll();
                scroller.abortAnimation();
            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", "fling vy=" + velocityY);
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", "action=" + event.getAction());
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Zero means no down event was recorded, for instance after an up cleared it, so
                // the first move supplies the start.
                if (lastTouchY == 0) {
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP ends a measured gesture here; delta is positive when the finger
                // moved up since the down event.
                if (event.getPointerCount() == 1) {
                    float delta = lastTouchY - event.getY();
                    lastTouchY = 0;
                    if (Math.abs(delta) > touchSlop) {
                        sendScrollEvent(delta, 1);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The same ScrollTracker is reused for every post, and nothing is posted when the controller
     * or its bus is null.
     */
    private void sendScrollEvent(float delta, int state) {
        scrollEvent.setState(state);
        scrollEvent.addScroll(delta);
        BrowserController controller = BrowserController.getInstance(getContext());
        if (controller != null && controller.getEventBus() != null) {
            controller.getEventBus().post(scrollEvent);
        }
    }
}
