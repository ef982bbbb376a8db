/*
 * Handles the landing homepage as a stage state. enter inflates the homepage from its stub the
 * first time, shows it, and animates the news header alphas and the scroll position back to their
 * resting state; only then does it attach the scroll and touch listeners. exit hides the page and
 * resets those views on a later handler pass. The inner HomepageBinder fills the cards once it has
 * been started by the first inflate and an ItemListHolder has arrived, in either order. While the
 * page is shown, scrolling fades in the news header and lifting a finger snaps to either the news
 * list or the top.
 */
package fentedex.privacy.antivirus.privatebrowsing.landing;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds.IdIds;
import com.ralrilin.security.util.ScreenMetrics;
import com.ralrilin.security.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import android.animation.AnimatorListenerAdapter;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.config.ConfigLoader;
import fentedex.privacy.antivirus.privatebrowsing.event.BaseEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ItemListHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.NamedToggle;
import fentedex.privacy.antivirus.privatebrowsing.event.OnHideLandingPageEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.OnShowLandingPageEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.PageRefreshEvent;
import fentedex.privacy.antivirus.stage.StageHost;
import fentedex.privacy.antivirus.stage.StateHandler;

public class LandingViewController implements StateHandler {
    private boolean touching;
    private HeadController headController;
    private SafeSiteCard safeWebsiteController;
    private HomepageNewsLayout layout;
    private boolean scrolledDown = false;
    /**
     * Equals 1 divided by the pixel size of 90 dp, so the header alpha rises from 0 to 1 over the
     * last 90 dp before the bottom of newsSpace is reached.
     */
    private float fadeScale;
    private View headCard;
    private View safeWebsiteCard;
    private View newsCard;
    private View groupOne;
    private View newsTitleBar;
    private View newsTitleLabel;
    private LinearLayout newsTabs;
    private View newsSpace;
    private int lastOffset = 0;
    private NestedScrollView homepageScroll;
    private Handler handler;
    private boolean pendingShow = false;
    private boolean needsRefresh = true;
    private final BrowserController browserController;
    private final StageHost host;
    private final View rootView;
    private View homepageView;
    /**
     * Static, so every instance shares it, and it is read through isVisible().
     */
    private static boolean visible;
    private final HomepageBinder homepageBinder;
    private final EventBus eventBus;
    private boolean homepageInflated = false;
    private View scrollHint;

    public LandingViewController(StageHost host, View rootView) {
        this.host = host;
        this.rootView = rootView;
        this.browserController = host.getHost();
        this.eventBus = host.getHost().getEventBus();
        homepageBinder = new HomepageBinder(eventBus);
        // The no-argument Handler binds to the looper of the thread that builds this object, so
        // the constructor must run on a looper thread.
        handler = new Handler();
        visible = false;
        // Only starts an asynchronous config load. The HeadController itself is created later, in
        // populateHomepage.
        initHeadController();
        eventBus.register(this);
    }

    private void initHeadController() {
        ConfigLoader configLoader = new ConfigLoader();
        configLoader.loadConfigAsync(browserController);
    }

    /**
     * Runs only once. The homepage id first names the ViewStub, and after the inflate the field
     * holds the inflated view, which stays GONE until setVisible(true). start is called last
     * because it may call populateHomepage at once, and that method needs the views found here.
     */
    private void inflateHomepage() {
        if (homepageInflated) {
            return;
        }

        homepageView = rootView.findViewById(IdIds.homepage);
        ViewStub vs = (ViewStub) homepageView;
        homepageView = vs.inflate();
        homepageView.setVisibility(View.GONE);

        groupOne = ViewFinder.find(homepageView, IdIds.homepage_group_1);

        homepageScroll = homepageView.findViewById(IdIds.homepage_scrollview);
        homepageScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

        newsSpace = homepageView.findViewById(IdIds.pb_news_space);
        newsTitleLabel = homepageView.findViewById(IdIds.pb_news_title_layout);
        newsTitleBar = homepageView.findViewById(IdIds.fake_news_list_title_bar);
        newsTitleLabel = homepageView.findViewById(IdIds.news_title_label);
        newsTabs = (LinearLayout) ViewFinder.find(homepageView, IdIds.fake_news_list_tabs);

        homepageInflated = true;

        homepageBinder.start();
    }

    /**
     * Reached once, through HomepageBinder. Passing isVisible() to bind makes the header refresh
     * at once if the page is already shown. HomeCardEvent is posted only after every card is set
     * up.
     */
    private void populateHomepage(List<LinkData> links) {
        fadeScale = 1f / (float) ScreenMetrics.dpToPx(90.0F);
        this.headController = new HeadController(browserController);
        headCard = ViewFinder.find(homepageView, IdIds.homepage_headcard);
        headController.bind(headCard, isVisible());

        safeWebsiteCard = ViewFinder.find(homepageView, IdIds.homepage_safewebsite);
        newsCard = ViewFinder.find(homepageView, IdIds.homepage_news);

        homepageScroll.setVisibility(View.GONE);

        layout = new HomepageNewsLayout(eventBus, homepageView, headCard, safeWebsiteCard, homepageScroll);
        layout.setCompact(false);
        layout.updateLayout();

        safeWebsiteController = new SafeSiteCard(browserController,
                safeWebsiteCard, 8,
                layout.getPreferredHeight());
        safeWebsiteController.setSites(links);

        headCard.setVisibility(View.VISIBLE);
        eventBus.post(new LandingEvents.HomeCardEvent());
    }

    /**
     * Does nothing when the state is unchanged, so the show and hide events are posted only on
     * real changes. The static flag changes last, so any subscriber that runs inside post still
     * sees the previous isVisible() value.
     */
    private void setVisible(boolean visible) {
        if (isVisible() == visible) {
            return;// sanity check
        }
        if (AppLog.enabled) {
            AppLog.debug("LandingViewController", "Set visible: " + visible);
        }
        if (visible) {
            eventBus.post(new OnShowLandingPageEvent());
        } else {
            eventBus.post(new OnHideLandingPageEvent());
        }
        homepageView.setVisibility(visible ? View.VISIBLE : View.GONE);

        LandingViewController.visible = visible;
    }

    public static boolean isVisible() {
        return visible;
    }

    private void resetScroll() {
        if (AppLog.enabled) {
            AppLog.debug("LandingViewController", "Rest scroll position");
        }
        homepageScroll.scrollTo(0, 0);
        browserController.getNavigationBar().resetToUrlTitle();
        browserController.getNavigationBar().setVisibility(View.GONE);
    }

    /**
     * With D as the pixel size of 90 dp and h as the height of newsSpace: if h is 0, or h minus
     * scrollY is at least D, the header stays hidden. Otherwise alpha = (D - (h - scrollY)) *
     * fadeScale. For example, with D = 270, h = 1000 and scrollY = 865, the remaining 135 gives an
     * alpha of 0.5 and a label alpha of 0.5.
     */
    private void updateNewsFade(int scrollY) {
        if (newsSpace.getHeight() == 0 ||
                newsSpace.getHeight() - scrollY >= ScreenMetrics.dpToPx(90.0F)) {
            newsSpace.setAlpha(0f);
            newsTitleBar.setAlpha(0f);
            newsTabs.setAlpha(0f);
            newsTitleLabel.setAlpha(1f);
        } else {
            float alpha = (float) (ScreenMetrics.dpToPx(90.0F) - (newsSpace.getHeight() - scrollY)) * fadeScale;
            newsSpace.setAlpha(alpha);
            newsTitleBar.setAlpha(alpha);
            newsTabs.setAlpha(alpha);
            newsTitleLabel.setAlpha(1f - alpha);
        }
    }

    /**
     * Attached only after the enter animation ends. It updates the news fade on every scroll and
     * marks a downward scroll when scrollY grows.
     */
    private final NestedScrollView.OnScrollChangeListener scrollListener
            = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            int offsetY = scrollY - oldScrollY;

            if (AppLog.enabled) {
                AppLog.debug("LandingViewController", "   ");
                AppLog.debug("LandingViewController", "Scroll offset: " + scrollY);
            }

            updateNewsFade(scrollY);

            if (null != scrollHint && scrollHint.getVisibility() == View.VISIBLE) {
                scrollHint.setVisibility(View.GONE);
            }

            if (offsetY > 0) {
                scrolledDown = true;
            }
        }
    };

    // once the finger lifts, snap either to the news list or back to the top
    private View.OnTouchListener scrollEndListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Set on every touch event and cleared again in enter.
            int action = event.getAction();
            touching = true;
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    return false;
            }

            // A scroll past one fifth of newsSpace's height snaps to that height minus 54 dp;
            // anything less snaps back to the top. For example, with h = 1000 a scrollY of 250 is
            // more than 200, so it snaps to the news list. Returning false lets the scroll view
            // handle the lift itself, and the snap is posted 10 ms after that.
            if (newsSpace.getHeight() != 0 &&
                    homepageScroll.getScrollY() > (newsSpace.getHeight() / 5)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homepageScroll.smoothScrollTo(0, newsSpace.getHeight() - ScreenMetrics.dpToPx(54.0F));
                    }
                }, 10);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homepageScroll.smoothScrollTo(0, 0);
                    }
                }, 10);
                // Runs one more computeScroll pass 300 ms after a snap back to the top.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homepageScroll.computeScroll();
                    }
                }, 300);
            }
            return false;
        }
    };

    // ======================================================================================
    // ==========================  HomepageBinder  ==========================================
    // ======================================================================================
    public class HomepageBinder {
        private final EventBus eventBus;
        private ItemListHolder data;
        private boolean started = false;

        public HomepageBinder(EventBus eventBus) {
            this.eventBus = eventBus;
            register();
        }

        public void register() {
            // The isRegistered check keeps register() from registering this object twice, which
            // EventBus rejects.
            if (eventBus != null && !eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
        }

        public void unregister() {
            if (eventBus != null && eventBus.isRegistered(this)) {
                eventBus.unregister(this);
            }
        }

        public void start() {
            if (!started) {
                started = true;
                dispatch();
            }
        }

        public void onEventMainThread(ItemListHolder model) {
            data = model;
            dispatch();
        }

        private void dispatch() {
            boolean haveItems = (null != data);
            if (started && haveItems) {
                List<LinkData> linkData;
                if (data != null) {
                    linkData = data.items;
                } else {
                    linkData = new ArrayList<>();
                }
                populateHomepage(linkData);
                unregister();
            }
        }
    }

    /**
     * Ignored while the page is hidden. A disabled toggle scrolls back to the top and hides the
     * navigation bar.
     */
    public void onEventMainThread(NamedToggle event) {
        if (!isVisible()) {
            return;
        }
        if (!event.isEnabled()) {
            resetScroll();
        }
    }

    // ======================================================================================
    // ==========================  PageRefreshEvent  ========================================
    // ======================================================================================


    public static class HomeRefreshEvent extends BaseEvent {
    }

    /**
     * Forwards the refresh as a HomeRefreshEvent only while the landing page is shown.
     */
    public void onEventMainThread(PageRefreshEvent event) {
        if (isVisible()) {
            browserController.getEventBus().post(new HomeRefreshEvent());
        }
    }

    @Override
    public boolean enter(Object data) {
        // Clearing the flag first makes setVisible(true) always go through and post
        // OnShowLandingPageEvent, even if the page was already shown. Because the flag is false,
        // the branch below always runs, so needsRefresh simply copies pendingShow.
        visible = false;
        inflateHomepage();

        if (!isVisible()) {
            if (pendingShow) {
                needsRefresh = true;
            } else {
                needsRefresh = false;
            }
        }
        setVisible(true);

        // Runs on a later pass of the handler, after enter has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                List<Animator> animates = new ArrayList<>();

                if (homepageInflated) {
                    newsTitleBar.setVisibility(View.VISIBLE);
                    // Brings the news header back to its resting alphas, starting from whatever
                    // values the last scroll left: the title bar, the space and the tabs go to 0
                    // and the label goes to 1.
                    ObjectAnimator titleHideAnim = ObjectAnimator.ofFloat(newsTitleBar, View.ALPHA,
                            newsTitleBar.getAlpha(), 0f);
                    titleHideAnim.setDuration(400);
                    animates.add(titleHideAnim);

                    ObjectAnimator newsSpaceHideAnim = ObjectAnimator.ofFloat(newsSpace, View.ALPHA,
                            newsSpace.getAlpha(), 0f);
                    newsSpaceHideAnim.setDuration(200);
                    animates.add(newsSpaceHideAnim);

                    ObjectAnimator titleHideAlphaAnim = ObjectAnimator.ofFloat(newsTitleLabel, View.ALPHA,
                            newsTitleLabel.getAlpha(), 1f);
                    titleHideAlphaAnim.setDuration(400);
                    animates.add(titleHideAlphaAnim);

                    ObjectAnimator titleHideTabsAlphaAnim = ObjectAnimator.ofFloat(newsTabs, View.ALPHA,
                            newsTabs.getAlpha(), 0f);
                    titleHideTabsAlphaAnim.setDuration(400);
                    animates.add(titleHideTabsAlphaAnim);
                }

                // Animates the scroll from its current position to 0 over 300 ms, calling
                // smoothScrollTo on each frame.
                final ValueAnimator ani = ValueAnimator.ofInt(homepageScroll.getScrollY(), 0);
                ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                          public void onAnimationUpdate(ValueAnimator animation) {
                                              homepageScroll.smoothScrollTo(0, (Integer) animation.getAnimatedValue());
                                          }
                                      }
                );
                ani.setDuration(300);
                animates.add(ani);

                set.playTogether(animates);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ani.removeAllUpdateListeners();
                        ani.removeAllListeners();

                        // The listeners are attached only once the reset animation ends, so the
                        // fade and snap logic do not react to the animated scroll.
                        homepageScroll.setOnTouchListener(scrollEndListener);
                        homepageScroll.setOnScrollChangeListener(scrollListener);
                    }
                });
                set.start();
            }
        });

        newsSpace.setOnTouchListener(newsTouchListener);

        touching = false;

        return true;
    }

    /**
     * Passes every touch on the news space to groupOne and consumes it.
     */
    private View.OnTouchListener newsTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            groupOne.dispatchTouchEvent(motionEvent);
            return true;
        }
    };

    /**
     * Posts the hide event and detaches the touch listeners. The posted runnable returns the
     * scroll and the news header to the same state that updateNewsFade gives at the top.
     */
    @Override
    public boolean exit() {
        setVisible(false);
        newsSpace.setOnTouchListener(null);
        homepageScroll.setOnTouchListener(null);

        handler.post(new Runnable() {
            @Override
            public void run() {
                homepageScroll.scrollTo(0, 0);

                newsTitleBar.setVisibility(View.GONE);
                newsTitleBar.setAlpha(0f);
                newsSpace.setAlpha(0f);
                newsTitleLabel.setAlpha(1f);
                newsTabs.setAlpha(0f);
            }
        });

        return true;
    }

    @Override
    public boolean canLeave() {
        return false;
    }

}
