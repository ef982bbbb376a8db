/*
 * Implements the browser's title bar as a LinearLayout: a URL/search input, a drop-down menu
 * popup, stop, reload and clear buttons, a security tip popup, a video-download hint bubble, and
 * several animations on the input box. onFinishInflate looks up and wires the child views, and
 * bind must follow it to supply the BrowserController, the click listener that receives clicks
 * after local handling, and event-bus registration; most methods dereference the controller and
 * fail without it. Text for the input is kept per title type in titleTexts, and applyTitleType
 * decides which type is shown, running each type's exit and entry steps. Bus events delivered to
 * the onEventMainThread handlers drive resets, focus, background swaps and hint bubbles.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingHelper;
import com.ralrilin.security.app.R;
import com.ralrilin.security.util.Logger;
import com.ralrilin.security.util.ScreenMetrics;
import com.ralrilin.security.util.ViewFinder;

import fentedex.privacy.antivirus.common.ui.IconFontCheckBox;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.WebUtils;
import fentedex.privacy.antivirus.privatebrowsing.event.BoolStringPair;
import fentedex.privacy.antivirus.privatebrowsing.event.BooleanFlag;
import fentedex.privacy.antivirus.privatebrowsing.event.BooleanHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.BrowserEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.CodedMessage;
import fentedex.privacy.antivirus.privatebrowsing.event.FakeSearchBarClickEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.NamedToggle;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.SelectionHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.ShortcutStateEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.TitleBarProtectingEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.TitleBarResetEvent;
import fentedex.privacy.antivirus.privatebrowsing.landing.LandingViewController;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointItem;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointRegistry;
import fentedex.privacy.antivirus.stage.StageController.Transition;

public class NavigationBar extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    static final String TAG = "NavigationBar";

    /**
     * Posted on the controller's event bus each time the URL input gains or loses focus; focused
     * carries the new state.
     */
    public static class FocusChangedEvent extends BrowserEvent {
        public final boolean focused;

        FocusChangedEvent(boolean focused) {
            this.focused = focused;
        }
    }

    private View pbUrlView;
    private TextView shieldIcon;
    private View checkingStatusLayout;
    UrlInputView urlInput;
    private View menuButton;
    private View shoppingStatusLayout;
    private TextView shoppingStatus;
    private View clearTextButton, stopButton, reloadButton, forwardButton, bookmarkButton;
    private TextView bookmarkIcon;
    private View shortcutButton;
    private View videoDownloadButton;
    private View urlScanView;
    /**
     * Set by bind; null until then, and most handlers that read it assume bind has run.
     */
    BrowserController controller;
    /**
     * Receives every click that onClick does not return early from, after the local handling
     * there.
     */
    private View.OnClickListener clickListener;
    private View menuButtonBg;
    private View topLayout;
    private View inputBoxLayout;
    private ImageView webIcon;
    private ImageView webIconMask;
    private ImageView badge;

    private final LayoutInflater inflater;

    /**
     * Fades menuButtonBg out after a touch ends; kept in a field so a new press can cancel the
     * fade in progress.
     */
    private ValueAnimator fadeAnimator;
    /**
     * Registry reached through red-point item 1 in bind; stays null when bind returns early, and
     * every red-point update then skips.
     */
    private RedPointRegistry menuManager;
    /**
     * Fades and scales the video download button in; built once in onFinishInflate and restarted
     * by setVideoButtonVisible.
     */
    private AnimatorSet protectAnimator;
    /**
     * Current scan sweep on the input box, replaced on each playScanAnimation and cancelled by
     * resetInputBackground.
     */
    private AnimatorSet scanAnimator;
    /**
     * Whether the shortcut red point is attached to the current menu content view; reset whenever
     * a new menu popup is built.
     */
    private boolean shortcutShown;

    /**
     * Text for each title type, keyed by the type constant; a null value means nothing is stored,
     * and putTitle(null, type) clears a slot when its type is left.
     */
    androidx.collection.ArrayMap<Integer, String> titleTexts = new androidx.collection.ArrayMap<Integer, String>();
    /**
     * Hint bubble anchored to the video button, built lazily by showVideoTip.
     */
    private PopupWindow bubblePopup;
    /**
     * Main menu; set to null when toggleMenu closes it, so the next open builds a fresh popup.
     */
    private PopupWindow menuPopup;
    /**
     * Security tip shown by tapping the web icon; also dismissed whenever updateMaskIcon recolours
     * the mask.
     */
    PopupWindow titleTipPopup;
    /**
     * Copied from the latest BooleanFlag event; while true the video hint bubble is not shown.
     */
    private boolean flagEnabled = false;
    /**
     * Created in bind; fed the typed query while the search title is active.
     */
    SuggestionLoader suggestionHelper;
    /**
     * Runs the shield slide animation on the input; playPermissionAnimation may replace it with
     * permissionAnimator.
     */
    ShieldAnimator shieldAnimator = new ShieldAnimator();
    /**
     * playPermissionAnimation returns at once while this is null.
     */
    private ShieldAnimator permissionAnimator;
    /**
     * Title type currently shown, starting at NORMAL_TITLE (2).
     */
    private int titleType = 2;

    /**
     * Drives the shield animation on the URL input: the input slides down 80 dp and back while the
     * background transition, mask icon and an optional target view are swapped at the midpoint and
     * restored at the end. runningState is 0 when idle and holds the mode (SHOPPING_MODE or
     * PERMISSION_MODE) while the set runs, which is why both modes must be nonzero.
     */
    class ShieldAnimator {
        Animation fadeOutAnimation;
        Animation fadeInAnimation;
        AnimationSet animationSet;

        /**
         * Duration in ms of each half of the slide and of the background transition.
         */
        final long animationDuration = 200;
        /**
         * Delay passed to postDelayed when starting; at 0 the start still runs on a later pass of
         * the UI thread's message loop.
         */
        long startDelay = 0;
        /**
         * Mode requested by the latest startShieldAnimation call; copied into runningState when
         * the set actually starts.
         */
        int pendingState = 0;
        int runningState = 0;
        /**
         * Id of a view swapped in for control_layout_inner while the input is slid away; 0 means
         * no swap.
         */
        int targetViewId = 0;
        /**
         * Run once when the set ends, then cleared by clearPendingClick.
         */
        Runnable onFinished = null;

        /**
         * Only logs the callbacks; the anonymous subclasses override the ones they need and call
         * super to keep the log.
         */
        class LoggingAnimationListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                if (AppLog.enabled) AppLog.debug(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (AppLog.enabled) AppLog.debug(TAG, "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (AppLog.enabled) AppLog.debug(TAG, "onAnimationRepeat");
            }
        }

        ShieldAnimator() {
            animationSet = null;
            initAnimations();
        }

        /**
         * Plays the input box background forward (reverse false) or back over animationDuration; a
         * background that is not a TransitionDrawable is left alone, so nothing happens unless the
         * focused or protecting background is installed.
         */
        private void reverseOrStartTransition(boolean reverse){
            Drawable background = inputBoxLayout.getBackground();
            if (background instanceof TransitionDrawable) {
                TransitionDrawable drawable = ((TransitionDrawable) background);
                if (reverse) {
                    drawable.reverseTransition((int)animationDuration);
                } else {
                    drawable.startTransition((int)animationDuration);
                }
            }
        }

        private void initAnimations() {
            // With REVERSE and one repeat the input goes 80 dp down in 200 ms and back up in 200
            // ms, 400 ms in all.
            fadeOutAnimation = new TranslateAnimation(0, 0, 0, ScreenMetrics.dpToPx(80.0F));
            fadeOutAnimation.setRepeatMode(Animation.REVERSE);
            fadeOutAnimation.setRepeatCount(1);
            fadeOutAnimation.setDuration(animationDuration);
            fadeOutAnimation.setStartOffset(0);
            // The repeat callback fires when the first pass ends at the bottom of the slide, so
            // the background, mask and views swap while the input is furthest down.
            fadeOutAnimation.setAnimationListener(new LoggingAnimationListener() {
                @Override
                public void onAnimationRepeat(Animation animation) {
                    super.onAnimationRepeat(animation);
                    reverseOrStartTransition(false);

                    updateMaskIcon();

                    if (targetViewId != 0) {
                        findViewById(targetViewId).setVisibility(View.VISIBLE);
                        findViewById(R.id.control_layout_inner).setVisibility(View.GONE);
                    }
                }
            });

            // A zero-distance, 1 ms child whose start offset sets how long the whole set lasts:
            // with setStartOffset(3400) the set runs about 3401 ms, long after the 400 ms slide,
            // so isAnimating stays true through that span.
            fadeInAnimation = new TranslateAnimation(0, 0, 0, 0);
            fadeInAnimation.setStartOffset(0);
            fadeInAnimation.setDuration(1);
            // shareInterpolator false keeps each child's own interpolator.
            animationSet = new AnimationSet(false);
            animationSet.setAnimationListener(new LoggingAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    // Marks the set as running only once it truly starts, so isAnimating is false
                    // during the posted delay.
                    runningState = pendingState;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    if (AppLog.enabled) AppLog.debug(TAG, "animation time=" + animation.getDuration());

                    // runningState is cleared before the steps below, so updateMaskIcon and
                    // resetToUrlTitle already see the animation as finished and the plain mask is
                    // chosen.
                    int finishedState = runningState;
                    runningState = 0;

                    // For SHOPPING_MODE finishing under PROTECTING_TITLE (0) this forces
                    // NORMAL_TITLE (2), a change isHigherPriority alone would refuse.
                    if ((finishedState == SHOPPING_MODE && getTitleType() == PROTECTING_TITLE) ||
                            (finishedState == PERMISSION_MODE && getTitleType() == PERMISSION_TITLE)) {
                        //animation finished while its title is still shown, go back to the url title
                        resetToUrlTitle();
                    }
                    updateMaskIcon();
                    // Plays the background back to its first layer, undoing the forward transition
                    // started at the midpoint.
                    reverseOrStartTransition(true);
                    if (targetViewId != 0) {
                        findViewById(targetViewId).setVisibility(View.GONE);
                        findViewById(R.id.control_layout_inner).setVisibility(View.VISIBLE);
                    }
                    if (onFinished != null) {
                        onFinished.run();
                    }
                    // Runs last, so onFinished and the target view are used before they are
                    // dropped.
                    clearPendingClick();
                }
            });
            animationSet.addAnimation(fadeOutAnimation);
            animationSet.addAnimation(fadeInAnimation);
        }

        //launch the shield animation, repeat once, then clear the animation
        public void startShieldAnimation(int state) {
            // The mode is recorded even while a run is active, but that run keeps its runningState
            // and is not restarted.
            pendingState = state;
            if (isAnimating()) {
                return;
            }
            // Posted after startDelay ms; isAnimating stays false until the set's onAnimationStart
            // runs.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    urlInput.startAnimation(animationSet);
                }
            }, startDelay);
        }

        public boolean isAnimating() {
            return runningState != 0;
        }

        //cancel the shield animation if it is running for the given state
        public void finishIfPending(int state) {
            // Example: finishIfPending(PERMISSION_MODE) during a SHOPPING_MODE run returns without
            // touching it.
            if (runningState != state) {
                return;
            }
            cancelAnimation();
        }

        /**
         * Detaches the click listener from the target view and resets targetViewId to 0, so later
         * runs skip the view swap until a new target is set.
         */
        public void clearPendingClick() {
            onFinished = null;

            if (targetViewId != 0) {
                View targetView = findViewById(targetViewId);
                if (targetView != null) {
                    targetView.setOnClickListener(null);
                }
                targetViewId = 0;
            }
        }

        public void cancelAnimation() {
            urlInput.clearAnimation();
            animationSet.cancel();
        }

        public void setStartOffset(long startOffset) {
            // Ignored while running, so an in-flight set's length never changes; the new offset
            // applies to the next run.
            if (this.isAnimating()) {
                return;
            }

            fadeInAnimation.setStartOffset(startOffset);
        }
    }

    /**
     * Only the inflater is fetched here; child views are looked up in onFinishInflate, which runs
     * when the bar is inflated from XML.
     */
    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * True only when the video button is visible, the first-time hint preference is still set, the
     * bar itself is visible and the BooleanFlag state is off; decides whether the one-time hint
     * bubble appears.
     */
    private boolean shouldShowVideoButton(){
        if (videoDownloadButton.getVisibility() != View.VISIBLE) return false;
        return (BrowsingPrefs.getInstance().shouldDownloadVideoFirstTime()
                && getVisibility() == View.VISIBLE
                && !flagEnabled);
    }

    /**
     * Any open menu is dismissed first; the menu button, shortcut, clear-text and bookmark-list
     * items then get local handling, and the same view is passed on to clickListener. With no
     * WebView the click is dropped, including the forward to clickListener.
     */
    @Override
    public void onClick(View view) {
        if (menuPopup!= null && menuPopup.isShowing() && !controller.getActivity().isClosing()) {
            try {
                menuPopup.dismiss();
            } catch (Exception e) {
                //ignored
            }
        }
        if (controller.getWebView() == null) {
            return;
        }

        int id = view.getId();
        if (id == R.id.menu_button) {
            // The first open measures the menu so its width is known for the offset below.
            if (menuPopup == null) {
                ensureMenu();
                menuPopup.getContentView().measure(-2, -2);
            }

            // Example: a 300 px menu and a 48 px button give xoff -252, lining the menu's right
            // edge up with the button's; yoff of minus the height lifts the drop-down from below
            // the button to its top.
            int xoff = -(menuPopup.getContentView().getMeasuredWidth() - menuButton.getWidth());
            int yoff = -menuButton.getHeight();
            toggleMenu(menuButton, xoff, yoff);
            // Toolbar popups are closed so they do not stack with the menu.
            if(controller.getToolbarHelper() != null) {
            	controller.getToolbarHelper().hidePopups();
            }
        } else if (id == R.id.stop_button) {
        } else if (id == R.id.reload_button) {
        } else if (id == R.id.menu_item_switch_to_desktop_mode_layout) {
        } else if (id == R.id.menu_item_create_shortcut_layout) {
            if (menuManager != null) {
                // Red-point item 3 is the one attached to the shortcut menu entry in
                // showShortcutTip.
                RedPointItem createShortcutItem = menuManager.getItem(3);
                if (createShortcutItem != null) {
                    createShortcutItem.notifyItemClick(true);
                }
            }
        } else if (id == R.id.clear_text_button) {
            // Clears the search slot (-1) and refocuses the input so typing can start at once.
            putTitle("", -1);

            if (!isUrlFocused()) {
                focusUrlInput();
            }
        } else if (id == R.id.menu_item_settings) {

        } else if (id == R.id.menu_item_exit) {

        }else if(id == R.id.menu_item_open_bookmark_list_layout){
            if (menuManager != null) {
                // Red-point item 4 is the one attached to the bookmark count view in ensureMenu.
                RedPointItem bookmarkListItem = menuManager.getItem(4);
                if (bookmarkListItem != null) {
                    bookmarkListItem.notifyItemClick(false);
                }
            }
        } else if (id == R.id.menu_item_feedback) {
        }
        // Logs when no listener was bound; the call below still needs bind to have run.
        Logger.logIfNull(clickListener, "mRealClickListener");
        clickListener.onClick(view);
    }

    /**
     * Opens the menu as a drop-down at the given offsets from v, or closes it if showing, posting
     * BooleanHolder(true) or BooleanHolder(false) so bus listeners know the menu state. URL focus
     * is cleared first, which also dismisses suggestions; nothing happens while the activity is
     * closing.
     */
    public void toggleMenu(View v, int xoffset, int yoffset) {
        if (controller.getActivity().isClosing()) {
            return;
        }
        clearUrlFocus();

        if (menuPopup != null && menuPopup.isShowing()) {
            // Focus is dropped before dismissing, and the reference is then cleared so the next
            // open rebuilds the popup through ensureMenu.
            menuPopup.setFocusable(false);
            if (!controller.getActivity().isClosing()) {
                try {
                    menuPopup.dismiss();
                } catch (Exception e) {
                    //ignored
                }
            }
            menuPopup = null;
            if (controller != null && controller.getEventBus() != null) {
                controller.getEventBus().post(new BooleanHolder(false));
            }
        } else {
            ensureMenu();
            try {
                // Failures to show are swallowed, and the popup is made focusable afterwards so it
                // takes key events.
                menuPopup.showAsDropDown(v, xoffset, yoffset);
            } catch (Exception e) {}
            menuPopup.setFocusable(true);

            if (controller != null && controller.getEventBus() != null) {
                controller.getEventBus().post(new BooleanHolder(true));
            }
            LandingViewController.isVisible();
        }
    }

    /**
     * Attaches the shortcut red point to the menu content view once per popup, then lets the
     * registry choose which red points to display on every call; returns when bind left
     * menuManager null.
     */
    private void showShortcutTip(View menuContentView) {
        if (menuManager == null) {
            return;
        }
        RedPointRegistry reg = menuManager;

        // the shortcut red point is attached only once per menu content view
        if (!shortcutShown) {
            shortcutShown = true;
            RedPointItem item = reg.getItem(3);
            if (item != null) {
                item.addView(menuContentView, R.id.menu_item_create_shortcut_point);
            }
        }

        reg.pickAndDisplay();
    }

    /**
     * Builds the menu popup when none exists and wires its items to this click handler; on every
     * call it then refreshes red points, the enabled state of the desktop and no-image items, and
     * both checkboxes. The bookmark and forward buttons start disabled, and
     * setBookmarkButtonEnabled and setForwardButtonEnabled do nothing until this has run once.
     */
    private void ensureMenu() {
        if (menuPopup == null) {
            menuPopup = createPopup(R.layout.intl_private_browsing_menu, R.style.menushow);
            // A new content view needs the shortcut red point attached again.
            shortcutShown = false;
            View mennuRoot = menuPopup.getContentView();
            bookmarkButton = mennuRoot.findViewById(R.id.menu_item_add_to_secretbox);
            bookmarkButton.setOnClickListener(this);
            bookmarkButton.setEnabled(false);
            bookmarkIcon = mennuRoot.findViewById(R.id.add_bookmark_icon);
            setBookmarkChecked(false);

            mennuRoot.findViewById(R.id.menu_item_no_image_mode_layout).setOnClickListener(this);
            mennuRoot.findViewById(R.id.menu_item_switch_to_desktop_mode_layout).setOnClickListener(this);
            mennuRoot.findViewById(R.id.menu_item_open_bookmark_list_layout).setOnClickListener(this);

            shortcutButton = mennuRoot.findViewById(R.id.menu_item_create_shortcut_layout);
            shortcutButton.setOnClickListener(this);
            updateShortcutVisibility();

            mennuRoot.findViewById(R.id.menu_item_settings).setOnClickListener(this);
            mennuRoot.findViewById(R.id.menu_item_exit).setOnClickListener(this);
            mennuRoot.findViewById(R.id.menu_item_homepage_layout).setOnClickListener(this);

            forwardButton = mennuRoot.findViewById(R.id.menu_item_forward_layout);
            forwardButton.setOnClickListener(this);
            forwardButton.setEnabled(false);

            if(menuManager != null){
                RedPointItem bookmarkListItem = menuManager.getItem(4);
                if(bookmarkListItem != null){
                    bookmarkListItem.addView(mennuRoot, R.id.bookmark_count);
                }
            }

            mennuRoot.findViewById(R.id.menu_item_feedback).setOnClickListener(this);
        }
        View mennuRoot = menuPopup.getContentView();

        showShortcutTip(mennuRoot);
        String url;
        boolean isHomepage;
        if(controller.getCurrentUrl() != null) {
            WebUtils.isBlankPage(controller.getCurrentUrl());
        }
        // Homepage means no WebView, no URL, or a blank page; then the desktop and no-image items
        // are disabled and drawn at 30% alpha.
        if (controller.getWebView() == null) {
        	url = null;
        } else {
            url = controller.getWebView().getUrl();
        }
        if (url == null || WebUtils.isBlankPage(url)) {
            isHomepage = true;
        } else {
            isHomepage = false;
        }

        if (isHomepage) {
        	mennuRoot.findViewById(R.id.menu_item_switch_to_desktop_mode_layout).setEnabled(false);
        	mennuRoot.findViewById(R.id.menu_item_switch_to_desktop_mode).setAlpha(0.3f);
        	mennuRoot.findViewById(R.id.menu_item_switch_to_desktop_mode_checkbox).setAlpha(0.3f);
        	mennuRoot.findViewById(R.id.menu_item_no_image_mode_layout).setEnabled(false);
        	mennuRoot.findViewById(R.id.menu_item_no_image_mode).setAlpha(0.3f);
            mennuRoot.findViewById(R.id.menu_item_no_image_mode_checkbox).setAlpha(0.3f);
        } else {
        	mennuRoot.findViewById(R.id.menu_item_switch_to_desktop_mode_layout).setEnabled(true);
        	mennuRoot.findViewById(R.id.menu_item_switch_to_desktop_mode).setAlpha(1f);
        	mennuRoot.findViewById(R.id.menu_item_switch_to_desktop_mode_checkbox).setAlpha(1f);
        	mennuRoot.findViewById(R.id.menu_item_no_image_mode_layout).setEnabled(true);
        	mennuRoot.findViewById(R.id.menu_item_no_image_mode).setAlpha(1f);
            mennuRoot.findViewById(R.id.menu_item_no_image_mode_checkbox).setAlpha(1f);
        }

        // Checkboxes are synced on every call because a popup dismissed by an outside touch or the
        // back key is kept and shown again.
        IconFontCheckBox desktopCheckBox = ((IconFontCheckBox)mennuRoot.findViewById(R.id.menu_item_switch_to_desktop_mode_checkbox));
        desktopCheckBox.setChecked(controller.isDesktopMode());


        IconFontCheckBox noImageCheckBox = ((IconFontCheckBox)mennuRoot.findViewById(R.id.menu_item_no_image_mode_checkbox));
        noImageCheckBox.setChecked(BrowsingPrefs.getInstance().isNoImageModeEnabled());

    }

    /**
     * Stores the controller and click listener, reaches the red-point registry through item 1 of
     * the activity's registry and attaches that item to menu_button_point. Item 1 must be a
     * RedPointHost or the cast throws; if it is missing the method returns before the suggestion
     * loader is created and before bus registration, so no onEventMainThread handler here is
     * called.
     */
    public void bind(BrowserController controller, View.OnClickListener clickListener) {
        this.controller = controller;
        this.clickListener = clickListener;
        RedPointItem item = RedPointRegistry.from(controller.getActivity()).getItem(1);
        if (item == null) {
            return;
        }
        RedPointRegistry.RedPointHost host = (RedPointRegistry.RedPointHost) item;
        if (host == null) {
            return;
        }

        menuManager = host.getRegistry();
        if (item != null) {
            item.addView(this, R.id.menu_button_point);
        }

        suggestionHelper = new SuggestionLoader(controller.getEventBus());
        // Registration is what makes the onEventMainThread methods below receive bus events.
        controller.getEventBus().register(this);
    }

    /**
     * Showing resets the button to transparent at 120% scale before protectAnimator brings it to
     * full alpha and 100% scale over 500 ms; hiding also removes its click listener.
     */
    private void setVideoButtonVisible(boolean visible){
        if (visible){
            videoDownloadButton.setAlpha(0f);
            videoDownloadButton.setScaleX(1.2f);
            videoDownloadButton.setScaleY(1.2f);
            videoDownloadButton.setVisibility(View.VISIBLE);

            videoDownloadButton.setOnClickListener(this);
            protectAnimator.start();
        } else {
            videoDownloadButton.setVisibility(View.GONE);
            videoDownloadButton.setOnClickListener(null);
        }
    }

    /**
     * Inflates the layout into a focusable WRAP_CONTENT popup with the given animation style. The
     * transparent background lets outside touches dismiss it, and the content view is made
     * focusable in touch mode so its key listener receives keys: menu and back both dismiss the
     * popup unless the activity is closing.
     */
    private PopupWindow createPopup(int red, int animatoinStyle){
        Logger.logIfNull(inflater, "mInflater");
        Logger.logIfNull(controller, "mController");
        View bubbleRoot = inflater.inflate(red, null);
        PopupWindow popup = new PopupWindow(bubbleRoot, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(animatoinStyle);
        bubbleRoot.setFocusableInTouchMode(true);


        bubbleRoot.setOnKeyListener(new View.OnKeyListener() {
            private long lastMenuKeyTime = 0;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                long time = System.currentTimeMillis();

                // Example: presses at 1000 ms and 1150 ms; the second is ignored (150 is not over
                // 200) but still becomes lastMenuKeyTime, so a third at 1300 ms is ignored too.
                // The menu key is consumed whether or not it dismisses.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // menu key presses within 200 ms of the previous one are ignored
                    if ((lastMenuKeyTime == 0 || time - lastMenuKeyTime > 200) && popup.isShowing()
                            && !controller.getActivity().isClosing()) {
                        try {
                            popup.dismiss();
                        } catch (Exception e) {
                            //ignored.
                        }
                    }
                    lastMenuKeyTime = time;
                    return true;
                }
                // Back dismisses but is not consumed, since the method falls through to return
                // false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (popup.isShowing()) {
                        if (!controller.getActivity().isClosing()) {
                            try {
                                popup.dismiss();
                            } catch (Exception e) {
                                //ignored
                            }
                        }
                    }
                }
                return false;
            }
        });
        popup.update();
        return popup;
    }
    /**
     * Shows the video hint bubble under the anchor, right-aligned to it; a bubble already showing
     * is dismissed and rebuilt first.
     */
    private void showVideoTip(View anchor){

        if (bubblePopup != null && bubblePopup.isShowing() && !controller.getActivity().isClosing()) {
            try {
                bubblePopup.dismiss();
                bubblePopup = null;
            } catch (Exception e) {
                //ignored.
            }
        }

        if (bubblePopup == null){
            bubblePopup = createPopup(R.layout.pb_hint_bubble, R.style.menushow_l);
        }

        bubblePopup.getContentView().findViewById(R.id.icontip).setBackgroundResource(
                R.drawable.pb_favorite_video_hint_tr_dark);
        if (!controller.getActivity().isClosing()) {
            bubblePopup.getContentView().setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Measured with UNSPECIFIED specs so the bubble's natural width is known before it is
            // placed.
            bubblePopup.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Example: a 200 px bubble over a 40 px anchor gives xoff 160, and showing at -160
            // lines up both right edges.
            int xoff = bubblePopup.getContentView().getMeasuredWidth() - anchor.getWidth();
            try{
                bubblePopup.showAsDropDown(anchor, -xoff, 0);
            } catch (Exception e){
                //ignored.
            }
        }
    }

    /**
     * Toggles the security tip under the web icon. The text starts with a verdict line from
     * getSecurityLevel unless getSecurityState is 2, then adds certificate lines for state 1 or 2;
     * the background is green by default, red for level 2 and yellow for state 2, and because the
     * state check runs last, yellow wins over red.
     */
    private void showSecurityTip(View anchor) {
        if (titleTipPopup == null) {
            titleTipPopup = createPopup(R.layout.intl_private_browsing_titlebar_icontip, R.style.menushow_l);
        }

        if (titleTipPopup.isShowing()) {
            if (!controller.getActivity().isClosing()) {
                try {
                    titleTipPopup.dismiss();
                } catch (Exception e) {
                    //ignored.
                }
            }
        } else {
            int bg = R.drawable.pb_tips_green_bg;
            StringBuilder builder = new StringBuilder();
            int securityState = controller.getSecurityState();
            if (securityState != 2) {
                int securityLevel = controller.getSecurityLevel();
                if (securityLevel == 2) {
                    builder.append(getContext().getString(R.string.pb_navigationbar_tip_malicious));
                    bg = R.drawable.pb_tips_red_bg;
                } else if (securityLevel == 1) {
                    builder.append(getContext().getString(R.string.pb_navigationbar_tip_safe));
                } else {
                    builder.append(getContext().getString(R.string.pb_navigationbar_tip_unknown));
                }
            }

            // Example: state 1 with level 1 gives the safe line, a line break and the secure line
            // on green; state 2 gives only the two certificate lines on yellow, whatever the
            // level.
            switch (securityState) {
                case 1:
                    builder.append(System.getProperty("line.separator"));
                    builder.append(getContext().getString(R.string.pb_ssl_secure));
                    break;
                case 2:
                    builder.append(getContext().getString(R.string.pb_ssl_bad_certificate_title));
                    builder.append(System.getProperty("line.separator"));
                    builder.append(getContext().getString(R.string.pb_ssl_bad_certificate_subtitle));
                    bg = R.drawable.pb_tips_yellow_bg;
                    break;
            }

            titleTipPopup.getContentView().findViewById(R.id.icontip_text).setBackgroundResource(bg);
            ((TextView) titleTipPopup.getContentView().findViewById(R.id.icontip_text)).setText(builder
                    .toString());

            hideUrlSuggestions();
            if (!controller.getActivity().isClosing()) {
                // Example: a 48 px anchor gives an x offset of -24 + 10 = -14 px.
                int measuredWidth = anchor.getWidth() / 2;
                try {
                    titleTipPopup.showAsDropDown(anchor, -measuredWidth + 10, 0);
                } catch (Exception e) {
                    //ignored.
                }
            }
        }
    }

    /**
     * A non-forced change: accepted only when isHigherPriority allows it.
     */
    public void setTitleType(int type) {
    	applyTitleType(type, false);
    }

    /**
     * Switches the displayed title type: the old type's stored text is cleared and its exit step
     * runs (reset background, or stop the matching shield mode), then the new type's entry step
     * runs and the input is refreshed. Nothing happens while the bar is not VISIBLE, even when
     * forced, so callers that hide the bar reset it first. Without force the new type must have a
     * lower value than the current one.
     */
    public void applyTitleType(int type, boolean force) {
        int old_type = titleType;
        if (this.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!force) {
            if (!isHigherPriority(old_type, type)) {
                return;
            }
        }

    	titleType = type;
        // Re-applying the same type keeps its stored text and skips the exit step.
        if(old_type != type) {
            switch (old_type) {
                case NAVIGATIONBAR_URLTEXT_TITLE:
                    // putTitle here refreshes the input for the new type, since titleType was
                    // already assigned above.
                    putTitle(null, NAVIGATIONBAR_URLTEXT_TITLE);
                    resetInputBackground();
                    break;
                case PROTECTING_TITLE:
                    putTitle(null, PROTECTING_TITLE);
                    showProtectTitle();
                    break;
                case PERMISSION_TITLE:
                    putTitle(null, PERMISSION_TITLE);
                    showShoppingTitle();
                    break;
                case NORMAL_TITLE:
                    putTitle(null, NORMAL_TITLE);
                    break;
                case NAVIGATIONBAR_GOSEARCH_TITLE:
                    putTitle(null, NAVIGATIONBAR_GOSEARCH_TITLE);
                    break;
            }
        }
        switch (type) {
            case NAVIGATIONBAR_URLTEXT_TITLE:
            	playScanAnimation();
                refreshUrlText();
                break;
            case PROTECTING_TITLE:
                showProtectWarning();
                refreshUrlText();
                break;
            case PERMISSION_TITLE:
                playPermissionAnimation();
                refreshUrlText();
                break;
            case NORMAL_TITLE:
                // Seeds an empty NORMAL slot from the current page: a real URL is shown as is,
                // while a null or blank-page URL gives an empty field.
                if (titleTexts.get(NORMAL_TITLE) == null) {
                    String url = controller.getCurrentUrl();
                    if (url != null && !WebUtils.isBlankPage(url)) {
                        putTitle(url, NORMAL_TITLE);
                    } else {
                        putTitle("", NORMAL_TITLE);
                    }
                }
            	refreshUrlText();
                break;
            case NAVIGATIONBAR_GOSEARCH_TITLE:
                // Same seeding for the search slot when it holds nothing.
                if (titleTexts.get(NAVIGATIONBAR_GOSEARCH_TITLE) == null) {
                    String url = controller.getCurrentUrl();
                    if (url != null && !WebUtils.isBlankPage(url)) {
                        putTitle(url, NAVIGATIONBAR_GOSEARCH_TITLE);
                    } else {
                        putTitle("", NAVIGATIONBAR_GOSEARCH_TITLE);
                    }
                }
                refreshUrlText();
                break;
        }
    }

    public int getTitleType() {
        return titleType;
    }


    /**
     * Forced so it works from any title type, including the search type that no non-forced change
     * can replace.
     */
    public void resetToUrlTitle() {
        applyTitleType(NORMAL_TITLE, true);
    }

    // a title type may only replace one with a higher value
    private boolean isHigherPriority(int oldV, int newV) {
        // Values: search -1, protecting 0, permission 1, normal 2, url text 3. Example: from
        // NORMAL (2) a change to PROTECTING (0) passes, while from PROTECTING a change to NORMAL
        // or URLTEXT (3) is refused.
        if (oldV > newV) {
            return true;
        }
        if (AppLog.enabled) AppLog.debug(TAG, "Check priority failed, oldVal= " + oldV + " newVal= " + newV);
        return false;
    }

    /**
     * Storing text for a type that is not shown only updates the map; refreshUrlText shows the
     * slot of the current type.
     */
    public void putTitle(String titleText, int type) {
        titleTexts.put(type, titleText);
        refreshUrlText();
    }

    /**
     * Clamps the caret to the text length: with text "abc" a request for 5 puts it at 3. Errors
     * from setSelection are logged and dropped.
     */
    public void setTextSelection(int selection) {
        try {
            if (urlInput.getText() != null) {
                if (urlInput.getText().toString().length() >= selection) {
                    urlInput.setSelection(selection);
                } else {
                    urlInput.setSelection(urlInput.getText().toString().length());
                }
            } else {
                urlInput.setSelection(0);
            }
        } catch (Exception e) {
            if (AppLog.enabled) AppLog.error(TAG, "setTextSelection" + " exception " + e.getMessage());
        }
    }

    public int getTextSelectionStart() {
        return urlInput.getSelectionStart();
    }

    public int getTextSelectionEnd() {
        return urlInput.getSelectionEnd();
    }

    /**
     * Returns an empty string for a type with no stored text, so callers need no null check.
     */
    public String getTitleText(int type) {
        String string = titleTexts.get(type);
        if (string == null) {
            return "";
        }
        return string;
    }

    /**
     * Copies the current type's slot into the input. An unknown type or a null slot leaves the
     * input as it is, and identical text is not set again. The search type selects everything so
     * typing replaces it; other types put the caret at the start.
     */
    private void refreshUrlText() {
        String text;
        switch (titleType) {
            case NORMAL_TITLE:
                text = titleTexts.get(NORMAL_TITLE);
                break;
            case NAVIGATIONBAR_URLTEXT_TITLE:
                text = titleTexts.get(NAVIGATIONBAR_URLTEXT_TITLE);
                break;
            case NAVIGATIONBAR_GOSEARCH_TITLE:
                text = titleTexts.get(NAVIGATIONBAR_GOSEARCH_TITLE);
                break;
            case PROTECTING_TITLE:
                text = titleTexts.get(PROTECTING_TITLE);
                break;
            case PERMISSION_TITLE:
                text = titleTexts.get(PERMISSION_TITLE);
                break;
            default:
                return;
        }
        if (text != null) {
            if (!urlInput.getText().toString().equals(text)) {
                urlInput.setText(text);
            }
            if (titleType == NAVIGATIONBAR_GOSEARCH_TITLE) {
                urlInput.selectAll();
            } else {
                urlInput.setSelection(0);
            }
        }
    }

    public void clearShieldClick() {
        // Replays the mask fade-in on the web icon.
        playMaskAnimation();
    }

    /**
     * Title types; their numeric order is also the priority used by isHigherPriority, lower values
     * replacing higher ones.
     */
    public static final int NORMAL_TITLE = 2;
    static final int NAVIGATIONBAR_GOSEARCH_TITLE = -1;
    static final int NAVIGATIONBAR_URLTEXT_TITLE = 3;
    static final int PROTECTING_TITLE = 0;
    static final int PERMISSION_TITLE = 1;

    /**
     * Shield modes stored in ShieldAnimator.runningState; both nonzero because 0 means idle.
     */
    static final int PERMISSION_MODE = 2;
    static final int SHOPPING_MODE = 1;

    /**
     * Stores the warning text under PROTECTING_TITLE and starts a shield run with a 3400 ms tail,
     * so it lasts about 3.4 s; when it ends the bar returns to NORMAL_TITLE if the warning is
     * still shown. applyTitleType calls this on entering PROTECTING_TITLE and refreshes the input
     * afterwards.
     */
    public void showProtectWarning() {
        putTitle(getContext().getString(R.string.pb_navigationbar_protect_warning), PROTECTING_TITLE);
        shieldAnimator.setStartOffset(3400);
        shieldAnimator.startShieldAnimation(SHOPPING_MODE);
        playMaskAnimation();
    }

    /**
     * Cancels the shield run only if it is in SHOPPING_MODE; called when PROTECTING_TITLE is left.
     */
    public void showProtectTitle() {
        stopShieldAnimation(SHOPPING_MODE);
    }

    /**
     * Skips when no permission animator exists or a shield run is active; otherwise resets the
     * toolbar helper, makes permissionAnimator the shared shieldAnimator so later checks and
     * cancels act on it, and starts it in PERMISSION_MODE.
     */
    public void playPermissionAnimation() {
        if (permissionAnimator == null) {
            return;
        }

        if (shieldAnimator != null && shieldAnimator.isAnimating()) {
            if (AppLog.enabled) AppLog.debug(TAG, "skip playPermissionProtectionAnimation()");
            return; //just skip it
        }

        controller.getToolbarHelper().reset();

        shieldAnimator = permissionAnimator;
        shieldAnimator.startShieldAnimation(PERMISSION_MODE);


        playMaskAnimation();
    }

    /**
     * Cancels the shield run only if it is in PERMISSION_MODE; called when PERMISSION_TITLE is
     * left.
     */
    public void showShoppingTitle() {
        stopShieldAnimation(PERMISSION_MODE);
    }

    private void stopShieldAnimation(int refState) {
        if (shieldAnimator != null && shieldAnimator.isAnimating()) {
            shieldAnimator.finishIfPending(refState);
        }
    }

    /**
     * Fades the mask icon in from transparent while shrinking it from 200% to 100% around the
     * point 50 px, 50 px; both parts wait 300 ms and last 500 ms, ending 800 ms after the start.
     * The view is made visible right after starting so it stays shown once the animation ends.
     */
    public void playMaskAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, 50, 50);
        scaleAnimation.setDuration(500);
        scaleAnimation.setStartOffset(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setStartOffset(300);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        webIconMask.startAnimation(animationSet);
        webIconMask.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike toggleMenu, this keeps the popup reference, so the next open reuses it without
     * rebuilding.
     */
    public void dismissMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            try {
                menuPopup.dismiss();
            } catch (Exception e) {
                //ignored
            }
        }
    }

    /**
     * A request to show stop while the clear button is not GONE becomes INVISIBLE, keeping its
     * space but not its icon.
     */
    public void setStopButtonVisibility(int visibility) {
        if (visibility == View.VISIBLE && clearTextButton.getVisibility() != View.GONE) {
            visibility = View.INVISIBLE;
        }
        stopButton.setVisibility(visibility);
    }

    /**
     * Same rule as for the stop button.
     */
    public void setReloadButtonVisibility(int visibility) {
        if (visibility == View.VISIBLE && clearTextButton.getVisibility() != View.GONE) {
            visibility = View.INVISIBLE;
        }
        reloadButton.setVisibility(visibility);
    }

    /**
     * Keeps clear, stop and reload from showing together. Showing clear (VISIBLE or INVISIBLE)
     * sends a visible stop button to GONE and a visible reload button to INVISIBLE; hiding clear
     * (GONE) brings back whichever of the two is INVISIBLE. So after a show and then a hide,
     * reload returns while stop, already GONE, stays hidden.
     */
    public void setClearTextButtonVisibility(int visibility) {
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
            if (stopButton.getVisibility() == View.VISIBLE) {
                stopButton.setVisibility(View.GONE);
            }
            if (reloadButton.getVisibility() == View.VISIBLE) {
                reloadButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (stopButton.getVisibility() == View.INVISIBLE) {
                stopButton.setVisibility(View.VISIBLE);
            }
            if (reloadButton.getVisibility() == View.INVISIBLE) {
                reloadButton.setVisibility(View.VISIBLE);
            }
        }
        clearTextButton.setVisibility(visibility);

    }

    /**
     * Gives the menu button pressed feedback: a press makes its background fully opaque and
     * cancels any running fade, and up or cancel fades it to 0 over 200 ms. Returns false so the
     * click still reaches onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.menu_button) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
                fadeAnimator.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Listeners are removed and the field cleared so the next press does not
                        // cancel a finished animator.
                        fadeAnimator.removeAllListeners();
                        fadeAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        menuButtonBg.setAlpha(0F);
                        fadeAnimator.removeAllListeners();
                        fadeAnimator = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float alpha = (Float) animation.getAnimatedValue();
                        menuButtonBg.setAlpha(alpha);
                    }
                });
                fadeAnimator.setDuration(200);
                fadeAnimator.start();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                menuButtonBg.setAlpha(1F);
            }
        }
        return false;
    }

    public void hideUrlSuggestions() {
        if (urlInput != null) {
            urlInput.dismissSuggestions();
        }
    }

    public boolean isUrlFocused() {
        if (urlInput != null) {
            return urlInput.isFocused();
        }
        return false;
    }

    /**
     * Requests focus and opens the keyboard; the focus listener then switches to the search title.
     */
    public void focusUrlInput() {
        if (urlInput != null) {
            urlInput.requestFocus();
            urlInput.showSoftInput();
        }
    }

    /**
     * Dismisses suggestions before dropping focus; the focus listener then restores the page URL
     * title.
     */
    public void clearUrlFocus() {
        if (urlInput != null) {
            urlInput.dismissSuggestions();
            urlInput.clearFocus();
        }
    }

    /**
     * Does nothing until ensureMenu has created the forward item; a disabled item is drawn at 35%
     * alpha.
     */
    public void setForwardButtonEnabled(boolean enabled) {
        if (forwardButton == null) {
            return;
        }

        forwardButton.setEnabled(enabled);
        if (enabled) {
            forwardButton.setAlpha(1.0F);
        } else {
            forwardButton.setAlpha(0.35F);
        }
    }

    /**
     * Same pattern for the bookmark item created in ensureMenu.
     */
    public void setBookmarkButtonEnabled(boolean enabled) {
        if (bookmarkButton == null) {
            return;
        }

        bookmarkButton.setEnabled(enabled);
        if (enabled) {
            bookmarkButton.setAlpha(1.0F);
        } else {
            bookmarkButton.setAlpha(0.35F);
        }
    }

    /**
     * Switches the bookmark glyph between its on and off icon-font strings, with a fixed color
     * when on and pb_spygrey_mid when off; does nothing before ensureMenu.
     */
    public void setBookmarkChecked(boolean checked) {
        if (bookmarkIcon == null) {
            return;
        }

        if (checked) {
            bookmarkIcon.setText(R.string.iconfont_bookmark_on);
            bookmarkIcon.setTextColor(Color.parseColor("#f2c279"));
        } else {
            bookmarkIcon.setText(R.string.iconfont_bookmark_off);
            bookmarkIcon.setTextColor(getResources().getColor(R.color.pb_spygrey_mid));
        }
    }

    /**
     * Picks the mask icon: the green icon while a shield run is active, otherwise the plain icon
     * tinted by page state, checked in order: certificate state 2, then security level 2 or max
     * progress 2, then level 1, else no tint. Any open security tip is dismissed because its text
     * may no longer match.
     */
    public void updateMaskIcon() {
        if (shieldAnimator != null && shieldAnimator.isAnimating()) {
            webIconMask.setImageResource(R.drawable.intl_private_browsing_mask_icon_green);
        } else {
            webIconMask.setImageResource(R.drawable.intl_private_browsing_mask_icon);
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same resource.
            Drawable drawable = webIconMask.getDrawable().mutate();

            if (controller.getSecurityState() == 2) {
                drawable.setColorFilter(Color.parseColor("#ebbf2a"), PorterDuff.Mode.SRC_ATOP);
            } else if (controller.getSecurityLevel() == 2 ||
                    controller.getMaxProgress() == 2) {
                drawable.setColorFilter(Color.parseColor("#bf0d34"), PorterDuff.Mode.SRC_ATOP);
            } else if (controller.getSecurityLevel() == 1) {
                drawable.setColorFilter(Color.parseColor("#40db59"), PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.clearColorFilter();
            }
        }

        if (titleTipPopup != null && titleTipPopup.isShowing()) {
            titleTipPopup.dismiss();
        }
    }

    public ImageView getBadge() {
        return badge;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Looks up and wires every child view; the layout must contain each id used here, since most
     * are dereferenced at once. The video button's appear animation is built once here and reused.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        pbUrlView = findViewById(R.id.pb_url_view);
        urlScanView = findViewById(R.id.url_scan_view);

        checkingStatusLayout = findViewById(R.id.pb_checking_status_layout);
        shieldIcon = findViewById(R.id.pb_shield_icon);
        shoppingStatusLayout = findViewById(R.id.pb_shopping_status_layout);
        shoppingStatus = findViewById(R.id.pb_shopping_status);

        menuButton = findViewById(R.id.menu_button);
        menuButton.setOnClickListener(this);
        menuButton.setOnTouchListener(this);

        menuButtonBg = findViewById(R.id.menu_button_bg);

        videoDownloadButton = findViewById(R.id.pb_video_download_button);
        videoDownloadButton.setOnClickListener(this);

        //---------------------------- Set video download button appear animation -----------------------------
        //alpha: -> 1
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(videoDownloadButton, "alpha", 1);
        animator1.setDuration(500);
        //scale: -> 1.0
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(videoDownloadButton, "scaleX", 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(videoDownloadButton, "scaleY", 1.0f);
        AnimatorSet animator2 = new AnimatorSet();
        animator2.playTogether(scaleX, scaleY);
        animator2.setDuration(500);
        // Single-value ObjectAnimators start from the view's current value, which
        // setVideoButtonVisible presets to 0 alpha and 1.2 scale.
        protectAnimator = new AnimatorSet();
        protectAnimator.playTogether(animator1, animator2);
        protectAnimator.setDuration(500);
        protectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the button has appeared, the one-time hint check is posted; showing the
                // hint clears the first-time preference so later checks skip it.
                videoDownloadButton.setVisibility(View.VISIBLE);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (shouldShowVideoButton()){
                            showVideoTip(videoDownloadButton);
                            BrowsingPrefs.getInstance().setDownloadVideoFirstTime(false);
                        }
                    }
                });
            }
        });

        urlInput = findViewById(R.id.autoCompleteTextView);
        // Bridges the input's callbacks: typed text updates the clear button, the suggestion
        // loader, the bus and the search slot, and a submitted query is posted as CodedMessage(0,
        // query).
        urlInput.setCallback(new UrlInputView.Callback() {
            @Override
            public void onQueryChanged(Object text) {
                onTextChanged((String) text);
            }

            public void submitQuery(String query) {
                clearUrlFocus();

                // An empty query only drops focus.
                if (!TextUtils.isEmpty(query)) {
                    if (controller == null || controller.getEventBus() == null) {
                        return;
                    }

                    controller.getEventBus().post(new CodedMessage(0, query));
                }
            }

            @Override
            public void onQuerySubmitted(Object text) {
                submitQuery((String) text);
            }

            public void onTextChanged(String text) {
                boolean isUrlFocused = urlInput.isFocused();
                if (isUrlFocused) {
                    // Empty text sets the clear button INVISIBLE rather than GONE, keeping stop
                    // and reload hidden while the field stays focused.
                    if (TextUtils.isEmpty(text)) {
                        setClearTextButtonVisibility(View.INVISIBLE);
                    } else {
                        setClearTextButtonVisibility(View.VISIBLE);
                    }
                }

                if (getTitleType() == NAVIGATIONBAR_GOSEARCH_TITLE) {
                    if (!URLUtil.isNetworkUrl(text)) {
                        suggestionHelper.setQuery(text.toString());
                    }
                }

                if (controller != null && controller.getEventBus() != null) {
                    controller.getEventBus().post(new BoolStringPair(getTitleType() == NAVIGATIONBAR_GOSEARCH_TITLE, text));
                }

                // Typed text is kept in the search slot, so a refresh while searching shows what
                // was typed.
                titleTexts.put(NAVIGATIONBAR_GOSEARCH_TITLE, text);
            }
        });

        clearTextButton = findViewById(R.id.clear_text_button);
        clearTextButton.setOnClickListener(this);

        stopButton = findViewById(R.id.stop_button);
        stopButton.setOnClickListener(this);

        reloadButton = findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(this);

        topLayout = findViewById(R.id.navigationBarTopLayout);
        inputBoxLayout = findViewById(R.id.navigationbarInputboxLayout);
        // Tapping anywhere on the box focuses the input.
        inputBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusUrlInput();
            }
        });

        // On focus the box gets the transition background, the overlay is shown and the search
        // title applied; on blur it gets the plain background, the overlay is hidden, the current
        // URL becomes the NORMAL text and NORMAL is forced. Both paths first close toolbar popups,
        // cancel any shield run and reset background transitions, and end by posting
        // FocusChangedEvent and NamedToggle. Does nothing until bind supplies a controller with an
        // overlay view.
        urlInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (controller == null || controller.getOverlayView() == null) {
                    return;
                }

                Drawable drawable;
                if (focused) {
                    drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.pb_transition_titlebar_normal_to_protecting);
                }
                else {
                    drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.intl_private_browsing_fake_search_bar_bg);
                }

                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT > 15) {
                    inputBoxLayout.setBackground(drawable);
                } else {
                    inputBoxLayout.setBackgroundDrawable(drawable);
                }

                if(controller.getToolbarHelper() != null) {
                	controller.getToolbarHelper().hidePopups();
                }

                if (shieldAnimator != null && shieldAnimator.isAnimating()) {
                    shieldAnimator.cancelAnimation();
                }

                resetInputBackground();
                if (focused) {
                    controller.showOverlay();
                    // Search has the lowest value, so this non-forced change is accepted from any
                    // other title.
                    setTitleType(NAVIGATIONBAR_GOSEARCH_TITLE);
                    if (!TextUtils.isEmpty(urlInput.getText())) {
                        setClearTextButtonVisibility(View.VISIBLE);
                    }
                } else {
                    controller.hideOverlay();
                    String url = controller.getCurrentUrl();
                    // A null URL leaves the NORMAL slot as it was.
                    if (url != null) {
                        if (WebUtils.isBlankPage(url)) {
                            putTitle("", NORMAL_TITLE);
                        } else {
                            putTitle(url, NORMAL_TITLE);
                        }
                    }
                	resetToUrlTitle();
                    setClearTextButtonVisibility(View.GONE);
                }

                controller.getEventBus().post(new FocusChangedEvent(focused));

                if (controller != null && controller.getEventBus() != null) {
                    controller.getEventBus().post(new NamedToggle(urlInput.getText().toString(), focused));
                }
            }
        });

        webIcon = findViewById(R.id.web_icon);
        // Tapping the web icon toggles the security tip.
        webIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSecurityTip(v);
            }
        });

        webIconMask = findViewById(R.id.web_icon_mask);
        badge = findViewById(R.id.badge);

    }

    /**
     * Stores the flag and rechecks the video hint on a later pass of the UI thread.
     */
    public void onEventMainThread(BooleanFlag f){
        flagEnabled = f.enabled;
        post(new Runnable() {
            @Override
            public void run() {
                if (shouldShowVideoButton()){
                    showVideoTip(videoDownloadButton);
                    BrowsingPrefs.getInstance().setDownloadVideoFirstTime(false);
                }
            }
        });
    }

    /**
     * Navigation event type 2 hides the video button.
     */
    public void onEventMainThread(NavigationEvent event) {
        if (event.getType() == 2){
            setVideoButtonVisible(false);
        }
    }

    public void onEventMainThread(ShortcutStateEvent e) {
        updateShortcutVisibility();
    }
    /**
     * Shows the create-shortcut menu item only while the helper reports the fake component
     * enabled, changing visibility only when it differs; does nothing before ensureMenu builds the
     * menu.
     */
    private void updateShortcutVisibility() {
        if (shortcutButton == null) return;
        if (PrivateBrowsingHelper.isFakeComponentEnabled(getContext().getApplicationContext())) {
            if (shortcutButton.getVisibility() != View.VISIBLE) {
                shortcutButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (shortcutButton.getVisibility() != View.GONE) {
                shortcutButton.setVisibility(View.GONE);
            }
        }

    }

    private void dismissBubble(){
        if (bubblePopup != null){
            bubblePopup.dismiss();
        }
    }
    /**
     * Installs the transition background so the shield and scan animations have a
     * TransitionDrawable to play.
     */
    public void onEventMainThread(TitleBarProtectingEvent e) {

        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.pb_transition_titlebar_normal_to_protecting);
        if (Build.VERSION.SDK_INT > 15) {
            inputBoxLayout.setBackground(drawable);
        } else {
            inputBoxLayout.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Restores the plain background, empties the NORMAL text and hides the stop, reload and video
     * buttons.
     */
    public void onEventMainThread(TitleBarResetEvent e) {
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.intl_private_browsing_fake_search_bar_bg);
        if (Build.VERSION.SDK_INT > 15) {
            inputBoxLayout.setBackground(drawable);
        } else {
            inputBoxLayout.setBackgroundDrawable(drawable);
        }

        putTitle("", NORMAL_TITLE);
        setStopButtonVisibility(View.GONE);
        setReloadButtonVisibility(View.GONE);

        setVideoButtonVisible(false);
    }

    /**
     * Selection 0 rechecks the video hint on a later pass of the UI thread; any other selection
     * closes the bubble.
     */
    public void onEventMainThread(SelectionHolder e) {
        if (e.getSelection() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                   if (shouldShowVideoButton()){
                       showVideoTip(videoDownloadButton);
                       BrowsingPrefs.getInstance().setDownloadVideoFirstTime(false);
                   }
                }
            });
        } else {
            dismissBubble();
        }
    }

    public void resetInputBackground() {
        // A sweep in progress hides the scan view through its cancel listener; the background then
        // snaps back to its first layer.
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        Drawable drawable = inputBoxLayout.getBackground();
        if (drawable instanceof TransitionDrawable) {
            ((TransitionDrawable) drawable).resetTransition();
        }
    }

    /**
     * Waits for the next pre-draw of the scan view's parent so its width is known, then plays in
     * order: a 1000 ms sweep from -50 dp to width + 50 dp, a 1000 ms sweep back, a 300 ms forward
     * background transition, a 4400 ms hold, and a 300 ms reverse transition that forces
     * NORMAL_TITLE if the URL-text title is still shown. Example: width 1000 px with 50 dp = 100
     * px sweeps from -100 to 1100.
     */
    public void playScanAnimation() {
        final View imageView = ViewFinder.find(topLayout, R.id.url_scan_view);
        final View parent = (View)imageView.getParent();
        if (parent == null || parent.getViewTreeObserver() == null){
            return;
        }
        parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the setup runs on one pre-draw only.
                parent.getViewTreeObserver().removeOnPreDrawListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
            int width = parent.getWidth();
            final int  offset = ScreenMetrics.dpToPx(50.0F);
            imageView.setLayoutParams(params);
            // A previous scan is cancelled before the new set replaces it.
            if (scanAnimator != null) {
                scanAnimator.cancel();
            }
            scanAnimator = new AnimatorSet();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, -offset, width + offset);
            animator1.removeAllListeners();
            animator1.setDuration(1000);
            animator1.setInterpolator(new AccelerateDecelerateInterpolator());
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    imageView.setX(-offset);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    imageView.setVisibility(View.GONE);
                }
            });
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, width + offset, -offset);
            animator3.removeAllListeners();
            animator3.setDuration(1000);
            animator3.setInterpolator(new AccelerateDecelerateInterpolator());
            animator3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    imageView.setVisibility(View.GONE);
                }
            });
            ValueAnimator animator2 = ValueAnimator.ofInt(0, 300);
            animator2.setDuration(300);
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Drawable drawable = inputBoxLayout.getBackground();
                    if (drawable instanceof TransitionDrawable) {
                        ((TransitionDrawable) drawable).startTransition(300);
                    }
                }
            });
            ValueAnimator animator4 = ValueAnimator.ofInt(0, 4400);
            animator4.setDuration(4400);
            ValueAnimator animator5 = ValueAnimator.ofInt(0, 300);
            animator5.setDuration(300);
            animator5.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Drawable drawable = inputBoxLayout.getBackground();
                    if (drawable instanceof TransitionDrawable) {
                        ((TransitionDrawable) drawable).reverseTransition(300);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (getTitleType() == NAVIGATIONBAR_URLTEXT_TITLE) {
                        resetToUrlTitle();
                    }
                }
            });
            // The later setStartDelay call replaces this one, so the set starts 500 ms after
            // start() and the whole run lasts 7.5 s.
            scanAnimator.setStartDelay(1000);
            scanAnimator.playSequentially(animator1, animator3, animator2, animator4, animator5);
            scanAnimator.setStartDelay(500);
            scanAnimator.start();
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    /**
     * Puts the query into the search slot, makes the bar visible before focusing because
     * applyTitleType ignores a hidden bar, and hands the search URL to the input.
     */
    public void onEventMainThread(FakeSearchBarClickEvent event) {
        if (AppLog.enabled) {
            AppLog.debug(TAG, "OnFakeSearchBarClickedEvent");
        }

        putTitle(event.getQuery(), -1);
        setVisibility(View.VISIBLE);
        focusUrlInput();
        urlInput.setSearchUrl(event.getSearchUrl());

        LandingViewController.isVisible();
    }

    /**
     * For scene targets 0, 1 and 2 the title is forced back to NORMAL before hiding, since
     * applyTitleType ignores a bar that is already hidden; other targets change nothing.
     */
    public void onEventMainThread(Transition event) {
        if (AppLog.enabled) {
            AppLog.debug(TAG, "OnEnterSceneEvent");
        }

        switch (event.getTo()) {
            case 0:
                resetToUrlTitle();
                setVisibility(View.GONE);
                break;
            case 1:
                resetToUrlTitle();
                setVisibility(View.GONE);
                break;
            case 2:
                resetToUrlTitle();
                setVisibility(View.GONE);
                break;
        }
    }
}
