/*
 * Drives the landing page's header card: the title, a menu button whose pressed background fades
 * out, two hot-trend word links, a fake search bar and a prompt for a copied link. bind must run
 * first, because it stores the root view, registers this object on the controller's event bus and
 * looks up the views that the listeners and event handlers use later. After bind, the greenrobot
 * EventBus calls the onEventMainThread methods on the main thread. A ValueHolder event that passes
 * every launch-source check shows its value in a dialog inflated from a stub, and a click on that
 * dialog hides it and loads the value. An OnHideLandingPageEvent hides the dialog again on a later
 * main-looper pass.
 */
package fentedex.privacy.antivirus.privatebrowsing.landing;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.ads.api.AdInfo;
import com.ralrilin.security.privatebrowsing.ResIds.IdIds;

import fentedex.privacy.antivirus.common.BaseActivity;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.IntentHandler;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivity;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingIntents;
import fentedex.privacy.antivirus.privatebrowsing.event.FakeSearchBarClickEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.OnHideLandingPageEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.OnShowLandingPageEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ValueHolder;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointItem;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointRegistry;

public class HeadController {
    private final BrowserController controller;
    private View root;

    private View menuButton;
    private View menuButtonBg;
    /**
     * Holds the running fade of menuButtonBg and goes back to null when the fade ends or is
     * cancelled, so the next ACTION_DOWN cancels only a fade that is still running.
     */
    private ValueAnimator fadeAnimator;

    private View linkDialog;
    private TextView[] hotTrendWords;
    private ImageView[] hotTrendIcons;
    private int selectedIndex;
    /**
     * Compares the clicked view's id with the two hot-trend word views and loads the description
     * of the AdInfo at the same index. It stops at the first match and does nothing if that slot
     * has no item.
     */
    private final View.OnClickListener hotWordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i;
            if (hotTrendWords == null || hotTrendWords.length == 0) {
                return;
            }

            // The bound of 2 matches the two-slot arrays created in the constructor.
            for (i = 0; i < 2; i++) {
                if (hotTrendWords[i] != null && v.getId() == hotTrendWords[i].getId()
                        && hotTrendItems != null && hotTrendItems[i] != null) {
                    controller.loadUrl(hotTrendItems[i].getDescription());
                    break;
                }
            }
        }
    };
    /**
     * Indexed in parallel with hotTrendWords, so entry i supplies the URL for word view i.
     */
    private AdInfo[] hotTrendItems;

    /**
     * Creates two-slot arrays with null entries, and bind fills the view slots later.
     */
    public HeadController(BrowserController controller) {
        this.selectedIndex = 0;
        this.hotTrendWords = new TextView[2];
        this.hotTrendIcons = new ImageView[2];
        this.hotTrendItems = new AdInfo[2];
        this.controller = controller;
    }

    /**
     * rootView must contain every id looked up below. When showForExistingTab is true,
     * refreshLayout runs right away instead of waiting for the next OnShowLandingPageEvent.
     */
    public void bind(View rootView, boolean showForExistingTab) {
        this.root = rootView;
        this.controller.getEventBus().register(this);
        if (AppLog.enabled) {
            AppLog.log("HeadController", "register event: OnShowLandingPageEvent");
        }

        // Attaches the registry item with key 1, when one exists, to the menu button's point view.
        RedPointItem rpi_personal = RedPointRegistry.from(rootView).getItem(1);
        if (rpi_personal != null) {
            rpi_personal.addView(rootView, IdIds.menu_button_point);
        }

        TextView title = rootView.findViewById(IdIds.pb_title_name);
        title.setText(PrivateBrowsingIntents.getTitle(rootView.getContext()));

        this.menuButtonBg = rootView.findViewById(IdIds.menu_button_bg);
        this.menuButton = rootView.findViewById(IdIds.menu_button);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the menu using the root's width and negative height as its offsets, then
                // updates the navigation buttons to match.
                controller.getNavigationBar().toggleMenu(root, root.getWidth(), -root.getHeight());
                controller.updateNavigationButtons();
            }
        });
        // ACTION_DOWN cancels any fade and shows the background at full alpha. ACTION_UP or
        // ACTION_CANCEL fades it from 1 to 0 over 200 ms. Returning false lets the click listener
        // still receive the gesture.
        this.menuButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    fadeAnimator.addListener(new Animator.AnimatorListener() {
                        // A cancelled fade snaps the alpha to 0 at once, and the ACTION_DOWN
                        // branch then sets it to 1.
                        public void onAnimationCancel(Animator animator) {
                            menuButtonBg.setAlpha(0.0f);
                            fadeAnimator.removeAllListeners();
                            fadeAnimator = null;
                        }

                        public void onAnimationEnd(Animator animator) {
                            fadeAnimator.removeAllListeners();
                            fadeAnimator = null;
                        }

                        public void onAnimationRepeat(Animator animator) {
                        }

                        public void onAnimationStart(Animator animator) {
                        }
                    });
                    fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            menuButtonBg.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                        }
                    });
                    fadeAnimator.setDuration(200);
                    fadeAnimator.start();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (fadeAnimator != null) {
                        fadeAnimator.cancel();
                    }
                    menuButtonBg.setAlpha(1.0f);
                }
                return false;
            }
        });

        this.hotTrendWords[0] = rootView.findViewById(IdIds.hot_trend_word_1);
        this.hotTrendWords[1] = rootView.findViewById(IdIds.hot_trend_word_2);
        for (int i = 0; i < 2; i++) {
            this.hotTrendWords[i].setOnClickListener(this.hotWordClickListener);
        }

        this.hotTrendIcons[0] = rootView.findViewById(IdIds.hot_trend_01_buzz_icon);
        this.hotTrendIcons[1] = rootView.findViewById(IdIds.hot_trend_02_buzz_icon);
        if (showForExistingTab) {
            refreshLayout();
        }

        View fakeSearchLayout = rootView.findViewById(IdIds.fake_search_bar_layout);
        fakeSearchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Posts the click with both arguments null and leaves the handling to whichever
                // subscriber listens on the bus.
                controller.getEventBus().post(
                        new FakeSearchBarClickEvent(null, null)
                );
            }
        });
    }

    public void onEventMainThread(OnShowLandingPageEvent event) {
        if (AppLog.enabled) {
            AppLog.debug("HeadController", "OnShowLandingPageEvent");
        }
        refreshLayout();
    }

    /**
     * The checks run in order, and each one can end the handler early: the one-shot suppress flag,
     * a null activity, a valid external launch source, a start from the intro page, and the listed
     * launch-source codes. The activity must be a PrivateBrowsingActivity, or the cast throws.
     */
    public void onEventMainThread(ValueHolder event) {
        if (suppressNextEvent) {
            suppressNextEvent = false;
            return;
        }

        BaseActivity activity = controller.getActivity();
        if (activity == null) {
            if (AppLog.enabled) {
                AppLog.debug("HeadController", "activity is null");
            }
            return;
        }

        IntentHandler launchSource = ((PrivateBrowsingActivity) activity).getLaunchSource();
        if (launchSource.isLaunchSourceValid()) {
            if (AppLog.enabled) {
                AppLog.debug("HeadController", "Skip OnUrlDetectedInClipboardEvent because from external link");
            }
            return;
        }

        boolean isIntroPage = launchSource.isStartFromIntroPage();
        if (isIntroPage) {
            if (AppLog.enabled) {
                AppLog.debug("HeadController", "Skip OnUrlDetectedInClipboardEvent because from intro page");
            }
            return;
        }

        // Any value not listed in the switch below falls through and shows the prompt.
        int hostingMode = launchSource.getLaunchSource();

        // launch sources for which the copied-link prompt is not shown
        switch (hostingMode) {
            case -2147483647:
            case -2147483639:
            case -2147483638:
            case -2147483635:
            case -2147483628:
                if (AppLog.enabled) {
                    AppLog.debug("HeadController", "Skip OnUrlDetectedInClipboardEvent because source= " + hostingMode);
                }
                return;
        }

        // A ViewStub leaves the hierarchy once it is inflated, so this lookup finds it only the
        // first time. Later events skip the inflate and reuse the dialog that is already there.
        ViewStub copyLinkDialog = root.findViewById(IdIds.copyLinkDialogViewStub);
        if (copyLinkDialog != null) {
            copyLinkDialog.inflate();
        }
        this.linkDialog = root.findViewById(IdIds.copyLinkDialog);
        // Each event installs a new listener, so a click always loads the value from the latest
        // event.
        this.linkDialog.setOnClickListener(new CopyLinkClickListener(controller, event.getValue(), linkDialog));
        TextView lkText = linkDialog.findViewById(IdIds.linkText);
        lkText.setText(event.getValue());
        linkDialog.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(OnHideLandingPageEvent event) {
        if (AppLog.enabled) {
            AppLog.debug("HeadController", "OnHideLandingPageEvent");
        }
        // A visibility of 0 is View.VISIBLE. The check repeats inside the posted runnable because
        // the dialog may be hidden, for example by a click, before that runnable runs.
        if (this.linkDialog != null && this.linkDialog.getVisibility() == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (linkDialog != null && linkDialog.getVisibility() == 0) {
                        linkDialog.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void refreshLayout() {

    }

    /**
     * Works as a one-shot switch: when it is true, the next ValueHolder event is dropped and the
     * flag goes back to false.
     */
    boolean suppressNextEvent = false;

    /**
     * Captures the URL and the dialog when it is created. A click hides the dialog first and then
     * loads the URL.
     */
    public static class CopyLinkClickListener implements View.OnClickListener {
        private final BrowserController controller;
        private final String url;
        private final View dialog;

        public CopyLinkClickListener(BrowserController controller, String url, View dialog) {
            this.controller = controller;
            this.url = url;
            this.dialog = dialog;
        }

        public void onClick(View view) {
            this.dialog.setVisibility(View.GONE);
            this.controller.loadUrl(this.url);
        }
    }
}
