/*
 * Runs the fullscreen video overlay for a web page: the page's custom view goes into videoLayout,
 * and a control panel (lock, download, favorite), an ad banner and one-off hint views sit on top
 * of it. showCustomView registers this object on the tab's event bus, injects player scripts
 * through playerController and starts the controls' auto-hide timer; hideCustomView undoes this.
 * Between the two calls, IndexHolder events and Handler messages drive the hints, the ad timing
 * and the play/pause state. The shared locked flag blocks touches to the video, turns Back into a
 * leave-or-resume dialog and disables the download and ad clicks. On API levels where controls are
 * unsupported, only the custom view and the event-bus registration are handled.
 */
package fentedex.privacy.antivirus.privatebrowsing.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.app.R;
import com.ralrilin.security.util.ScreenMetrics;
import com.ralrilin.security.util.ViewFinder;

import fentedex.privacy.antivirus.common.ui.MessageDialogView;
import fentedex.privacy.antivirus.webview.VideoEnabledWebChromeClient;
import fentedex.privacy.antivirus.webview.VideoEnabledWebView;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingConfig;
import fentedex.privacy.antivirus.privatebrowsing.ad2.ShoppingAdView;
import fentedex.privacy.antivirus.privatebrowsing.event.ActivityRequest;
import fentedex.privacy.antivirus.privatebrowsing.event.BooleanFlag;
import fentedex.privacy.antivirus.privatebrowsing.event.IndexHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.VideoDownloadableEvent;
import fentedex.privacy.antivirus.privatebrowsing.javascript.JsEngine;
import fentedex.privacy.antivirus.privatebrowsing.javascript.VideoJsBridge;
import fentedex.privacy.antivirus.privatebrowsing.ui.VideoPlayLayout;

public class FullscreenVideoController implements Handler.Callback, View.OnClickListener, View.OnKeyListener {
    /**
     * False on KitKat and on Jelly Bean and older, true otherwise. When false, the constructor
     * returns before the control, ad and animator fields are set, so those fields stay null and
     * every later use must sit behind this flag.
     */
    private static final boolean controlsSupported = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN ? false : true;
    private VideoJsBridge playerController;
    private VideoPlayLayout videoLayout;

    private TextView favoriteButton;

    private TextView lockButton;

    private TextView downloadButton;

    private TextView downloadCheckedIcon;
    private View controlPanel;
    private ViewGroup container;

    private View hintView;

    private Handler handler;

    /**
     * Guards event-bus registration so that repeated showCustomView calls register once and
     * hideCustomView unregisters only after a matching registration.
     */
    private boolean customViewShown;

    private WebView webView;

    private BrowserController browserTab;

    /**
     * While true, videoLayout swallows touches, Back opens the password dialog, and clicks on
     * download and the ad are ignored.
     */
    private boolean locked;
    private Toast lockToast;

    private Toast statusToast;

    private MessageDialogView passwordDialog;
    private VideoEnabledWebChromeClient fullscreenCallback;
    /**
     * Milliseconds before MSG_SHOW_AD marks the ad ready. scheduleAd overwrites it from config,
     * and a negative config value means no ad is scheduled.
     */
    private int adDelay = 6000;
    private ViewGroup adLayout = null;
    private ViewGroup adPlaceholder = null;

    private boolean favorite = false;
    private ShoppingAdView adManager = null;
    private ShoppingAdView.AdListener adCallback = null;
    /**
     * Set by MSG_SHOW_AD. Cleared by closeAd and hideCustomView. It is one of the three conditions
     * canShowAd requires.
     */
    private boolean adReady = false;
    private ObjectAnimator adHideAnimator = null;
    private ObjectAnimator adShowAnimator = null;

    /**
     * Updated from the page's pause and play events. While false, hiding the controls leaves the
     * ad banner on screen.
     */
    private boolean playing = true;

    VideoDownloadTask downloadTask = null;
    private Toast hintToast;
    /**
     * Set once the user closes the ad. While set, canShowAd returns false, so the banner is not
     * shown again.
     */
    private boolean adClosed = false;

    /**
     * Set by VideoDownloadableEvent and cleared in hideCustomView. Showing the download button
     * through setDownloadVisibility requires it.
     */
    private boolean downloadable = false;

    public FullscreenVideoController(ViewGroup container, VideoEnabledWebView webView, BrowserController tab, VideoEnabledWebChromeClient callback) {
        fullscreenCallback = callback;
        adManager = new ShoppingAdView(tab.getActivity());
        // When the ad manager reports an ad shown, the controls are re-shown only if canShowAd
        // passes. That also restarts the auto-hide timer and fades in the banner.
        adCallback = new ShoppingAdView.AdListener() {
            @Override
            public void onAdShown() {
                if (canShowAd()) {
                    setControlsVisibility(View.VISIBLE);
                }
            }
        };
        adManager.setListener(adCallback);

        browserTab = tab;
        this.webView = webView;

        this.container = container;
        ((VideoPlayLayout) container).setOnInterceptTouchEventListener(new VideoTouchListener(tab, container));
        //handle back key
        container.setFocusableInTouchMode(true);
        // Focusable-in-touch-mode lets the container hold focus so onKey can catch Back while
        // locked.
        container.setOnKeyListener(this);

        videoLayout = container.findViewById(R.id.video_view_base);
        // Intercepting returns locked, so touches go to videoLayout's own listener only while
        // locked. That listener consumes them, and the video view underneath gets nothing.
        videoLayout.setOnInterceptTouchEventListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return locked;
            }
        });
        videoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        handler = new Handler(this);

        // Stop here on unsupported API levels. Everything below creates the control, ad and
        // animator state.
        if (!controlsSupported) {
            return;
        }

        controlPanel = container.findViewById(R.id.left_control_panel);
        controlPanel.setVisibility(View.VISIBLE);

        lockButton = container.findViewById(R.id.locker);
        lockButton.setOnClickListener(this);
        lockButton.setVisibility(View.VISIBLE);
        applyRipple(lockButton);

        downloadButton = container.findViewById(R.id.pb_video_download_btn);
        downloadButton.setOnClickListener(this);
        downloadButton.setVisibility(View.GONE);
        applyRipple(downloadButton);

        downloadCheckedIcon = container.findViewById(R.id.download_checked);

        favoriteButton = container.findViewById(R.id.pb_favorite);
        favoriteButton.setOnClickListener(this);
        applyRipple(favoriteButton);

        adLayout = container.findViewById(R.id.pb_video_ad_layout);
        final TextView adCloseView = (TextView) ViewFinder.find(adLayout, R.id.pb_video_ad_close);
        // Runs once after layout, when the close button's hit rect is known, and then removes
        // itself. It widens the touch area through a TouchDelegate on the parent. Returning true
        // lets the frame draw.
        adCloseView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        adCloseView.getViewTreeObserver().removeOnPreDrawListener(this);

                        Rect rect = new Rect();
                        adCloseView.getHitRect(rect);

                        // The right edge grows by the 26dp constant and the bottom edge by the
                        // 30dp one. Both are converted to pixels for the current screen.
                        rect.right += ScreenMetrics
                                .dpToPx(CLOSE_BUTTON_HEIGHT_AXIS_TOUCH_OFFSET_DP);
                        rect.bottom += ScreenMetrics
                                .dpToPx(CLOSE_BUTTON_WIDTH_AXIS_TOUCH_OFFSET_DP);

                        TouchDelegate touchDelegate = new TouchDelegate(rect, adCloseView);
                        ((View) adCloseView.getParent()).setTouchDelegate(touchDelegate);

                        return true;
                    }
                }
        );

        adPlaceholder = container.findViewById(R.id.pb_video_ad_place_holder);
        adManager.attachView(adPlaceholder);
        // Slides the banner up by the ad height dimension. When it ends, the banner is set GONE
        // and its translation is reset to 0, so the next fade-in starts in place.
        adHideAnimator = ObjectAnimator.ofFloat(adLayout, "translationY",
                -tab.getActivity().getResources().getDimension(R.dimen.pb_video_ad_height));
        adHideAnimator.setDuration(500);
        adHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                adLayout.setVisibility(View.GONE);
                adLayout.setTranslationY(0);
            }
        });

        // Fades alpha to 1. setAdVisibility sets alpha to 0 before starting it.
        adShowAnimator = ObjectAnimator.ofFloat(adLayout, "alpha", 1);
        adShowAnimator.setDuration(500);

        adPlaceholder.setOnClickListener(this);
        container.findViewById(R.id.pb_video_ad_close).setOnClickListener(this);
    }

    /**
     * Gives the button a white oval background that appears only in the pressed state. The
     * gradient radius is half the icon background size, for example 48dp gives a 24dp radius.
     */
    private void applyRipple(View v) {
        GradientDrawable round = (GradientDrawable) v.getResources()
                .getDrawable(R.drawable.gen_oval_gradient_white);
        round.setGradientRadius(v.getResources()
                .getDimension(R.dimen.pb_video_control_icon_background_size)/2.0f);
        StateListDrawable pressed = new StateListDrawable();
        pressed.addState(new int[]{android.R.attr.state_pressed}, round);
        v.setBackgroundDrawable(pressed);
    }

    /**
     * Posts a synthetic event after delayMillis. Each event shares the down time startTime, so the
     * DOWN and UP pair read as one gesture, and takes its event time from when it runs.
     */
    private void dispatchTouchDelayed(final View v, final float x, final float y, final long startTime,
                                      final int action, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MotionEvent event = MotionEvent.obtain(startTime, SystemClock.uptimeMillis(),
                        action, x, y, 0);
                v.dispatchTouchEvent(event);
            }
        }, delayMillis);
    }

    /**
     * Taps the centre of the target. For example, getX 0 and width 1081 give x = 0 + 540, because
     * width / 2 is integer division. UP follows DOWN by 20ms.
     */
    private void simulateTap(View target) {
        long startTime = SystemClock.uptimeMillis();
        float x = target.getX() + target.getWidth() / 2;
        float y = target.getY() + target.getHeight() / 2;
        dispatchTouchDelayed(target, x, y, startTime, MotionEvent.ACTION_DOWN, 0);
        dispatchTouchDelayed(target, x, y, startTime, MotionEvent.ACTION_UP, 20);
    }

    /**
     * Builds a toast from the lock prompt layout. The icon is an icon-font string, so it is set as
     * text. The toast sits top-centre, 25dp down.
     */
    private Toast createLockToast(int iconId, int textId) {
        Context context = container.getContext();
        Toast toast = new Toast(context);
        View toastView = View.inflate(context, R.layout.pb_video_lock_prompt, null);
        TextView toastIcon = toastView.findViewById(R.id.pb_video_locking_toast_icon);
        toastIcon.setText(iconId);
        TextView toastText = toastView.findViewById(R.id.pb_video_locking_toast_text);
        toastText.setText(textId);
        toast.setView(toastView);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenMetrics.dpToPx(25));
        return toast;
    }

    /**
     * A reset used when leaving fullscreen. Unlike setLockedState, it changes no button
     * visibility.
     */
    private void unlockControls() {
        locked = false;

        if (lockToast != null) {
            lockToast.cancel();
        }
        lockButton.setText(R.string.iconfont_screen_unlocked);
    }

    /**
     * Locking hides both favorite and download. Unlocking re-shows only download, and only if
     * setDownloadVisibility allows it.
     */
    private void setLockedState(boolean locked) {
        this.locked = locked;

        if (lockToast != null) {
            lockToast.cancel();
        }

        if (locked) {
            lockButton.setText(R.string.iconfont_screen_locked);
            favoriteButton.setVisibility(View.GONE);
            setDownloadVisibility(View.GONE);
        } else {
            lockButton.setText(R.string.iconfont_screen_unlocked);
            setDownloadVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the lock and replaces any showing toast with a new lock or unlock toast. Every
     * existing toast is cancelled and cleared first so prompts do not stack.
     */
    private void toggleLock(boolean isLock) {
        setLockedState(isLock);

        if (isLock) {
            // VideoTouchListener handles index 4 by cancelling any gesture in progress.
            browserTab.getEventBus().post(new IndexHolder(4));
            // Put the focus back on the player area to get back key events when controls are locked.
            container.requestFocus();
        } else {
            // After unlocking, a synthetic tap on the container makes the player react as if
            // touched.
            simulateTap(container);
        }

        if (statusToast != null) {
            statusToast.cancel();
            statusToast = null;
        }

        if (lockToast != null) {
            lockToast.cancel();
            lockToast = null;
        }

        if (hintToast != null) {
            hintToast.cancel();
            hintToast = null;
        }

        int iconId;
        int textId;

        if (isLock) {
            iconId = R.string.iconfont_screen_locked;
            textId = R.string.pb_playback_screen_locked_hint;
        } else {
            iconId = R.string.iconfont_screen_unlocked;
            textId = R.string.pb_playback_screen_unlocked_hint;
        }

        lockToast = createLockToast(iconId, textId);
        PrivateBrowsingController.getInstance().getDeviceCompat().showToast(lockToast);
    }

    /**
     * VISIBLE takes effect only when the video is downloadable and unlocked, otherwise the call
     * does nothing. Any other visibility is applied at once.
     */
    private void setDownloadVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (downloadable && !locked) {
                downloadButton.setVisibility(visibility);
            }
        } else {
            downloadButton.setVisibility(visibility);
        }
    }

    /**
     * Showing restarts a single pending auto-hide. The old MSG_UPDATE_CAROUSEL is removed and a
     * new one is sent after 3000ms, and that message calls back here with GONE. This timer runs
     * even on unsupported levels. The ad fades in only if canShowAd passes and the banner isn't
     * already visible. On hide, the ad is removed only while the video is playing.
     */
    private void setControlsVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            handler.removeMessages(MSG_UPDATE_CAROUSEL);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_CAROUSEL, UPDATE_CAROUSEL_DELAY);
        }

        if (controlsSupported) {
            controlPanel.setVisibility(visibility);
            setDownloadVisibility(visibility);
            favoriteButton.setText(favorite ? R.string.iconfont_star_full : R.string.iconfont_star_empty);
        } else {
            return;
        }

        if (visibility == View.VISIBLE) {
            if (canShowAd() && adLayout.getVisibility() != View.VISIBLE) {
                setAdVisibility(View.VISIBLE);
                adManager.showAd();
            }
        } else {
            if (playing) {
                setAdVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing is scheduled when the configured delay is negative. Otherwise MSG_SHOW_AD arrives
     * after adDelay ms. It only marks the ad ready; the banner appears on the next controls show
     * or onAdShown.
     */
    private void scheduleAd() {
        adDelay = PrivateBrowsingConfig.getVideoAdShowingCondition();
        if (adDelay < 0) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppLog.DEBUG) {
                    AppLog.d("VideoControl", "Send message to show ad");
                }
                handler.sendEmptyMessageDelayed(MSG_SHOW_AD, adDelay);
            }
        });
    }

    /**
     * Must be called before hideCustomView. The view goes in at index 0, so it draws beneath
     * videoLayout's other children.
     */
    public void showCustomView(final FrameLayout view) {
        videoLayout.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (!customViewShown) {
            browserTab.getEventBus().register(this);
        }
        customViewShown = true;

        if (!controlsSupported) {
            return;
        }

        // Brightness drags start from the system brightness, which applies again after each video.
        VideoControl.init(view.getContext());

        // This initial state also counts an active download tracker, which setDownloadVisibility
        // does not check.
        downloadButton.setVisibility(downloadable || browserTab.getDownloadTracker().isActive() ? View.VISIBLE : View.GONE);

        downloadTask = null;

        // Fetched on every show. If it is null, no scripts are injected and touch gestures never
        // start.
        playerController = browserTab.getScriptManager().getLoginInterface();

        setControlsVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);

        // Ad info is keyed by the page URL, and the request then starts loading the ad.
        adManager.loadAdInfo(browserTab.getCurrentUrl());
        adManager.requestAd();

        // Announces that fullscreen is on. hideCustomView posts the matching false.
        browserTab.getEventBus().post(new BooleanFlag(true));
        if (playerController != null) {
            playerController.injectFullscreenGetter(webView);

            BrowsingPrefs settings = BrowsingPrefs.getInstance();
            // At most one hint path runs per show. The seek-hint check needs JavaScript interface
            // support. The download hint clears its preference and delays auto-hide to 4000ms.
            if (settings.shouldDisplayVideoSeekHint() && JsEngine.supportsJsInterface()) {
                playerController.injectSupportabilityCheck(webView, 1);
            } else if (shouldShowDownloadHint()) {
                showDownloadHint();
                settings.setDownloadVideoHint(false);
                handler.removeMessages(MSG_UPDATE_CAROUSEL);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_CAROUSEL, PLAYER_HINT_DELAY);
            }

            playerController.injectInitDone(webView);
            playerController.injectPlaybackCallbacks(webView);

            VideoPlaybackTracker.onFullscreenShown(view.getContext());
        }
    }

    /**
     * All four conditions must hold. It reads the views' current visibility, so it depends on
     * setControlsVisibility(VISIBLE) having run earlier in showCustomView.
     */
    private boolean shouldShowDownloadHint() {
        return BrowsingPrefs.getInstance().shouldDownloadVideoHint()
                && (downloadable || browserTab.getDownloadTracker().isActive())
                && controlPanel.getVisibility() == View.VISIBLE
                && downloadButton.getVisibility() == View.VISIBLE;
    }

    /**
     * First detaches the view, unregisters and cancels any download task. On supported levels it
     * then resets the controls, script callbacks, dialog, hint, lock and ad, and clears
     * downloadable.
     */
    public void hideCustomView(final FrameLayout view) {
        if (AppLog.DEBUG) {
            AppLog.d("VideoControl", "On hide custom view");
        }

        videoLayout.removeView(view);

        if (customViewShown) {
            browserTab.getEventBus().unregister(this);
        }
        customViewShown = false;

        if (downloadTask != null) {
            downloadTask.cancelDownload();
            downloadTask = null;
        }

        if (!controlsSupported) {
            return;
        }

        // Reset other controls.
        setControlsVisibility(View.GONE);
        if (playerController != null) {
            playerController.removePlaybackCallbacks(webView);
        }
        dismissPasswordDialog();
        hideHint();
        unlockControls();
        // Clearing adReady makes the next fullscreen session wait for a fresh MSG_SHOW_AD.
        adReady = false;
        setAdVisibility(View.GONE);
        adManager.release();

        browserTab.getEventBus().post(new BooleanFlag(false));

        downloadable = false;
    }

    /**
     * True only when the delay has passed, the user hasn't closed the ad and the manager reports
     * one available.
     */
    private boolean canShowAd() {
        if (AppLog.DEBUG) {
            AppLog.d("VideoControl", "Can show ad: " + adReady);
            AppLog.d("VideoControl", "Ad closed: " + adClosed);
            AppLog.d("VideoControl", "Has ad: " + adManager.isAvailable());
        }

        boolean hasAd = adManager.isAvailable();

        return adReady && !adClosed && hasAd;
    }

    /**
     * Fading in starts only from a non-visible state. Alpha is set to 0 before the view becomes
     * visible, so the banner never appears at full opacity first. Hiding is immediate.
     */
    private void setAdVisibility(int visibility) {
        if (AppLog.DEBUG) {
            AppLog.d("VideoControl", "Update ad view: " + visibility);
        }

        if (visibility == View.VISIBLE) {
            if (adLayout.getVisibility() != View.VISIBLE) {
                adLayout.setAlpha(0);
                adLayout.setVisibility(visibility);

                adShowAnimator.start();
            }
        } else {
            adLayout.setVisibility(visibility);
        }
    }

    /**
     * Handler message codes handled in handleMessage.
     */
    private static final int MSG_UPDATE_CAROUSEL = 1;
    private static final int MSG_HIDE_HINT = 2;
    private static final int MSG_SHOW_AD = 3;

    /**
     * Auto-hide delay for the controls, in milliseconds.
     */
    private static final int UPDATE_CAROUSEL_DELAY = 3000;

    /**
     * How long hints stay up, and how far auto-hide is pushed back while one shows, in
     * milliseconds.
     */
    private static final int PLAYER_HINT_DELAY = 4000;

    /**
     * Extra touch margin around the ad close button, in dp.
     */
    private static final int CLOSE_BUTTON_WIDTH_AXIS_TOUCH_OFFSET_DP = 30;
    private static final int CLOSE_BUTTON_HEIGHT_AXIS_TOUCH_OFFSET_DP = 26;

    /**
     * Returns true for the three known codes. Any other code returns false, which leaves the
     * message to the Handler's own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_CAROUSEL:
                setControlsVisibility(View.GONE);
                return true;

            case MSG_HIDE_HINT:
                hideHint();
                return true;

            case MSG_SHOW_AD:
                if (AppLog.DEBUG) {
                    AppLog.d("VideoControl", "Can show ad");
                }

                // Only marks the ad ready. Nothing becomes visible here.
                adReady = true;
                return true;

            default:
                break;
        }

        return false;
    }


    /**
     * Routes clicks by view id. Download, ad click and ad close are ignored while locked. An ad
     * click opens the ad URL in the tab and refreshes the ad.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.locker) {
            boolean isLock = !locked;
            toggleLock(isLock);
        } else if (id == R.id.pb_video_download_btn) {
            if (locked) {
                return;
            }
            // Request code 2 goes out on the event bus for whatever handles activity requests.
            ActivityRequest requestEvent = new ActivityRequest(browserTab.getActivity(), 2);
            browserTab.getEventBus().post(requestEvent);
        } else if (id == R.id.pb_favorite) {
            // Favorite clicks are ignored here.
        } else if (id == R.id.pb_video_ad_place_holder) {
            if (!locked) {
                String adUrl = adManager.getAdUrl();
                browserTab.loadUrl(adUrl);
                // Refresh ad when it's been clicked.
                adManager.refreshAd();
            }
        } else if (id == R.id.pb_video_ad_close) {
            if (!locked) {
                closeAd();
                adManager.release();
            }
        }
    }

    /**
     * Posted to the handler. It sets adClosed so canShowAd stays false, then slides the banner
     * away; the animator's end listener sets it GONE.
     */
    private void closeAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adReady = false;
                adClosed = true;

                adHideAnimator.start();
            }
        });
    }

    /**
     * Acts only on the container's own events while locked. Back ACTION_DOWN opens the dialog and
     * is consumed. Everything else returns false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v.getId() != container.getId() || !locked) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showPasswordDialog(v.getContext());
            return true;
        }

        return false;
    }

    private void notifyHideCustomView() {
        fullscreenCallback.onHideCustomView();
    }

    /**
     * Pauses through the bridge on the tab's web view. The video is made INVISIBLE, so it keeps
     * its layout space, and the controls are hidden.
     */
    private void hideVideoForLock() {
        if (playerController != null) {
            playerController.pauseVideo(browserTab.getWebView());
        }
        videoLayout.setVisibility(View.INVISIBLE);
        setControlsVisibility(View.GONE);
    }

    /**
     * Reverses hideVideoForLock. showAd is called here directly, not behind canShowAd.
     */
    private void showVideoAfterUnlock() {
        videoLayout.setVisibility(View.VISIBLE);
        setControlsVisibility(View.VISIBLE);
        adManager.showAd();

        if (playerController != null) {
            playerController.playVideo(browserTab.getWebView());
        }
    }

    /**
     * Safe to call repeatedly. It also drops any pending MSG_HIDE_HINT so a later hint's timer is
     * not cut short.
     */
    private void hideHint() {
        if (hintView == null) {
            return;
        }

        hintView.setVisibility(View.GONE);
        hintView = null;

        handler.removeMessages(MSG_HIDE_HINT);
    }

    /**
     * Inflates the hint from its stub and clears the preference so the hint is not requested
     * again. It hides itself after 4000ms.
     */
    private void showSeekHint() {
        ViewStub stub = container.findViewById(R.id.video_seek_hint_stub);
        stub.inflate();
        hintView = container.findViewById(R.id.video_seek_hint);

        BrowsingPrefs settings = BrowsingPrefs.getInstance();
        settings.setDisplayVideoSeekHint(false);
        handler.sendEmptyMessageDelayed(MSG_HIDE_HINT, PLAYER_HINT_DELAY);
    }

    private void showFavoriteHint() {
        ViewStub stub = container.findViewById(R.id.favorite_video_hint_stub);
        stub.inflate();
        hintView = container.findViewById(R.id.favorite_video_hint);

        BrowsingPrefs settings = BrowsingPrefs.getInstance();
        settings.setDisplayFavoriteHint(false);
        handler.sendEmptyMessageDelayed(MSG_HIDE_HINT, PLAYER_HINT_DELAY);
    }

    /**
     * Clears the field and removes the dismiss listener before dismissing. This keeps a
     * programmatic dismiss from also leaving fullscreen through notifyHideCustomView.
     */
    private void dismissPasswordDialog() {
        MessageDialogView dialog = passwordDialog;

        if (dialog == null) {
            return;
        }

        passwordDialog = null;

        dialog.setOnDismissListener((DialogInterface.OnDismissListener) null);
        dialog.dismiss();
    }

    /**
     * Hides and pauses the video first. Leave exits fullscreen and the other button resumes
     * playback; locked stays true either way. Any other dismissal reaches the dismiss listener and
     * exits fullscreen.
     */
    private void showPasswordDialog(Context context) {
        hideVideoForLock();

        MessageDialogView dialog = new MessageDialogView(context);
        dialog.applyBackground(4);
        dialog.setTitle(R.string.pb_enable_fentedex_password_dialog_title);
        dialog.setMessage(R.string.pb_playback_lock_hint);
        dialog.setLeftButton(R.string.pb_too_frequent_popup_btn_leave, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPasswordDialog();
                notifyHideCustomView();
            }
        });
        dialog.setRightButton(R.string.pb_leaving_dialog_negative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPasswordDialog();
                showVideoAfterUnlock();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyHideCustomView();
            }
        });
        dialog.setButtonWeights(1);

        passwordDialog = dialog;
        dialog.show();
    }

    /**
     * Handles bus indices. 1 and 5 show the seek or favorite hint and push auto-hide to 4000ms. 3
     * cancels the lock toast. 8 schedules the ad. 6 and 7 record pause and play. Other indices are
     * ignored here.
     */
    public void onEventMainThread(IndexHolder event) {
        switch (event.getIndex()) {
            case 1:
                showSeekHint();
                handler.removeMessages(MSG_UPDATE_CAROUSEL);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_CAROUSEL, PLAYER_HINT_DELAY);
                break;

            case 3:
                if (lockToast != null) {
                    lockToast.cancel();
                }
                break;

            case 5:
                showFavoriteHint();

                handler.removeMessages(MSG_UPDATE_CAROUSEL);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_CAROUSEL, PLAYER_HINT_DELAY);
                break;

            case 8:
                scheduleAd();
                break;

            case 6:
                markPaused();

                break;

            case 7:
                if (AppLog.DEBUG) {
                    AppLog.d("VideoControl", "Video play");
                }

                markPlaying();

                break;

            default:
                break;
        }
    }

    /**
     * The flag is set from a handler post, so it changes after messages already queued and on the
     * handler's thread.
     */
    private void markPaused() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppLog.DEBUG) {
                    AppLog.d("VideoControl", "Video pause");
                }
                playing = false;
            }
        });
    }

    private void markPlaying() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playing = true;
            }
        });
    }

    /**
     * Only records the state. The button appears on the next setControlsVisibility(VISIBLE).
     */
    public void onEventMainThread(VideoDownloadableEvent event) {
        downloadable = true;
    }

    /**
     * Inflates the download hint and sets its text. Clearing the preference is left to the caller,
     * and the hint auto-hides after 4000ms.
     */
    private void showDownloadHint() {
        ViewStub stub = container.findViewById(R.id.pb_download_video_hint_stub);
        stub.inflate();

        hintView = container.findViewById(R.id.pb_download_video_hint);
        TextView textView = hintView.findViewById(R.id.pb_hint_text);
        textView.setText(container.getResources().getString(R.string.pb_download_video_title));

        handler.sendEmptyMessageDelayed(MSG_HIDE_HINT, PLAYER_HINT_DELAY);
    }

    /**
     * Turns container touch sequences into player gestures. Listener slot 1 gets the seek overlay
     * and slot 2 the brightness overlay. It registers itself on the tab's event bus in its
     * constructor.
     */
    public class VideoTouchListener implements View.OnTouchListener {
        private final BrowserController browser;
        private VideoTouchHandler gestureHandler;

        private VideoTouchHandler.VideoControlListener seekListener;
        private VideoTouchHandler.VideoControlListener swipeListener;

        public VideoTouchListener(BrowserController tab, ViewGroup container) {
            browser = tab;
            browser.getEventBus().register(this);

            seekListener = new VideoSeekHint(container);
            swipeListener = new BrightnessOverlay(container);
        }

        @SuppressWarnings("unused")
        public void onEventMainThread(IndexHolder event) {
            int eventId = event.getIndex();
            switch (eventId) {
                case 2:
                case 4:
                    // Indices 2 and 4 cancel any gesture in progress; 4 is posted when the screen
                    // locks.
                    endGesture();
                    break;

                default:
                    break;
            }
        }

        private void endGesture() {
            if (playerController != null) {
                playerController.resetState();
            }

            if (gestureHandler != null) {
                gestureHandler.cancel(browser.getWebView());
                gestureHandler = null;
            }
        }

        /**
         * Resets the bridge and injects the seeking listener before building a handler from the
         * DOWN event. With no playerController, gestureHandler stays null, so move and up do
         * nothing.
         */
        private void beginGesture(View v, MotionEvent event) {
            if (playerController != null) {
                playerController.resetState();
                playerController.injectSeekingListener(browser.getWebView());

                gestureHandler = playerController.getVideoGestureHandler(event);
                gestureHandler.setListener(1, seekListener);
                gestureHandler.setListener(2, swipeListener);
            }
        }

        /**
         * Delivers the final event and drops the handler, so later MOVE events are ignored until
         * the next DOWN.
         */
        private void finishGesture(View v, MotionEvent event) {
            if (gestureHandler != null) {
                gestureHandler.onUp(event, browser.getWebView());
                gestureHandler = null;
            }
        }

        private void moveGesture(View v, MotionEvent event) {
            if (gestureHandler != null) {
                gestureHandler.onMove(event, browser.getWebView());
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!controlsSupported) {
                return false;
            }

            // While locked, a DOWN only reveals the controls so the lock button can be reached. No
            // gesture starts.
            if (locked) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setControlsVisibility(View.VISIBLE);
                }
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch dismisses any hint before the controls show.
                    if (hintView != null) {
                        hideHint();
                    }

                    setControlsVisibility(View.VISIBLE);
                    beginGesture(v, event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    moveGesture(v, event);
                    break;

                case MotionEvent.ACTION_UP:
                    finishGesture(v, event);
                    break;

                default:
                    break;
            }
            // Always returns false, so these listeners never take touches away from the children.
            return false;
        }
    }


}
