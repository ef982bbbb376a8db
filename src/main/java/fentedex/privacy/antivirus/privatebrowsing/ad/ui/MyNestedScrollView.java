/*
 * Coordinates vertical scrolling for views such as a web view and a recycler view, which are
 * stacked inside this container's single child. A scroll position is mapped to a child by summing
 * the heights of the visible children in order. onNestedPreScroll uses that mapping to decide, for
 * each move, whether the container or the inner view takes the scroll, and an ad-readiness check
 * from BrowserController can block it. During a fling, computeScroll reads the framework's
 * internal scroller through reflection; when the fling crosses a child boundary, it stops the
 * container at that boundary and passes the velocity to the entering child. Finished touch
 * gestures beyond the touch slop are posted on the controller's event bus.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.util.Logger;
import com.ralrilin.security.reflect.Reflector;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.ScrollTracker;

/**
 * Nested scroll container that passes scrolls and flings between its stacked children.
 */

public class MyNestedScrollView extends NestedScrollView {
    /**
     * Counts consecutive move events, used only to throttle debug logs.
     */
    int touchActionCount = 0;
    /**
     * Y of the last down event. Zero means no gesture is recorded, which is why a move that sees
     * zero uses its own y.
     */
    float touchDownY = 0;

    private final ScrollTracker scrollEvent = new ScrollTracker();
    /**
     * A one-shot latch for onNestedPreScroll. Once it is set there, web view gesture scrolling is
     * not touched again until setWebViewWorkAroundNeedDispatchScroll clears it.
     */
    boolean webViewWorkAroundEnabled = false;
    /**
     * Set by requestSkipScroll and cleared by the next onStartNestedScroll, which refuses that one
     * nested scroll.
     */
    boolean skipNextScroll = false;
    private OverScroller scroller;
    private final int touchSlop;

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Reads NestedScrollView's private mScroller so that computeScroll and reset can watch
            // and stop flings. If reflection fails, the field stays null, computeScroll does
            // nothing, and smooth scrolling keeps its default because that call is skipped too.
            scroller = (OverScroller) Reflector.of(NestedScrollView.class.getName(), this)
                    .getField("mScroller");
            Logger.logIfNull(scroller, "fail to get mScroller");
            setSmoothScrollingEnabled(false);
        } catch (Reflector.ReflectException e) {
            if (AppLog.DEBUG) {
                AppLog.error("Scrolling", "Get internal scroller fail, exception= ", e);
            }
        }
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset advances the fling and returns false once the fling has ended.
        if (scroller != null && scroller.computeScrollOffset()) {
            int x = getScrollX();
            int oldY = getScrollY();
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();

            int dy = newY - oldY;
            if (x != newX || oldY != newY) {
                // Forces the velocity sign to follow the direction of travel: negative while
                // moving up, positive while moving down.
                boolean scrollToTop = (dy) < 0;
                int vy = (int) scroller.getCurrVelocity();
                if (scrollToTop) {
                    if (vy >= 0) {
                        vy = -vy;
                    }
                } else {
                    if (vy <= 0) {
                        vy = -vy;
                    }

                }
                if (AppLog.DEBUG) {
                    AppLog.debug("Scrolling", "scrollToTop=" + scrollToTop + " oldY=" + oldY + " y="
                            + newY + " dy=" + dy);
                }

                // Take a 300 px web view above a 500 px recycler. A fling from 250 to 320 uses the
                // recycler's offset of 300, so scrolledDelta is 50 and the container stops at 300
                // while the recycler flings on. Moving up from 320 to 280 uses the recycler's
                // offset as well, which gives -20, and the web view then flings upward.
                View fromChild = findChildAtOffset(oldY);
                View toChild = findChildAtOffset(newY);
                int scrolledDelta = 0;
                if (fromChild != toChild) {
                    int offset = getChildOffset(dy > 0 ? toChild : fromChild);
                    scrolledDelta = offset - oldY;
                    // A zero delta means oldY already sits on the boundary, so the whole step dy
                    // is applied instead.
                    if (scrolledDelta == 0) {
                        scrolledDelta = dy;
                    }
                }
                // Within one child, the framework's own fling handling proceeds unchanged.
                if (scrolledDelta == 0) {
                    super.computeScroll();
                } else {
                    scrollBy(0, scrolledDelta);
                    // The container's fling is stopped after the boundary scroll so only the
                    // entered child keeps moving.
                    scroller.abortAnimation();
                    if (toChild instanceof ScrollingWebView) {
                        ((ScrollingWebView) toChild).fling(0, vy);
                    } else if (toChild instanceof MyRecyclerView) {
                        ((MyRecyclerView) toChild).fling(0, vy);
                    }
                }
            }
        }
    }

    /**
     * Walks the visible children, summing their heights, and returns the first child whose bottom
     * lies beyond pos. With heights 300 and 500, pos 299 maps to the first child and pos 300 to
     * the second. Past the end, the root's last child is returned; the result is null only when
     * the root has no children.
     */
    private View findChildAtOffset(int pos) {
        View child = null;
        int height = 0;
        ViewGroup root = (ViewGroup) getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            child = root.getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                height += child.getHeight();
                if (pos < height) {
                    break;
                }
            }
        }
        if (AppLog.DEBUG) {
            Logger.logIfNull(child, "height=" + height + " pos=" + pos);
        }

        return child;
    }

    /**
     * Sums the heights of the visible children above v, so with heights 300 and 500 the second
     * child's offset is 300. If v is absent or hidden, the total height of all visible children is
     * returned.
     */
    private int getChildOffset(View v) {
        int height = 0;
        ViewGroup root = (ViewGroup) getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                if (child == v) {
                    return height;
                } else {
                    height += child.getHeight();
                }
            }
        }
        return height;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, int oldl, int oldt) {
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", "t=" + oldt + "->" + t);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A down event stops a running fling so that a touch halts the container at once.
        if (event.getAction() == MotionEvent.ACTION_DOWN && scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        final boolean r = super.onInterceptTouchEvent(event);
        if (r) {
            if (AppLog.DEBUG) {
                AppLog.debug("Scrolling", "action=" + event.getAction() + ", intercept=" + r);
            }
        }
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (AppLog.DEBUG) {
            if (event.getAction() != MotionEvent.ACTION_MOVE) {
                AppLog.debug("Scrolling", "action=" + event.getAction());
                touchActionCount = 0;
            } else {
                touchActionCount++;
                // Logs the 1st, 11th, 21st and so on of a run of moves.
                if (touchActionCount % 10 == 1) {
                    AppLog.debug("Scrolling", "action=" + event.getAction());
                }
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (touchDownY == 0) {
                    touchDownY = event.getY();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getPointerCount() == 1) {
                    // A positive delta means the finger moved up since the down event. Only
                    // gestures ending with a single pointer count, and the stored y is cleared so
                    // the next gesture starts fresh.
                    float delta = touchDownY - event.getY();
                    touchDownY = 0;
                    if (Math.abs(delta) > touchSlop) {
                        sendScrollEvent(delta, 1);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The same ScrollTracker instance is updated and reposted for every gesture, and nothing is
     * posted while the controller has no event bus.
     */
    private void sendScrollEvent(float delta, int state) {
        BrowserController controller = BrowserController.getInstance(getContext());
        scrollEvent.setState(state);
        scrollEvent.addScroll(delta);

        if (controller.getEventBus() != null) {
            controller.getEventBus().post(scrollEvent);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", "child=" + child.getClass().getSimpleName() + " target="
                    + target.getClass().getSimpleName() + " skip=" + skipNextScroll);
        }
        // Declining here leaves the child to scroll on its own for this gesture.
        if (skipNextScroll) {
            skipNextScroll = false;
            return false;
        } else {
            return super.onStartNestedScroll(child, target, nestedScrollAxes);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", "target=" + target.getClass().getSimpleName());
        }
        super.onStopNestedScroll(target);
    }

    public void setWebViewWorkAroundNeedDispatchScroll(boolean webViewWorkAroundNeedDispatchScroll
    ) {
        // Passing false lets the next onNestedPreScroll on a web view run the gesture-disable step
        // again.
        this.webViewWorkAroundEnabled = webViewWorkAroundNeedDispatchScroll;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", " sy=" + getScrollY() + " dy=" + dy);
        }

        // The value left in consumed[1] is how much of dy this container took; the child scrolls
        // the rest.
        int scrollY = getScrollY();
        View topView = findChildAtOffset(scrollY);
        View dstView = findChildAtOffset(scrollY + dy);

        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", "dx=" + dx + " dy= from=" + topView.getClass().getSimpleName()
                    + " to=" + dstView.getClass()
                    .getSimpleName() + " target=" + target.getClass()
                    .getSimpleName() + " isOverScroll=" + computeOverScrollDelta(target, dy));
        }
        if ((target instanceof ScrollingWebView)) {
            ScrollingWebView webView = (ScrollingWebView) target;
            // If the container is scrolled while the web view is zoomed away from its initial
            // scale, the container snaps back to the top. It then returns with consumed untouched,
            // so the web view receives the whole move.
            if (getScrollY() != 0 && webView.getScale() != webView.getInitScale()) {
                scrollBy(0, -getScrollY());
                return;
            }
        }

        // While this container is aligned to the web view's top, the web view's own
        // gesture scrolling is turned off once.
        if (!webViewWorkAroundEnabled && (target instanceof ScrollingWebView)) {
            if (scrollY == getChildOffset(target)) {
                ((ScrollingWebView) target).setGestureScrollEnabled(false);
                webViewWorkAroundEnabled = true;
            } else {
                ((ScrollingWebView) target).setGestureScrollEnabled(true);
            }
        }

        // dy is reduced only while the container is aligned with the target's top edge; otherwise
        // the container takes all of it.
        if (scrollY == getChildOffset(target)) {
            if (topView != dstView) {
                // crossing into another child: consume only if the target would over-scroll
                if (computeOverScrollDelta(target, dy) == 0) {
                    dy = 0;
                }
            } else if (topView == target) {
                // The target cannot take the whole move, so the container scrolls by dy, unless
                // the next child is a web view and no ad is ready.
                if (computeOverScrollDelta(target, dy) != 0) {

                    // top scroll view can only handle when there is ad
                    if (dstView instanceof ScrollingWebView) {
                        if (!BrowserController.getInstance(getContext()).getAdManager()
                                .isAdReady()) {
                            if (AppLog.DEBUG) {
                                AppLog.debug("Scrolling", "AD is not available. disable scroll");
                            }
                            dy = 0;
                        }
                    }
                } else if (dy < 0) {
                    if (scrollY != getChildOffset(target)) {
                        // skip this one
                    } else {
                        dy = 0;
                    }

                } else {
                    dy = 0;
                }
            }
        }

        consumed[1] = dy;
        if (dy != 0) {
            scrollBy(0, dy);
        }
    }

    /**
     * Returns the part of dy the target cannot scroll itself. Take a web view with cached content
     * height 1000, cached scale 1.5 and height 800: maxScrollY is 700. At scrollY 680, a dy of 50
     * would reach 730, so the view can take 20 and 30 is returned. Views of any other type return
     * all of dy.
     */
    private int computeOverScrollDelta(View target, int dy) {
        int overScrollDy = dy;
        if (target instanceof ScrollingWebView) {
            ScrollingWebView webView = (ScrollingWebView) target;
            int cachedContentHeight = webView.getCachedContentHeight();
            float cachedScale = webView.getCachedScale();
            int viewHeight = webView.getHeight();
            int maxScrollY = (int) (cachedContentHeight * cachedScale - viewHeight);

            int sy = webView.getScrollY();
            int ty = sy + overScrollDy;
            if (ty < 0) {
                overScrollDy = -sy;
            } else if (ty > maxScrollY) {
                overScrollDy = maxScrollY - sy;
            }
            if (AppLog.DEBUG) {
                AppLog.debug("Scrolling",
                        "sy=" + sy + " deltaY=" + overScrollDy + " maxScrollY=" + maxScrollY);
            }
        } else if (target instanceof MyRecyclerView) {
            MyRecyclerView view = (MyRecyclerView) target;
            // For example, a range of 2000 with an extent of 800 leaves 1200 to scroll. At offset
            // 1190, a dy of 30 lets the list take 10, and 20 is returned.
            int scrollRange = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
            int curOffset = view.computeVerticalScrollOffset();
            int targetOffset = curOffset + dy;
            if (targetOffset < 0) {
                overScrollDy = -curOffset;
            } else if (targetOffset > scrollRange) {
                overScrollDy = scrollRange - curOffset;
            }
        } else {
            overScrollDy = 0;
        }
        return dy - overScrollDy;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        View firstView = findChildAtOffset(getScrollY());
        int offset = getChildOffset(firstView);
        // The container takes the fling in two cases. One is when it is not aligned with the top
        // of its first visible child. The other is when that child is the recycler target sitting
        // at its top with a positive velocity. Returning true keeps the child from flinging
        // itself.
        boolean consume = (offset != getScrollY() || (target instanceof MyRecyclerView
                && firstView instanceof MyRecyclerView
                && ((MyRecyclerView) target).computeVerticalScrollOffset() == 0 && velocityY > 0.0f));
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", "onNestedPreFling consume=" + consume + " curScrollY=" +
                    getScrollY() + " vy=" + velocityY);
        }
        if (consume) {
            this.fling((int) velocityY);
        }
        return consume;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling",
                    "child view not fling vy=" + velocityY + " consumed=" + consumed);
        }
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public void fling(int velocityY) {
        if (AppLog.DEBUG) {
            AppLog.debug("Scrolling", "fling vy=" + velocityY);
        }
        super.fling(velocityY);
    }

    public void requestSkipScroll() {
        // Only the next onStartNestedScroll is refused; later ones proceed normally.
        skipNextScroll = true;
    }

    /**
     * Stops a running fling and forgets the recorded down position, so the next layout starts
     * from a still container.
     */
    public void reset() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        touchDownY = 0;
    }
}
