/*
 * A chrome client built on VideoEnabledWebChromeClient that switches the browser activity into and
 * out of fullscreen video. It feeds load progress to a BrowserProgressController and posts a title
 * event (NavigationEvent type 5). The inner JsAlertLimiter listens on the event bus and resets on
 * every page-start event (type 2, from BrowserWebViewClient). onJsAlert asks the limiter whether
 * this is the fourth alert within a minute; if so, a dialog lets the user silence that URL or
 * leave for about:blank. File choosers are passed to PrivateBrowsingActivity, so the controller's
 * activity must be of that type.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;

import java.util.HashSet;
import fentedex.privacy.antivirus.common.ui.MessageDialogView;
import fentedex.privacy.antivirus.webview.VideoEnabledWebChromeClient;
import fentedex.privacy.antivirus.webview.VideoEnabledWebView;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;
import fentedex.privacy.antivirus.privatebrowsing.ui.BrowserProgressController;
import fentedex.privacy.antivirus.privatebrowsing.webview.Html5VideoFrameLayout;

public class CustomWebChromeClient extends VideoEnabledWebChromeClient implements VideoEnabledWebChromeClient.FullscreenListener {
    private static final String TAG = "k";
    private BrowserController controller;
    private JsAlertLimiter jsAlertLimiter;
    private BrowserProgressController progressController;

    static String getTag() {
        return TAG;
    }

    /**
     * The limiter registers on the event bus inside its own constructor. This object registers
     * itself as the base class's fullscreen listener, so onFullscreenChanged below receives those
     * changes.
     */
    public CustomWebChromeClient(BrowserController browserController, View activityNonVideoView, ViewGroup activityVideoView,
                                 View loadingVideoView, VideoEnabledWebView webView) {
        super(activityNonVideoView, activityVideoView, loadingVideoView, webView, browserController);
        controller = browserController;
        jsAlertLimiter = new JsAlertLimiter(browserController);
        progressController = new BrowserProgressController(browserController);
        setFullscreenListener(this);
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        // The flags are toggled with OR and AND-NOT so other window flags are untouched. Entering
        // fullscreen also keeps the screen on and dims the system bars to low profile. Leaving
        // clears both flags and makes the bars visible again.
        Window window = controller.getActivity().getWindow();
        if (isFullscreen) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setAttributes(attrs);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        } else {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setAttributes(attrs);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        // While a custom view is showing, another one is refused: its callback hears at once that
        // it is hidden.
        if (isFullscreen()) {
            controller.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onCustomViewHidden();
                    } catch (NullPointerException ex) {
                        if (AppLog.DEBUG) {
                            AppLog.e(CustomWebChromeClient.getTag(), "onCustomViewHidden fail, exception= ", ex);
                        }
                    }
                }
            });
            return;
        }
        // Only on API 16 to 18 is the video view wrapped in a full-size Html5VideoFrameLayout
        // before the base class shows it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Html5VideoFrameLayout videoLayout = new Html5VideoFrameLayout(view.getContext());
            videoLayout.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = videoLayout;
        }
        // Landscape is forced before the view is shown. onHideCustomView sets the orientation back
        // to unspecified.
        controller.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // The early return makes a hide call outside fullscreen a no-op, so orientation and
        // brightness are left alone.
        if (!isFullscreen()) {
            return;
        }
        final Activity activity = controller.getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE drops any per-window brightness override, so the system
        // brightness applies again.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(layoutParams);
        super.onHideCustomView();
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "onProgressChanged newProgress=" + newProgress + " title=" + view.getTitle());
        }

        // The raw 0–100 value is passed on unchanged.
        progressController.setExternalProgress(newProgress);

    }

    @Override
    public void onPageEvent(String event) {
    }

    /**
     * Runs a "javascript:" script in the browser's current WebView.
     */
    public void evaluateScript(String script) {
        fentedex.privacy.antivirus.privatebrowsing.javascript.JsEngine.loadUrlSafely(controller.getWebView(), script);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "onReceivedTitle title=" + title);
        }

        // Without a current WebView, neither the title bar nor the event bus is updated.
        if (controller.getWebView() == null) {
            return;
        }

        controller.updateTitlebar();
        // The type-5 event passes view.getUrl() as both the event URL and the current URL.
        NavigationEvent navEvent = new NavigationEvent(5,
                view, view.getUrl(), view.getOriginalUrl(), view.getUrl());

        if (controller.getEventBus() != null) {
            controller.getEventBus().post(navEvent);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(PermissionRequest request) {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "onReceivedIcon: getUrl=" + view.getUrl() + " icon=" + icon);
        }

    }

    /**
     * Counts JavaScript alerts within one minute and reports when a page
     * has shown too many of them.
     */
    public class JsAlertLimiter {
        /**
         * Set on every reset, including the "" passed when the user leaves a page.
         */
        private String resetUrl = null;
        private int count = 0;
        /**
         * A value of 0 after a reset means the next alert always opens a new window, because now
         * minus 0 is far above 60000.
         */
        private long windowStart = 0;
        /**
         * URLs stay here for the limiter's lifetime, because reset does not clear this set.
         */
        private HashSet<String> ignoredUrls = new HashSet<String>();

        JsAlertLimiter(BrowserController controller) {
            if (controller != null && controller.getEventBus() != null) {
                controller.getEventBus().register(this);
            }
        }

        /**
         * Receives NavigationEvents from the bus. Only type 2, page start, is acted on, and it
         * resets the count for the new URL.
         */
        public void onEvent(NavigationEvent event) {
            switch (event.getType()) {
                case 2:
                    onNavigated(event.getUrl());
                    break;
            }
        }

        void onNavigated(String url) {
            reset(url);
        }

        void ignoreUrl(String url) {
            if (AppLog.DEBUG) {
                AppLog.d(CustomWebChromeClient.getTag(), "setIgnoreUrl:" + url);
            }

            ignoredUrls.add(url);
        }

        boolean shouldShowAlert(String url, String message) {

            // Ignored URLs return false before counting, so they never raise the count.
            if (ignoredUrls.contains(url)) {
                if (AppLog.DEBUG) {
                    AppLog.d(CustomWebChromeClient.getTag(), "skip:" + url);
                }
                return false;
            }

            long now = System.currentTimeMillis();
            long timeWindow = now - windowStart;
            // The window is fixed from its first alert, not sliding. For example, alerts at t,
            // t+10s, t+20s and t+30s give counts 1, 2, 3 and 4. An alert at t+61s starts over at
            // count 1.
            if (timeWindow <= 60000L) {
                count++;
            } else {
                if (AppLog.DEBUG) {
                    AppLog.d(CustomWebChromeClient.getTag(), "time out, reset:" + url);
                }
                count = 1;
                windowStart = now;
            }

            if (AppLog.DEBUG) {
                AppLog.d(CustomWebChromeClient.getTag(), "onJsAlert:" + url + ", message:" + message + ", count:" + count);
            }

            // Only the exact count of 4 triggers the dialog. A fifth alert in the same window
            // returns false and is shown normally.
            return count == 4;
        }

        public void reset(String url) {
            if (AppLog.DEBUG) {
                AppLog.d(CustomWebChromeClient.getTag(), "reset:" + url);
            }
            count = 0;
            windowStart = 0;
            resetUrl = url;
        }
    }

    private void showTooFrequentDialog(Context context, final String url, final String message, final JsResult result) {
        final MessageDialogView dialog = new MessageDialogView(context);

        dialog.applyBackground(0);
        dialog.setTitleVisibility(View.GONE);
        dialog.setSubTitle(context.getString(ResIds.string.pb_too_frequent_popup_warning));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's release stops back from dismissing the dialog, so the
                // user has to pick one of the two buttons.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });

        dialog.setRightButton(ResIds.string.intl_general_btn_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                // This URL's alerts are silenced for the limiter's lifetime, and the pending alert
                // is confirmed.
                jsAlertLimiter.ignoreUrl(url);
                dialog.dismiss();
                result.confirm();
            }
        });
        dialog.setLeftButton(ResIds.string.pb_too_frequent_popup_btn_leave, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // History is marked to be cleared and about:blank is loaded. The pending alert is
                // then cancelled and the count reset; the page start for about:blank resets it
                // once more.
                controller.markClearHistory();
                controller.loadUrl("about:blank");
                result.cancel();
                jsAlertLimiter.reset("");
            }
        }, 1);

        dialog.show();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // On API 18 and below the limiter is never consulted, so those alerts are not counted and
        // are never blocked.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        if (jsAlertLimiter.shouldShowAlert(url, message)) {
            showTooFrequentDialog(controller.getActivity(), url, message, result);
            // True means this client answers the JsResult, which happens through the dialog
            // buttons. The fourth alert's own message is not shown.
            return true;
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "openFileChooser: acceptType= " + acceptType + " capture= " + capture);
        }
        ((PrivateBrowsingActivity) controller.getActivity()).startFileChooser(uploadMsg, acceptType, capture);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "openFileChooser: fileChooserParams= " + fileChooserParams);
        }
        // The API 21 path passes the request's ready-made chooser intent and title. The activity's
        // result tells the WebView whether the chooser was handled.
        return ((PrivateBrowsingActivity) controller.getActivity()).startFileChooserApi21(filePathCallback, fileChooserParams.createIntent(), fileChooserParams.getTitle());
    }
}
