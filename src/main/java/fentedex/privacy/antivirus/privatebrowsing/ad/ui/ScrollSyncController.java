/*
 * Keeps a vertical scroll view and its inner LinearLayout working as one page: an optional header,
 * then a web content view, then an ad list, with the content view and the list each as tall as the
 * viewport. bind does all the wiring; until it runs, no listeners are attached and neither view
 * has been placed or sized. Two layout listeners and the scroll listener share the header's
 * visibility and measured height. They use it to offset the scroll position and to work out where
 * the web content ends. When the outer scroll moves past that point, a delayed task tells the
 * adapter which list positions are on screen.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.common.BaseActivity;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.ad.AdAdapter;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;

public class ScrollSyncController {

    private final MyNestedScrollView scrollView;
    private final View headerView;
    private final ScrollingWebView contentView;
    private final MyRecyclerView recyclerView;
    private final AdAdapter adapter;
    private BrowserController browserTab;
    private final LinearLayout container;

    public ScrollSyncController(MyNestedScrollView scrollView, View headerView,
                                ScrollingWebView contentView, MyRecyclerView recyclerView,
                                AdAdapter adapter) {
        this.scrollView = scrollView;
        this.headerView = headerView;
        this.contentView = contentView;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        // Runs in the constructor, so the scroll view must already hold its LinearLayout child
        // here.
        container = (LinearLayout) scrollView.getChildAt(0);
    }

    /**
     * Bind the controller to the given browser tab. All listeners are attached here.
     */
    public void bind(BrowserController browser) {
        this.browserTab = browser;
        BaseActivity activity = browser.getActivity();
        // Without an event bus no reset subscriber is registered, so navigation events never reset
        // the scroll positions.
        if (browser.getEventBus() != null) {
            browser.getEventBus().register(new ScrollResetSubscriber());
        }
        // Inserted at index 0; the header is later also inserted at 0, which leaves the content
        // directly below it.
        container.addView(contentView, 0);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Before the scroll view has been laid out its height is 0; the syncSizes call at the end
        // of bind and the layout listener reapply the height later.
        contentParams.height = scrollView.getHeight();
        contentView.setLayoutParams(contentParams);
        ViewCompat.setNestedScrollingEnabled(contentView, true);
        recyclerView.setFocusable(true);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the adapter gets the visible range
                // only once the list stops moving, not on every frame.
                if (newState == 0) {
                    int first = ((LinearLayoutManager) ScrollSyncController.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int last = ((LinearLayoutManager) ScrollSyncController.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    adapter.updateVisibleRange(recyclerView, first, last);
                }
            }
        });
        scrollView.addOnLayoutChangeListener(topLayoutListener);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if ((MyNestedScrollView) v != null) {
                    scheduleSync(scrollY);
                }
            }
        });
        container.addOnLayoutChangeListener(bottomLayoutListener);
        if (headerView != null) {
            // The header starts out GONE and is shown only when topLayoutListener sees the scroll
            // view's bounds change without the bottom shrinking.
            headerView.setVisibility(View.GONE);
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(headerView, 0, headerParams);
            headerView.setFocusable(true);
        }
        // Gives the content view and the list the current viewport height right away, even if no
        // layout change follows.
        syncSizes();
    }

    public class ScrollResetSubscriber {

        public void onEventMainThread(NavigationEvent event) {
            // Only events of type 2 bring both the outer scroll view and the web view back to the
            // top.
            if (event.getType() == 2) {
                scrollView.scrollTo(0, 0);
                contentView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Reacts to the scroll view itself changing bounds. A shrink hides the header and scrolls up
     * by its former height so the content stays put; for example, bottom 1800 to 1600 with a 120
     * px header scrolls by -120. Any other change shows the header. Either way both children are
     * then resized to the new viewport.
     */
    View.OnLayoutChangeListener topLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (oldTop != top || oldBottom != bottom) {
                if (AppLog.enabled) {
                    AppLog.print("Scrolling", "bottom=" + oldBottom + "->" + bottom
                            + " sy=" + scrollView.getScrollY());
                }
                if (headerView != null) {
                    scrollView.reset();
                    // Measured before setHeaderVisibility runs, so the offset matches the header
                    // that is about to disappear.
                    int headerHeight = headerView.getVisibility() == View.VISIBLE ? headerView.getMeasuredHeight() : 0;
                    if (oldBottom > bottom) {
                        setHeaderVisibility(View.GONE);
                        scrollView.scrollBy(0, -headerHeight);
                    } else {
                        setHeaderVisibility(View.VISIBLE);
                    }
                }

                syncSizes();
                if (AppLog.enabled) {
                    AppLog.print("Scrolling", "END sy=" + currentScrollOffset());
                }
            }
        }
    };

    /**
     * Reacts to the container's bounds. When its bottom grows, for example because the header
     * became visible, it scrolls down by the visible header height so the same content stays on
     * screen.
     */
    View.OnLayoutChangeListener bottomLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (oldTop != top || oldBottom != bottom) {
                if (AppLog.enabled) {
                    AppLog.print("Scrolling", "bottom=" + oldBottom + "->" + bottom
                            + " sy=" + scrollView.getScrollY());
                }
                if (bottom > oldBottom) {
                    int headerHeight = headerView != null && headerView.getVisibility() == View.VISIBLE ? headerView.getMeasuredHeight() : 0;
                    scrollView.scrollBy(0, headerHeight);
                }
                if (AppLog.enabled) {
                    AppLog.print("Scrolling", "END sy=" + currentScrollOffset());
                }
            }
        }
    };
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            syncRecyclerToScroll();
        }
    };

    /**
     * Removing the pending task first means a burst of scroll events leads to one sync, 100 ms
     * after the last event past the threshold. The threshold is header + content − viewport, the
     * scroll offset at which the content's bottom meets the viewport's bottom. For example, with a
     * 120 px header and content and viewport both 1600, it is 120; scrollY 300 schedules a sync,
     * while scrollY 100 only cancels.
     */
    private void scheduleSync(int scrollY) {
        recyclerView.removeCallbacks(scrollRunnable);
        int headerHeight = headerView != null && headerView.getVisibility() == View.VISIBLE ? headerView.getMeasuredHeight() : 0;
        int y = headerHeight + contentView.getHeight() - scrollView.getHeight();
        if (scrollY > y) {
            recyclerView.postDelayed(scrollRunnable, 100);
        }
    }

    /**
     * Turns the outer scroll offset into how many pixels of the list are in view. It then walks
     * the attached list children, summing their heights until they pass that amount. For example,
     * 500 px in view with children of 300 and 300: the first fits (300 ≤ 500) and the second
     * passes (600), so the range 0..that child's position goes to the adapter.
     */
    private void syncRecyclerToScroll() {
        int headerHeight = headerView != null && headerView.getVisibility() == View.VISIBLE ? headerView.getMeasuredHeight() : 0;
        int y = headerHeight + contentView.getHeight() - scrollView.getHeight();
        y = scrollView.getScrollY() - y;
        int childCount = 0;
        int pos = -1;
        int lastFit = 0;
        View v;
        // Find the first child whose accumulated height passes the offset, else the last one that fits
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            v = recyclerView.getChildAt(i);
            if (v == null) {
                // Stops at the last attached child even though the bound is the adapter's item
                // count, since children beyond it are not laid out.
                break;
            }
            childCount += v.getMeasuredHeight();
            if (childCount > y) {
                pos = recyclerView.getChildAdapterPosition(v);
                break;
            }
            lastFit = recyclerView.getChildAdapterPosition(v);
        }
        if (pos < 0) {
            // No child passed the offset, so the last child that fitted is used; with no children
            // this stays 0.
            pos = lastFit;
        }
        if (AppLog.enabled) {
            AppLog.print("Scrolling", "0->" + pos);
        }
        adapter.updateVisibleRange(recyclerView, 0, pos);
    }

    /**
     * Makes the content view and the list each exactly as tall as the viewport, so each fills one
     * screen within the stacked layout.
     */
    private void syncSizes() {
        int viewHeight = scrollView.getHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        if (AppLog.enabled) {
            AppLog.print("Scrolling", "updateViewSize " + params.height + " -> " + viewHeight);
        }
        params.height = viewHeight;
        contentView.setLayoutParams(params);
        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        listParams.height = viewHeight;
        recyclerView.setLayoutParams(listParams);
        // Posted rather than called directly, so the relayout request runs after the layout
        // callbacks that call this method have returned.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                container.requestLayout();
            }
        });
    }

    /**
     * Logs even when there is no header, and then changes nothing.
     */
    private void setHeaderVisibility(int visibility) {
        if (AppLog.enabled) {
            AppLog.print("Scrolling", "sy=" + scrollView.getScrollY());
        }
        if (headerView == null) {
            return;
        }
        headerView.setVisibility(visibility);
    }

    /**
     * With the header visible the outer scroll view's offset is reported; otherwise the web view's
     * own offset.
     */
    public int currentScrollOffset() {
        if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
            return scrollView.getScrollY();
        }
        return contentView.getScrollY();
    }

    public boolean isHeaderHidden() {
        return headerView == null || headerView.getVisibility() != View.VISIBLE;
    }
}
