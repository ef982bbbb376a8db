/*
 * Manages the browser chrome around the page: the toolbar offset, a top bar and a secondary bar
 * that slide away and back with scrolling, the page background, and the panels shown over the
 * page. Scroll, page-load and trend events arrive through the event bus once setupAnimators
 * registers the instance. Scroll events drive one shared slide animator, and its end listener
 * hides or restores the top bar according to pendingAction. Full pages and dropdown pages each go
 * to a lazily created NavigationBarDialogViewController that holds one view at a time.
 * setContentViews and setAdPanel must run before events that use the toolbar, the content or the
 * ad panel.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds.ColorIds;
import com.ralrilin.security.privatebrowsing.ResIds.DimenIds;
import com.ralrilin.security.privatebrowsing.ResIds.IdIds;
import fentedex.privacy.antivirus.common.ui.MessageDialogView;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.WebUtils;
import fentedex.privacy.antivirus.privatebrowsing.ad.ui.ScrollSyncController;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadCard;
import fentedex.privacy.antivirus.privatebrowsing.download.MaliciousDownloadView;
import fentedex.privacy.antivirus.privatebrowsing.event.ScrollTracker;
import fentedex.privacy.antivirus.privatebrowsing.event.SelectionHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.WebViewRequest;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogListener;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogSpec;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogView;
import fentedex.privacy.antivirus.privatebrowsing.overlay.MenuAdapter;
import fentedex.privacy.antivirus.privatebrowsing.overlay.MenuItemSource;
import fentedex.privacy.antivirus.privatebrowsing.password.SavePasswordPrompt;
import fentedex.privacy.antivirus.privatebrowsing.password.SavePasswordView;
import fentedex.privacy.antivirus.privatebrowsing.warning.WarningAction;
import fentedex.privacy.antivirus.privatebrowsing.warning.WarningView;

public class PrivateBrowsingChromeController {
    private final View rootView;
    private final View progressBarView;
    private final float expandedHeight;
    private final float collapsedHeight;
    private final View topBar;
    private final View secondaryBar;
    private View toolbarView;
    /**
     * Shared by slide-in and slide-out; animateBarOffset sets new start and end values before each
     * start, and the update listener moves topBar and secondaryBar together.
     */
    ValueAnimator slideAnimator;
    /**
     * Whether animateBarVisibility last sent the toolbar to its shown offset.
     */
    boolean topBarVisible;
    // 1: top bar is sliding in, 2: top bar is sliding out, 0: nothing pending
    int pendingAction;
    /**
     * The translationY the toolbar was last animated to: 0 when hidden, the current bar height
     * when shown.
     */
    float currentOffset;
    final float hotTrendHeight;
    final float inputHeight;
    private View contentContainer;
    private boolean backgroundApplied;
    NavigationBarDialogViewController fullPageController, dropdownController, dialogController;
    private View dialogMask;
    private ScrollSyncController adPanel;

    public PrivateBrowsingChromeController(View rootView, View topBar, View secondaryBar, View progressBarView) {
        topBarVisible = true;
        pendingAction = 0;
        currentOffset = 0.0f;
        backgroundApplied = false;
        this.rootView = rootView;
        this.topBar = topBar;
        this.secondaryBar = secondaryBar;
        this.progressBarView = progressBarView;
        final Resources resources = topBar.getResources();
        final float hotTrendCardHeight = resources.getDimension(DimenIds.intl_private_browsing_progress_bar_height);
        this.hotTrendHeight = resources.getDimension(DimenIds.pb_titlebar_hottrend_height);
        this.inputHeight = resources.getDimension(DimenIds.pb_titlebar_input_height);
        // For example, input 48, hot trend 32 and progress bar 4 give an expanded height of 84 and
        // a collapsed height of 52.
        this.expandedHeight = this.inputHeight + this.hotTrendHeight + hotTrendCardHeight;
        this.collapsedHeight = this.inputHeight + hotTrendCardHeight;
        // This overrides the earlier true, so the controller starts with the toolbar treated as
        // hidden.
        this.topBarVisible = false;
        this.setupAnimators();
    }

    public float getCurrentBarHeight() {
        // Zero is View.VISIBLE; any other visibility gives the collapsed height.
        return (this.progressBarView.getVisibility() != 0) ? this.collapsedHeight : this.expandedHeight;
    }

    public void animateBarVisibility(final boolean visible) {
        // The call is skipped only when the state already matches and the offset equals the full
        // current height, so a height change from a trend event still re-runs a show.
        if (visible == this.topBarVisible && this.getCurrentBarHeight() == this.currentOffset) {
            return;
        }
        this.currentOffset = (visible ? this.getCurrentBarHeight() : 0.0f);
        // toolbarView comes from setContentViews, which must have run first.
        final ViewPropertyAnimator animator = this.toolbarView.animate();
        // Cancelling first stops any running toolbar translation, including a relative shift from
        // a trend event, so the new absolute target wins.
        animator.cancel();
        animator.translationY(this.currentOffset).setDuration(300L)
                .setInterpolator(new DecelerateInterpolator(2.0f)).start();
        this.topBarVisible = visible;
    }

    public void showTopBar() {
        // Translations are zeroed before the bar becomes visible, so a bar left mid-slide does not
        // appear at an offset.
        this.topBar.setTranslationY(0.0f);
        this.secondaryBar.setTranslationY(0.0f);
        this.topBar.setVisibility(View.VISIBLE);
        this.animateBarVisibility(true);
    }

    private void setupAnimators() {
        // These start values are placeholders; each start in animateBarOffset sets new ones.
        this.slideAnimator = ValueAnimator.ofFloat(this.getCurrentBarHeight(), 0.0f);
        this.slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                // Android also calls onAnimationEnd after cancel, so a cancelled slide still runs
                // the action in pendingAction unless it was set to 0 first, as reset does.
                final BrowserController controller = BrowserController.getInstance(PrivateBrowsingChromeController.this.rootView.getContext());
                if (pendingAction == 1) {
                    restoreTopBar();
                    if (controller != null && controller.getEventBus() != null) {
                        controller.getEventBus().post(new SelectionHolder(0));
                    }
                } else if (pendingAction == 2) {
                    hideTopBar();
                    if (controller != null && controller.getEventBus() != null) {
                        controller.getEventBus().post(new SelectionHolder(1));
                    }
                }
                // Cleared so that a later end with no new action does nothing.
                pendingAction = 0;
            }
        });
        this.slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // The value is negative while the bars sit above their resting place and is 0 when
                // they are fully shown.
                topBar.setTranslationY((float) valueAnimator.getAnimatedValue());
                secondaryBar.setTranslationY((float) valueAnimator.getAnimatedValue());
            }
        });
        final BrowserController controller = BrowserController.getInstance(this.rootView.getContext());
        if (controller != null && controller.getEventBus() != null) {
            // Registration lets the onEventMainThread methods receive WebViewRequest,
            // ScrollTracker and TrendEvent posts; with no controller or bus, none of them run.
            controller.getEventBus().register(this);
        }
    }

    public void setContentViews(final View contentContainer, final View toolbarView) {
        this.contentContainer = contentContainer;
        // The app background stays until a non-blank page is requested, and clearing
        // backgroundApplied lets the next such request switch it to white.
        contentContainer.setBackgroundColor(contentContainer.getResources().getColor(ColorIds.pb_app_background));
        this.backgroundApplied = false;
        this.toolbarView = toolbarView;
    }

    public void onEventMainThread(final WebViewRequest webViewRequest) {
        // Runs at most once per setContentViews call; blank pages keep the app background.
        if (!WebUtils.isBlankPage(webViewRequest.getUrl()) && !this.backgroundApplied) {
            this.contentContainer.setBackgroundColor(this.contentContainer.getResources().getColor(ColorIds.gen_white));
            this.backgroundApplied = true;
        }
    }

    public void onEventMainThread(final ScrollTracker scrollTracker) {
        // The scroll is consumed before the state check, so it is taken even when the state is not
        // 1 and no slide follows.
        final float consumeScroll = scrollTracker.consumeScroll();
        if (consumeScroll != 0.0f && scrollTracker.getState() == 1) {
            this.animateBarOffset(consumeScroll);
        }
    }

    private void animateBarOffset(final float n) {
        // Read before the cancel below: a running slide's current value becomes the start, and
        // otherwise the bars start fully above, at minus the bar height.
        final float startOffset = this.slideAnimator.isRunning()
                ? (float) this.slideAnimator.getAnimatedValue() : -this.getCurrentBarHeight();
        if (this.slideAnimator.isRunning()) {
            // Cancel fires the end listener, so the interrupted slide's action runs now, before
            // pendingAction is replaced.
            this.slideAnimator.cancel();
        }
        // A negative amount brings the bar in, and a positive one sends it out.
        if (n < 0.0f) {
            if (this.topBar.getVisibility() == 0) {
                // adPanel must have been set through setAdPanel; the toolbar is shown again only
                // while the ad panel's scroll offset is 0.
                if (this.adPanel.currentScrollOffset() == 0) {
                    this.showTopBar();
                }
                return;
            }
            this.topBar.setVisibility(View.VISIBLE);
            // At the end, the listener calls restoreTopBar and posts SelectionHolder(0).
            this.pendingAction = 1;
            // Slides from the offset the slide-out reached, so an interrupted slide-out resumes from
            // where it stopped.
            this.slideAnimator.setFloatValues(new float[]{startOffset, 0.0f});
            this.slideAnimator.start();
        } else {
            if (this.topBar.getVisibility() != 0) {
                return;
            }
            // The toolbar moves to offset 0 while the top bar slides up.
            this.animateBarVisibility(false);
            this.pendingAction = 2;
            // For example, with a bar height of 84 the bars move from 0 to -84, and then
            // hideTopBar runs and SelectionHolder(1) is posted.
            this.slideAnimator.setFloatValues(new float[]{0.0f, -this.getCurrentBarHeight()});
            this.slideAnimator.start();
        }
    }

    void restoreTopBar() {
        this.topBar.setTranslationY(0.0f);
        this.secondaryBar.setTranslationY(0.0f);
        // With no ad panel set, or a non-zero ad scroll offset, only the translations are reset
        // and the toolbar keeps its offset.
        if (this.adPanel != null && this.adPanel.currentScrollOffset() == 0) {
            this.showTopBar();
            if (this.adPanel.isHeaderHidden()) {
                this.contentContainer.scrollTo(0, 0);
            }
        }
    }

    void hideTopBar() {
        this.topBar.setVisibility(View.GONE);
        // Translation is zeroed so the bar sits in place the next time it is made visible.
        this.topBar.setTranslationY(0.0f);
    }

    public void showDownloadCard(final DialogSpec spec, final Context context) {
        final MessageDialogView messageDialogView = new MessageDialogView(context);
        // A resource id of 0 skips the background call, so the dialog keeps its default.
        if (spec.getBackgroundResId() != 0) {
            messageDialogView.applyBackground(spec.getBackgroundResId());
        }
        final View contentView = spec.createView(context);
        // The content view is optional; without one, no content is added and the message styling
        // is left unchanged.
        if (contentView != null) {
            messageDialogView.addContentView(contentView);
            messageDialogView.styleMessage(8);
        }
        // Each button runs its spec callback first and then dismisses the dialog.
        messageDialogView.setLeftButton(spec.getNegativeTextRes(), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                spec.onNegativeClick();
                messageDialogView.dismiss();
            }
        }, 1);
        messageDialogView.setRightButton(spec.getPositiveTextRes(), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                spec.onPositiveClick();
                messageDialogView.dismiss();
            }
        });
        // spec.onDismiss runs from the dismiss listener and not from the buttons.
        messageDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                spec.onDismiss();
            }
        });
        messageDialogView.show();
    }

    public void setAdPanel(final ScrollSyncController adPanel) {
        this.adPanel = adPanel;
    }

    public NavigationBarDialogViewController getFullPageController() {
        // Created on first use from the fullpagePlaceholder container and then reused; warnings,
        // malicious downloads and menus share it, so showing one replaces whichever is up.
        if (this.fullPageController == null) {
            final RelativeLayout relativeLayout = this.rootView.findViewById(IdIds.fullpagePlaceholder);
            this.fullPageController = new NavigationBarDialogViewController(relativeLayout);
        }
        return this.fullPageController;
    }

    public void showWarning(final WarningAction warningAction) {
        // -1 is MATCH_PARENT, so the view fills the full-page container.
        final RelativeLayout.LayoutParams viewLayout = new RelativeLayout.LayoutParams(-1, -1);
        final WarningView adapter = new WarningView(warningAction);
        this.getFullPageController().show(adapter, viewLayout);
    }

    public void showMaliciousDownload(final DownloadCard downloadCard) {
        final RelativeLayout.LayoutParams viewLayout = new RelativeLayout.LayoutParams(-1, -1);
        final MaliciousDownloadView adapter = new MaliciousDownloadView(downloadCard);
        this.getFullPageController().show(adapter, viewLayout);
    }

    public void addMenuPage(final MenuItemSource menuItemSource) {
        final RelativeLayout.LayoutParams viewLayout = new RelativeLayout.LayoutParams(-1, -1);
        final MenuAdapter menuAdapter = new MenuAdapter(menuItemSource);
        this.getFullPageController().show(menuAdapter, viewLayout);
    }

    public void dismissFullPage() {
        // Nothing is created when no full page was ever requested.
        if (this.fullPageController != null) {
            this.fullPageController.dismiss();
        }
    }

    public void addDropdownPage(final DialogView adapterDefault) {
        // Created lazily from the navigationBarDropdown container; showAdapterDefault sizes its
        // pages with WRAP_CONTENT (-2).
        if (this.dropdownController == null) {
            final RelativeLayout relativeLayout = this.rootView.findViewById(IdIds.navigationBarDropdown);
            this.dropdownController = new NavigationBarDialogViewController(relativeLayout);
        }
        this.dropdownController.showAdapterDefault(adapterDefault);
    }

    public void dismissDialog() {
        if (this.dialogController != null && this.dialogController.isShowing()) {
            this.dialogController.dismiss();
        }
    }

    /**
     * Closes the dropdown page and the dialog page. A full page (warning, download, menu) stays.
     */
    public void hidePopups() {
        if (this.dropdownController != null && this.dropdownController.isShowing()) {
            this.dropdownController.dismiss();
        }
        this.dismissDialog();
    }

    /**
     * Stops a running bar slide without its end action and brings the top bar back in.
     */
    public void reset() {
        // Cleared before the cancel because cancel fires the end listener, which then finds no
        // action to run.
        this.pendingAction = 0;
        if (this.slideAnimator.isRunning()) {
            this.slideAnimator.cancel();
        }
        // showTopBar needs the toolbar from setContentViews, so it is skipped until that has run.
        if (this.toolbarView != null) {
            this.showTopBar();
        }
    }

    public DialogListener getDialogController() {
        return this.dialogController;
    }

    public View getDialogMask() {
        // Looked up once and cached.
        if (this.dialogMask == null) {
            this.dialogMask = this.rootView.findViewById(IdIds.dialogMask);
        }
        return this.dialogMask;
    }

    public void onEventMainThread(final HotTrendCard.TrendEvent trendEvent) {
        // Type 1 acts only when progressBarView is not already visible, so repeated events do not
        // shift the toolbar twice.
        if (trendEvent.type == 1 && this.progressBarView.getVisibility() != View.VISIBLE) {
            // Visibility changes first, so animateBarVisibility below reads the expanded height.
            this.progressBarView.setVisibility(View.VISIBLE);
            // The relative shift by hotTrendHeight follows the added height; if the toolbar is
            // shown, animateBarVisibility cancels it and animates to the new full height, for
            // example from 52 to 84.
            this.toolbarView.animate().translationYBy(this.hotTrendHeight).setDuration(300L).start();
            if (this.topBarVisible) {
                this.animateBarVisibility(true);
            }
        } else if (trendEvent.type == 2 && this.progressBarView.getVisibility() != View.GONE) {
            this.toolbarView.animate().translationYBy(-this.hotTrendHeight).setDuration(300L).start();
            // Set after the shift starts but before animateBarVisibility, which then reads the
            // collapsed height.
            this.progressBarView.setVisibility(View.GONE);
            if (this.topBarVisible) {
                this.animateBarVisibility(true);
            }
        }
    }

    /**
     * Holds at most one DialogView in a container: show replaces the current view, dismiss removes
     * it, and isShowing reports whether one is held.
     */
    public static class NavigationBarDialogViewController implements DialogListener {
        private final RelativeLayout container;
        private DialogView adapter;
        RelativeLayout.LayoutParams layoutParams;

        public NavigationBarDialogViewController(final RelativeLayout container) {
            // WRAP_CONTENT on both sides until show stores the caller's parameters.
            this.layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            this.container = container;
        }

        @Override
        public void show(final DialogView dialogView, final RelativeLayout.LayoutParams layoutParams) {
            if (!this.isAdapterReplaceable(this.adapter, dialogView)) {
                return;
            }
            // Showing the same adapter again does nothing, so its view is not added twice.
            if (this.adapter == dialogView) {
                if (AppLog.enabled) {
                    AppLog.debug("NavigationBarDialogViewController", "same IViewAdapter");
                }
                return;
            }
            if (this.adapter != null) {
                // The old adapter gets onDestroy and its views are removed before the new view
                // is added.
                this.dismiss();
            }
            this.layoutParams = layoutParams;
            this.adapter = dialogView;
            // createView gets the container as its parent; the listener is set after the view is
            // added, and the container is shown last.
            final View view = dialogView.createView(this.container);
            this.container.addView(view, layoutParams);
            this.adapter.setDialogListener(this);
            this.container.setVisibility(View.VISIBLE);
        }

        public void showAdapterDefault(final DialogView dialogView) {
            this.show(dialogView, new RelativeLayout.LayoutParams(-2, -2));
        }

        @Override
        public void dismiss() {
            if (this.adapter == null) {
                return;
            }
            // The container is hidden before onDestroy, and the adapter is cleared last, so
            // isShowing stays true during the callback.
            this.container.setVisibility(View.GONE);
            this.adapter.onDestroy();
            this.container.removeAllViews();
            this.adapter = null;
        }

        @Override
        public boolean isShowing() {
            return this.adapter != null;
        }

        @Override
        public boolean canGoBack() {
            // True only while an adapter is held and its own onBackPressed returns true.
            return this.adapter != null && this.adapter.onBackPressed();
        }

        // A shown save-password prompt must not be replaced by the save-password view
        private boolean isAdapterReplaceable(final DialogView dialogView, final DialogView dialogView2) {
            // An empty slot, or a current view that is not a SavePasswordPrompt, accepts any
            // adapter; a WarningView, for example, may still replace a SavePasswordPrompt.
            return dialogView == null || (!(dialogView instanceof SavePasswordPrompt) || !(dialogView2 instanceof SavePasswordView));
        }
    }
}
