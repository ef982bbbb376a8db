package fentedex.privacy.antivirus.privatebrowsing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.app.R;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.util.compat.ShortcutCompat;

import java.util.Map;
import java.util.WeakHashMap;

import de.greenrobot.event.EventBus;
import fentedex.privacy.antivirus.applock.protect.bookmark.SecretBoxBookmarksActivity;
import fentedex.privacy.antivirus.common.BaseActivity;
import fentedex.privacy.antivirus.common.ui.MessageDialogView;
import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.privatebrowsing.ad.AdController;
import fentedex.privacy.antivirus.privatebrowsing.ad.LuckyPageController;
import fentedex.privacy.antivirus.privatebrowsing.ad.ui.ScrollSyncController;
import fentedex.privacy.antivirus.privatebrowsing.ad.ui.ScrollingWebView;
import fentedex.privacy.antivirus.privatebrowsing.bookmark.BookmarkHelper;
import fentedex.privacy.antivirus.privatebrowsing.bookmark.BookmarkManager;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadEventSubscriber;
import fentedex.privacy.antivirus.privatebrowsing.event.BooleanHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.CleanupEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.CodedMessage;
import fentedex.privacy.antivirus.privatebrowsing.event.DestroyEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ScanSafeChangedEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ShortcutStateEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ValueHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.VideoDownloadableEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.VideoReadyEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.WebViewEntry;
import fentedex.privacy.antivirus.privatebrowsing.event.WebViewRequest;
import fentedex.privacy.antivirus.privatebrowsing.javascript.JsEngine;
import fentedex.privacy.antivirus.privatebrowsing.overlay.MenuItemSource;
import fentedex.privacy.antivirus.privatebrowsing.search.SearchEngineManager;
import fentedex.privacy.antivirus.privatebrowsing.ui.ContextMenuHandler;
import fentedex.privacy.antivirus.privatebrowsing.ui.NavigationBar;
import fentedex.privacy.antivirus.privatebrowsing.ui.PrivateBrowsingChromeController;
import fentedex.privacy.antivirus.privatebrowsing.ui.RevealAnimator;
import fentedex.privacy.antivirus.privatebrowsing.ui.control.ActivityCallbacks;
import fentedex.privacy.antivirus.privatebrowsing.warning.UrlSafeController;
import fentedex.privacy.antivirus.privatebrowsing.webview.ImageBlockController;
import fentedex.privacy.antivirus.stage.StageController;

/**
 * Hub of one browsing screen. The activity builds it right after setContentView and hands it the
 * views and the WebView as they are created; every other part of the browser reaches the screen,
 * the WebView and the screen's event bus through it.
 */
public class BrowserController {
    private static final String TAG = "BrowserController";
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    // One controller per browsing activity, looked up from any context that wraps it.
    private static final Map<Context, BrowserController> controllers = new WeakHashMap<Context, BrowserController>();

    private final BaseActivity activity;
    private final PrivateBrowsingCallback callback;
    private final EventBus eventBus = new EventBus();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WebViewHost webViewHost = new WebViewHost();
    private final BookmarkManager secretBookmarks = new BookmarkManager();
    private final UrlSafeController urlSafeController;
    private final DownloadEventSubscriber downloadTracker;

    private NavigationBar navigationBar;
    private View overlayView;
    private ProgressBar progressBar;
    private PrivateBrowsingChromeController toolbarHelper;
    private RevealAnimator toolbarController;
    private BrowserWebViewClient webViewClient;
    private CustomWebChromeClient chromeClient;
    private JsEngine scriptManager;
    private ContextMenuHandler contextMenuHandler;
    private ImageBlockController imageBlockController;
    private StageController stageController;
    private AdController adManager;
    private LuckyPageController luckyPage;
    private ScrollSyncController scrollSyncController;
    private ActivityCallbacks activityCallbacks;

    private boolean desktopMode = false;
    private boolean clearHistoryPending = false;
    private boolean timersPaused = false;
    private int pendingAction = -1;
    // Page that was shown when the current navigation started; the referrer of the URL check.
    private String pendingUrl;
    // 0 unknown, 1 checked safe, 2 malicious.
    private int securityLevel = 0;
    // 0 plain, 1 https, 2 bad certificate.
    private int securityState = 0;
    // Raised to 2 while a malicious download is shown; read with the security level.
    private int maxProgress = 0;

    public BrowserController(BaseActivity activity, PrivateBrowsingCallback callback) {
        this.activity = activity;
        this.callback = callback;
        synchronized (controllers) {
            controllers.put(activity, this);
        }
        eventBus.register(this);
        urlSafeController = new UrlSafeController(this);
        downloadTracker = new DownloadEventSubscriber(eventBus);
        // Turns the URL check on or off from the safe-browsing preference.
        eventBus.post(new ScanSafeChangedEvent());
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(clipListener);
    }

    /**
     * A web address copied to the clipboard is offered on the landing page (the copied-link prompt).
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
            CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
            if (text != null && Patterns.WEB_URL.matcher(text).matches()) {
                eventBus.post(new ValueHolder(text.toString()));
            }
        }
    };

    /**
     * Returns the controller of the browsing activity the context belongs to, unwrapping context
     * wrappers such as a view's theme wrapper; null outside a browsing activity.
     */
    public static BrowserController getInstance(Context context) {
        synchronized (controllers) {
            while (context != null) {
                BrowserController controller = controllers.get(context);
                if (controller != null) {
                    return controller;
                }
                if (!(context instanceof ContextWrapper)) {
                    return null;
                }
                Context base = ((ContextWrapper) context).getBaseContext();
                if (base == context) {
                    return null;
                }
                context = base;
            }
        }
        return null;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public boolean isWireMode() {
        return callback.getLaunchMode() == 1;
    }

    public void bindNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
        navigationBar.bind(this, menuClickListener);
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }

    public View getOverlayView() {
        return overlayView;
    }

    public void showOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    public void hideOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * The bar shows while a page loads and hides once the progress reaches 100.
     */
    public void updateProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= progressBar.getMax() ? View.GONE : View.VISIBLE);
    }

    public void setToolbarHelper(PrivateBrowsingChromeController toolbarHelper) {
        this.toolbarHelper = toolbarHelper;
    }

    public PrivateBrowsingChromeController getToolbarHelper() {
        return toolbarHelper;
    }

    /**
     * The exit animation; its views are set up by the activity on first use.
     */
    public RevealAnimator getToolbarController() {
        if (toolbarController == null) {
            toolbarController = new RevealAnimator(this);
        }
        return toolbarController;
    }

    /**
     * The panel drawn over the page, or null. Today this is the exit animation, which is measured
     * for one screen size and so stops on a configuration change.
     */
    public Panel getCurrentPanel() {
        if (toolbarController == null) {
            return null;
        }
        return new Panel() {
            @Override
            public void onConfigurationChanged() {
                toolbarController.cancel();
            }
        };
    }

    public WebViewHost getWebViewHost() {
        return webViewHost;
    }

    public WebView getWebView() {
        return webViewHost.webView;
    }

    public String getCurrentUrl() {
        WebView webView = getWebView();
        return webView != null ? webView.getUrl() : null;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    /**
     * Wires a newly created WebView: SSL errors go to the warning page, the JavaScript bridges are
     * added and the helpers that need a WebView are created once.
     */
    public void initWebView(ScrollingWebView webView, BrowserWebViewClient client, CustomWebChromeClient chromeClient) {
        this.webViewClient = client;
        this.chromeClient = chromeClient;
        client.setSslErrorListener(new BrowserWebViewClient.SslErrorListener() {
            @Override
            public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
                securityState = 2;
                refreshSecurityState();
                if (toolbarHelper != null) {
                    toolbarHelper.addMenuPage(new MenuItemSource(BrowserController.this, handler, error));
                } else {
                    handler.cancel();
                }
            }
        });
        if (scriptManager == null) {
            scriptManager = new JsEngine(this);
        }
        scriptManager.attachJsInterfaces(webView);
        applyDesktopMode(webView.getSettings());
        webView.getSettings().setTextZoom(BrowsingPrefs.getInstance().getWebviewTextZoom());
        if (contextMenuHandler == null) {
            contextMenuHandler = new ContextMenuHandler(this, activity);
        }
        if (imageBlockController == null) {
            imageBlockController = new ImageBlockController(this);
        }
        if (stageController == null && activity.findViewById(ResIds.IdIds.stage) != null) {
            stageController = new StageController(this, (StageController.Listener) callback);
        }
    }

    public CustomWebChromeClient getChromeClient() {
        return chromeClient;
    }

    public CustomWebChromeClient getCustomViewHelper() {
        return chromeClient;
    }

    public JsEngine getScriptManager() {
        return scriptManager;
    }

    public DownloadEventSubscriber getDownloadTracker() {
        return downloadTracker;
    }

    public UrlSafeController getImageModeManager() {
        return urlSafeController;
    }

    public BookmarkManager getSecretBookmarks() {
        return secretBookmarks;
    }

    public void setAdManager(AdController adManager) {
        this.adManager = adManager;
    }

    public AdController getAdManager() {
        return adManager;
    }

    public void setLuckyPage(LuckyPageController luckyPage) {
        this.luckyPage = luckyPage;
    }

    /**
     * Shows or hides the lucky page, inflating it on first show.
     */
    public void setAdVisible(boolean visible) {
        if (visible) {
            callback.inflateLuckyPage();
        }
        if (luckyPage != null) {
            luckyPage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setScrollSyncController(ScrollSyncController scrollSyncController) {
        this.scrollSyncController = scrollSyncController;
    }

    public void setActivityCallbacks(ActivityCallbacks activityCallbacks) {
        this.activityCallbacks = activityCallbacks;
    }

    public void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * about:blank shows the landing stage; any other URL hides it and loads in the WebView.
     */
    public void loadUrl(String url) {
        WebView webView = getWebView();
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        pendingUrl = webView.getUrl();
        if ("about:blank".equals(url)) {
            showLanding(webView, url);
        } else {
            eventBus.post(new WebViewRequest(webView, url));
            // The landing stage is gone for the page: the address bar it hid comes back.
            if (toolbarHelper != null) {
                toolbarHelper.reset();
            }
        }
        JsEngine.loadUrlSafely(webView, url);
    }

    /**
     * The blank page is where the landing stage shows; it is announced once while the stage is
     * hidden, whether the page was asked for or reached through history.
     */
    private void showLanding(WebView webView, String url) {
        if (stageController == null || !stageController.isVisible()) {
            eventBus.post(new WebViewEntry(webView, url));
        }
    }

    /**
     * What the address bar and the suggestion list post: 0 typed text, 1 a picked suggestion, 2 a
     * trending word. Text that reads as a web address is loaded as one; anything else, and every
     * trending word, is searched with the current engine.
     */
    public void onEventMainThread(CodedMessage message) {
        String text = message.message == null ? "" : message.message.trim();
        if (text.isEmpty()) {
            return;
        }
        String url = message.code == 2 ? null : toWebAddress(text);
        loadUrl(url != null ? url : SearchEngineManager.getCurrentEngine().buildSearchUrl(text));
    }

    /**
     * A URL with a scheme is taken as it is (the scheme lower-cased and its slashes repaired); a
     * host-like text without spaces gets "http://"; anything else is no address (null).
     */
    private static String toWebAddress(String text) {
        String url = WebUtils.normalizeScheme(text);
        if (WebUtils.URL_SCHEME_PATTERN.matcher(url).matches()) {
            return url;
        }
        if (text.indexOf(' ') < 0 && Patterns.WEB_URL.matcher(text).matches()) {
            return URLUtil.guessUrl(text);
        }
        return null;
    }

    public void markClearHistory() {
        clearHistoryPending = true;
    }

    /**
     * An interstitial now covers the browser: the WebView timers stop until the next resume.
     */
    public void markTimersPaused() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.pauseTimers();
            timersPaused = true;
        }
    }

    public void onEventMainThread(NavigationEvent event) {
        switch (event.getType()) {
            case 1:
                pendingUrl = event.getLastUrl();
                break;
            case 2:
                securityLevel = 0;
                securityState = event.getUrl() != null && event.getUrl().startsWith("https://") ? 1 : 0;
                refreshSecurityState();
                if ("about:blank".equals(event.getUrl())) {
                    showLanding(event.getWebView(), event.getUrl());
                }
                break;
            case 3:
                if (clearHistoryPending && event.getWebView() != null) {
                    clearHistoryPending = false;
                    event.getWebView().clearHistory();
                }
                refreshNavigation();
                break;
            case 4:
                refreshNavigation();
                break;
        }
    }

    public void updateSecurityStatus(String url, int level) {
        if (url != null && !url.equals(getCurrentUrl())) {
            return;
        }
        securityLevel = level;
        refreshSecurityState();
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public int getSecurityState() {
        return securityState;
    }

    public void refreshSecurityState() {
        if (navigationBar != null) {
            navigationBar.updateMaskIcon();
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void updateMaxProgress(int level) {
        maxProgress = level;
        refreshSecurityState();
    }

    public void resetMaxProgress() {
        updateMaxProgress(0);
    }

    public void updateTitlebar() {
        if (navigationBar == null || navigationBar.isUrlFocused()) {
            return;
        }
        String url = getCurrentUrl();
        if (url != null) {
            navigationBar.putTitle(WebUtils.isBlankPage(url) ? "" : url, NavigationBar.NORMAL_TITLE);
        }
    }

    public void refreshNavigation() {
        updateTitlebar();
        updateNavigationButtons();
    }

    public void updateNavigationButtons() {
        WebView webView = getWebView();
        if (navigationBar == null || webView == null) {
            return;
        }
        navigationBar.setForwardButtonEnabled(webView.canGoForward());
        String url = webView.getUrl();
        boolean page = !TextUtils.isEmpty(url) && !WebUtils.isBlankPage(url);
        navigationBar.setBookmarkButtonEnabled(page);
        navigationBar.setBookmarkChecked(page && secretBookmarks.isBookmarked(url));
    }

    /**
     * The menu shows or hides. Its forward and bookmark rows are built disabled and follow the
     * current page from here.
     */
    public void onEventMainThread(BooleanHolder menuShown) {
        updateNavigationButtons();
    }

    /**
     * A download task for the current video is ready: the fullscreen player offers its download
     * button whenever its controls show.
     */
    public void onEventMainThread(VideoReadyEvent event) {
        eventBus.post(new VideoDownloadableEvent());
    }

    /**
     * The screen is destroyed: parts with scheduled work (the suggestion fetch) cancel it.
     */
    public void onEventMainThread(DestroyEvent event) {
        eventBus.post(new CleanupEvent());
    }

    public boolean isDesktopMode() {
        return desktopMode;
    }

    private void applyDesktopMode(WebSettings settings) {
        settings.setUserAgentString(desktopMode ? DESKTOP_USER_AGENT : null);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (contextMenuHandler != null) {
            contextMenuHandler.showContextMenu(menu, view, menuInfo);
        }
    }

    /**
     * Back closes, in order: the fullscreen video, an open page over the browser, the address
     * input, then goes back in history, then asks the launch handler. False lets the activity
     * leave.
     */
    public boolean handleBackPress(ActivityCallbacks callbacks) {
        if (chromeClient != null && chromeClient.isFullscreen()) {
            chromeClient.onHideCustomView();
            return true;
        }
        if (toolbarHelper != null && toolbarHelper.getFullPageController() != null
                && toolbarHelper.getFullPageController().isShowing()) {
            // The page runs its own back first, if it has one; the page is closed either way.
            toolbarHelper.getFullPageController().canGoBack();
            toolbarHelper.dismissFullPage();
            return true;
        }
        if (navigationBar != null && navigationBar.isUrlFocused()) {
            navigationBar.clearUrlFocus();
            return true;
        }
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return callbacks != null && callbacks.onBackPressed(activity, new Runnable() {
            @Override
            public void run() {
                stopAndFinish();
            }
        });
    }

    public void dismissDialogs() {
        if (toolbarHelper != null) {
            toolbarHelper.dismissDialog();
        }
        if (navigationBar != null) {
            navigationBar.dismissMenu();
        }
        if (contextMenuHandler != null) {
            contextMenuHandler.dismissMenu();
        }
    }

    /**
     * A session starts again on a new WebView, which opens on the landing page.
     */
    public void onStart() {
        if (TextUtils.isEmpty(getCurrentUrl())) {
            loadUrl("about:blank");
        }
    }

    public void onResume() {
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        webView.onResume();
        // The text size may have been changed in the settings meanwhile.
        webView.getSettings().setTextZoom(BrowsingPrefs.getInstance().getWebviewTextZoom());
        if (timersPaused) {
            timersPaused = false;
            webView.resumeTimers();
        }
    }

    public void onPause() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onStop() {
        dismissDialogs();
    }

    /**
     * Ends a session. With closeWebView the WebView and everything it stored are wiped, so the
     * next launch starts from a new WebView.
     */
    public void onClose(boolean closeWebView) {
        dismissDialogs();
        urlSafeController.cancelTask();
        securityLevel = 0;
        securityState = 0;
        maxProgress = 0;
        if (closeWebView) {
            WebView webView = webViewHost.detach();
            if (webView != null) {
                WebViewCleaner.resetWebView(webView);
            }
        }
    }

    /**
     * The WebView could not be created: nothing is loaded until a new one is attached.
     */
    public void suspendLifecycle() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void releasePageLoader() {
        mainHandler.removeCallbacksAndMessages(null);
        if (toolbarController != null) {
            toolbarController.cancel();
        }
        secretBookmarks.close();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        synchronized (controllers) {
            controllers.remove(activity);
        }
    }

    public void stopAndFinish() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.stopLoading();
        }
        activity.finish();
    }

    public void relayout() {
        View root = activity.getWindow().getDecorView();
        root.requestLayout();
    }

    /**
     * Offers a launcher shortcut to the private browser once. type (0 launches, 1 news, 2
     * bookmarks) only tells which usage led here.
     */
    public void showDesktopShortcutDialog(int type) {
        if (activity.isClosing()) {
            return;
        }
        final BrowsingPrefs prefs = BrowsingPrefs.getInstance();
        prefs.setShortcutDialogShow(true);
        showShortcutDialog(activity.getString(R.string.pb_create_shortcut_dialog_message), new Runnable() {
            @Override
            public void run() {
                addLauncherShortcut();
            }
        });
    }

    /**
     * Offers a launcher shortcut that opens the given page in the private browser.
     */
    public void showWebsiteShortcutDialog(final String url) {
        if (activity.isClosing() || TextUtils.isEmpty(url)) {
            return;
        }
        showShortcutDialog(url, new Runnable() {
            @Override
            public void run() {
                Intent intent = PrivateBrowsingIntents.createBookmarkIntent(activity, url, -2147483645);
                try {
                    ShortcutCompat.addShortcut(activity, url, R.mipmap.i_launcher, url, intent);
                } catch (Exception e) {
                    if (AppLog.DEBUG) {
                        AppLog.e(TAG, "add website shortcut fail", e);
                    }
                }
            }
        });
    }

    /** The shortcut offer: cancel, or create, which closes the dialog and runs onCreate. */
    private void showShortcutDialog(String message, final Runnable onCreate) {
        final MessageDialogView dialog = new MessageDialogView(activity);
        dialog.setTitle(PrivateBrowsingIntents.getTitle(activity));
        dialog.setMessage(message);
        dialog.setLeftButton(ResIds.StringIds.intl_general_btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(R.string.pb_create_shortcut_dialog_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onCreate.run();
            }
        });
        dialog.show();
    }

    private void addLauncherShortcut() {
        Intent intent = PrivateBrowsingIntents.createPrivateBrowsingIntent(activity, -2147483626);
        try {
            ShortcutCompat.addShortcut(activity, PrivateBrowsingIntents.getTitle(activity),
                    R.mipmap.i_launcher, "private_browsing", intent);
            BrowsingPrefs.getInstance().setShowCreateShortcutRedPoint(false);
            eventBus.post(new ShortcutStateEvent());
        } catch (Exception e) {
            if (AppLog.DEBUG) {
                AppLog.e(TAG, "add shortcut fail", e);
            }
        }
    }

    /**
     * Counts a shortcut to the wire browser that was added and lets the menu update its entry.
     */
    public void onShortcutAdded() {
        BrowsingPrefs prefs = BrowsingPrefs.getInstance();
        prefs.setWireShortcutAdded(prefs.getWireShortcutAddedCount() + 1);
        eventBus.post(new ShortcutStateEvent());
    }

    /**
     * Menu and toolbar clicks of the navigation bar.
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            WebView webView = getWebView();
            int id = view.getId();
            if (id == R.id.stop_button) {
                if (webView != null) {
                    webView.stopLoading();
                }
            } else if (id == R.id.reload_button) {
                if (webView != null) {
                    webView.reload();
                }
            } else if (id == R.id.menu_item_forward_layout) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
            } else if (id == R.id.menu_item_homepage_layout) {
                loadUrl("about:blank");
            } else if (id == R.id.menu_item_no_image_mode_layout) {
                if (webView != null) {
                    imageBlockController.setImagesBlocked(!imageBlockController.isImagesBlocked());
                }
            } else if (id == R.id.menu_item_switch_to_desktop_mode_layout) {
                desktopMode = !desktopMode;
                if (webView != null) {
                    applyDesktopMode(webView.getSettings());
                    webView.reload();
                }
            } else if (id == R.id.menu_item_add_to_secretbox) {
                if (webView != null) {
                    String url = webView.getUrl();
                    if (secretBookmarks.isBookmarked(url)) {
                        BookmarkHelper.removeBookmark(webView, secretBookmarks);
                    } else {
                        BookmarkHelper.addBookmark(webView, secretBookmarks, 0);
                        BrowsingPrefs.getInstance().markBookmarkAdded();
                    }
                    updateNavigationButtons();
                }
            } else if (id == R.id.menu_item_open_bookmark_list_layout) {
                DeviceUtils.startActivitySafely(activity, new Intent(activity, SecretBoxBookmarksActivity.class));
            } else if (id == R.id.menu_item_create_shortcut_layout) {
                addLauncherShortcut();
            } else if (id == R.id.menu_item_settings) {
                DeviceUtils.startActivitySafely(activity, new Intent(activity, PrivateBrowsingSettingActivity.class));
            } else if (id == R.id.menu_item_exit) {
                stopAndFinish();
            }
        }
    };

    public interface Panel {
        void onConfigurationChanged();
    }

    /**
     * Holds the WebView of the screen. A new WebView replaces the previous one, which is taken out
     * of its parent so the new one can take its place.
     */
    public static class WebViewHost {
        private WebView webView;

        public void attach(ScrollingWebView newWebView) {
            detach();
            webView = newWebView;
        }

        WebView detach() {
            WebView old = webView;
            webView = null;
            if (old != null && old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            }
            return old;
        }
    }
}
