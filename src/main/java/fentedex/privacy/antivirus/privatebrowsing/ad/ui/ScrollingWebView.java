/*
 * A WebView that offers its scroll steps to a nested-scrolling parent before scrolling itself.
 * Each step from overScrollBy or the gesture detector's onScroll goes through
 * dispatchNestedPreScroll; when that reports a result, overScrollBy returns without scrolling the
 * page. The second array filled by each dispatch is summed into nestedScrollConsumed, which
 * onTouchEvent adds to the location of later events in the same gesture. Flings are tracked on a
 * private OverScroller, and when one reaches the top or bottom of the page, settleFling passes its
 * velocity to the parent. On release, onTouchEvent also refreshes cached scale and content height,
 * and posts a ScrollTracker event for drags longer than the touch slop.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import java.util.List;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.webview.VideoEnabledWebView;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.ScrollTracker;

@SuppressWarnings("deprecation")
public class ScrollingWebView extends VideoEnabledWebView implements NestedScrollingChild {
    /**
     * Y position at ACTION_DOWN; 0 marks it as unset. On release it is compared with the last Y to
     * get the drag distance.
     */
    private float lastTouchY;
    private GestureDetectorCompat gestureDetector;
    /**
     * Set by onFling and cleared by the next ACTION_DOWN or by settleFling; overScrollBy only
     * hands a fling to the parent while this is set.
     */
    private boolean isFlinging = false;
    /**
     * Used only to follow the fling's progress and velocity; the page itself is scrolled by the
     * WebView.
     */
    private OverScroller scroller;
    private ScrollTracker scrollState = new ScrollTracker();
    /**
     * Passed as the first array to dispatchNestedPreScroll; overScrollBy zeroes it before each
     * dispatch.
     */
    int[] nestedScrollOffset = new int[2];
    /**
     * Running sum for the current gesture, reset on DOWN, UP and CANCEL, and added to every
     * incoming event's location.
     */
    int[] nestedScrollConsumed = new int[2];
    float lastRawY = 0;
    int accumulatedOffset = 0;
    /**
     * Minimum drag distance on release before a scroll event is posted.
     */
    private final int touchSlop;
    /**
     * Throttles logging so only every tenth MOVE is printed.
     */
    int touchMoveCount = 0;
    /**
     * Zero in these caches means "not yet read"; initialize resets all three.
     */
    float cachedScale = 0;
    int cachedContentHeight = 0;
    float initScale = 0;
    /**
     * When false, onScroll skips the nested pre-scroll; overScrollBy is not affected.
     */
    boolean gestureScrollEnabled = true;
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (!gestureScrollEnabled) {
                return false;
            }
            int[] consumed = new int[2];
            boolean hadParent = hasNestedScrollingParent();
            boolean active = hadParent;
            if (!active) {
                active = startNestedScroll(SCROLL_AXIS_VERTICAL);
            }
            if (active) {
                boolean dispatched = dispatchNestedPreScroll((int) dx, (int) dy, nestedScrollOffset, consumed);
                if (AppLog.enabled) {
                    AppLog.print("Scrolling", "dispatchNestedPreScroll deltaY=" + dy + " consumed=" + dispatched);
                }
                if (!hadParent) {
                    stopNestedScroll();
                }
                if (dispatched) {
                    nestedScrollConsumed[0] += consumed[0];
                    nestedScrollConsumed[1] += consumed[1];
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            if (AppLog.enabled) {
                AppLog.print("Scrolling", "GestureDetector#onFling() will give you wrong direction. vy=" + vy);
            }
            vy = -vy;
            if (vy != 0) {
                isFlinging = true;
                scroller.abortAnimation();
                int maxY = (int) (getContentHeight() * getScale());
                scroller.fling(getScrollX(), getScrollY(), 0, (int) vy, 0, 0, 0, maxY, 0, maxY / 2);
            }
            return false;
        }
    };

    public ScrollingWebView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(true);
        gestureDetector = new GestureDetectorCompat(context.getApplicationContext(), gestureListener);
        scroller = new OverScroller(getContext(), null, 0, 0, false);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Public entry point that passes straight to WebView.flingScroll, bypassing the tracked
     * scroller.
     */
    public void fling(int vx, int vy) {
        if (AppLog.enabled) {
            AppLog.print("Scrolling", "vy=" + vy);
        }
        super.flingScroll(vx, vy);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        nestedScrollOffset[0] = 0;
        nestedScrollOffset[1] = 0;
        int[] consumed = new int[2];
        boolean hadParent = hasNestedScrollingParent();
        boolean active = hadParent;
        if (!active) {
            active = startNestedScroll(SCROLL_AXIS_VERTICAL);
        }
        if (active) {
            boolean dispatched = dispatchNestedPreScroll(deltaX, deltaY, nestedScrollOffset, consumed);
            if (AppLog.enabled) {
                AppLog.print("Scrolling", "dispatchNestedPreScroll deltaY=" + deltaY
                        + " consumed=" + dispatched + " isTouchEvent="+isTouchEvent);
            }
            if (!hadParent) {
                stopNestedScroll();
            }
            if (dispatched) {
                nestedScrollConsumed[0] += consumed[0];
                nestedScrollConsumed[1] += consumed[1];
                if (!isTouchEvent) {
                    if (isFlinging) {
                        if ((scrollY == 0 && deltaY < 0) || (scrollY == scrollRangeY && deltaY > 0)) {
                            settleFling(deltaY < 0);
                        }
                    }
                }
                return false;
            }
        }
        return super.overScrollBy(
                deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent rawEvent) {
        // Reset at the start of each gesture so offsets from the previous one do not shift the new
        // one.
        if (rawEvent.getAction() == MotionEvent.ACTION_DOWN) {
            nestedScrollConsumed[0] = 0;
            nestedScrollConsumed[1] = 0;
        }
        // Applied before super sees the event, so the WebView and the gesture detector both get
        // coordinates shifted by the accumulated offset.
        rawEvent.offsetLocation(nestedScrollConsumed[0], nestedScrollConsumed[1]);
        if (AppLog.enabled) {
            if (rawEvent.getAction() != MotionEvent.ACTION_MOVE) {
                AppLog.print("Scrolling", "action=" + rawEvent.getAction()
                        + " offsetY=" + nestedScrollConsumed[1]);
                touchMoveCount = 0;
            } else {
                touchMoveCount++;
                if (touchMoveCount % 10 == 1) {
                    AppLog.print("Scrolling", "action=" + rawEvent.getAction()
                            + " offsetY=" + nestedScrollConsumed[1]);
                }
            }
        }
        boolean result;
        try {
            result = super.onTouchEvent(rawEvent);
        } catch (IllegalArgumentException ignored) {
            // A throw from the WebView's handler ends processing here: the event counts as handled
            // and neither the state updates below nor the gesture detector run.
            return true;
        }
        switch (rawEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch ends fling tracking, so overScrollBy no longer hands off to the
                // parent.
                if (isFlinging) {
                    isFlinging = false;
                    scroller.abortAnimation();
                }
                lastTouchY = rawEvent.getY();
                lastRawY = rawEvent.getRawY();
                accumulatedOffset = 0;
                // Keeps a parent attached for the whole drag, so the per-step dispatchers see
                // hadParent true and leave it running.
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:
                // Covers a MOVE arriving while lastTouchY is still unset, as after a release.
                if (lastTouchY == 0f) {
                    lastTouchY = rawEvent.getY();
                }
                accumulatedOffset += lastRawY - rawEvent.getRawY();
                lastRawY = rawEvent.getRawY();
                break;

            case MotionEvent.ACTION_UP:
            // A single-pointer release compares the down and up Y: down at 800 and up at 500 gives
            // 300, which is posted with state 1 if it exceeds the touch slop.
            case MotionEvent.ACTION_CANCEL:
                nestedScrollConsumed[0] = 0;
                nestedScrollConsumed[1] = 0;
                lastRawY = 0;
                accumulatedOffset = 0;
                stopNestedScroll();
                removeJavascriptInterfaces();
                if (rawEvent.getPointerCount() == 1) {
                    float dy = lastTouchY - rawEvent.getY();
                    lastTouchY = 0;
                    if (Math.abs(dy) > touchSlop) {
                        sendScrollEvent(dy, 1);
                    }
                }
                break;
        }
        // Overwrites the 0 set on release, so the next MOVE measures from this event's raw Y.
        lastRawY = rawEvent.getRawY();
        gestureDetector.onTouchEvent(rawEvent);
        return result;
    }

    /**
     * Reads the current content height and scale into the caches. initScale is captured only the
     * first time after initialize.
     */
    private void removeJavascriptInterfaces() {
        cachedContentHeight = getContentHeight();
        cachedScale = getScale();
        if (initScale == 0) {
            initScale = cachedScale;
        }
    }

    /**
     * Fills the cache on demand; while the page reports height 0, it is read again on every call.
     */
    public int getCachedContentHeight() {
        if (cachedContentHeight == 0) {
            removeJavascriptInterfaces();
        }
        if (AppLog.enabled) {
            AppLog.print("Scrolling", "CachedContentHeight=" + cachedContentHeight);
        }
        return cachedContentHeight;
    }

    public float getCachedScale() {
        if (cachedScale == 0) {
            removeJavascriptInterfaces();
        }
        if (AppLog.enabled) {
            AppLog.print("Scrolling", "mCachedScale=" + cachedScale);
        }
        return cachedScale;
    }

    /**
     * Called after every loadUrl, so the next page's scale and height are read fresh rather than
     * kept from the previous page.
     */
    public void initialize() {
        if (AppLog.enabled) {
            AppLog.print("Scrolling", "reset cached scale and content height");
        }
        initScale = 0;
        cachedScale = 0;
        cachedContentHeight = 0;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        initialize();
    }

    public float getInitScale() {
        if (initScale == 0) {
            initScale = getScale();
        }
        return initScale;
    }

    /**
     * Advances the scroller to now; if the fling has already finished, nothing is handed off. The
     * velocity's sign is set to ≤0 when bottom is true and ≥0 when false. From overScrollBy,
     * moving up at the top gives a negative velocity passed to the parent through
     * dispatchNestedFling. stopNestedScroll runs even if starting failed.
     */
    private void settleFling(boolean bottom) {
        isFlinging = false;
        scroller.computeScrollOffset();
        if (scroller.isFinished()) {
            return;
        }
        if (startNestedScroll(SCROLL_AXIS_VERTICAL)) {
            float v = scroller.getCurrVelocity();
            if (bottom ? !(v < 0.0f) : !(v > 0.0f)) {
                v = -v;
            }
            if (AppLog.enabled) {
                AppLog.print("Scrolling", "vy=" + v);
            }
            dispatchNestedFling(0, v, false);
            scroller.abortAnimation();
        }
        stopNestedScroll();
    }

    /**
     * Updates the single ScrollTracker and posts that same instance every time; nothing is posted
     * if there is no controller or event bus.
     */
    private void sendScrollEvent(float delta, int state) {
        scrollState.setState(state);
        scrollState.addScroll(delta);
        BrowserController controller = BrowserController.getInstance(getContext());
        if (controller != null) {
            if (controller.getEventBus() != null) {
                controller.getEventBus().post(scrollState);
            }
        }
    }

    public void setGestureScrollEnabled(boolean gestureScrollEnabled) {
        this.gestureScrollEnabled = gestureScrollEnabled;
    }

    /**
     * Field initializers run before the constructor body, so the constructor's
     * setNestedScrollingEnabled call already reaches this helper.
     */
    private NestedScrollingChildHelper nestedScrollHelper = new NestedScrollingChildHelper(this);

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    private boolean inputMethodChecked = false;

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection result = super.onCreateInputConnection(outAttrs);
        // Only the first input connection created for this view runs the input method lookup
        // below.
        if (!inputMethodChecked) {
            inputMethodChecked = true;
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> methods = imm.getEnabledInputMethodList();
            InputMethodSubtype subtype = imm.getCurrentInputMethodSubtype();
            if (subtype != null) {
                // Look up the current subtype among the enabled input methods
                for (InputMethodInfo info : methods) {
                    for (int i = 0; i < info.getSubtypeCount(); i++) {
                        if (subtype.hashCode() == info.getSubtypeAt(i).hashCode()) {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
