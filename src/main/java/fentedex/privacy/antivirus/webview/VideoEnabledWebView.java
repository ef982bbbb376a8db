/*
 * WebView that enables JavaScript whenever a chrome client is set, removes some named JavaScript
 * interfaces at construction on legacy APIs, and forwards scroll changes and back/forward
 * navigation to optional listeners. Attach, detach, visibility changes and loadUrl are wrapped so
 * certain exceptions from the framework are caught instead of propagating.
 */
package fentedex.privacy.antivirus.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.WebViewCleaner;
import fentedex.privacy.antivirus.privatebrowsing.javascript.JsEngine;

/**
 * WebView for use with a VideoEnabledWebChromeClient. It reports scrolling and back/forward navigation to listeners.
 */
@SuppressWarnings("unused")
public class VideoEnabledWebView extends WebView {
    /**
     * @param context Context Object.
     */
    public VideoEnabledWebView(Context context) {
        super(context);
        // The initialized flag limits this work to one pass per instance.
        initialize();
    }

    private ScrollListener scrollListener;

    private NavigationListener navigationListener;

    private boolean initialized;
    private VideoEnabledWebChromeClient chromeClient;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebChromeClient(WebChromeClient client) {
        try {
            // JavaScript is enabled on every call, even when client is null; a
            // NullPointerException from getSettings is ignored.
            getSettings().setJavaScriptEnabled(true);
        } catch (NullPointerException ignored) {
        }

        // Only a VideoEnabledWebChromeClient is stored. A client of another type leaves the
        // previous reference in place, while null clears it.
        if (client instanceof VideoEnabledWebChromeClient) {
            this.chromeClient = (VideoEnabledWebChromeClient) client;
        }
        if (client == null) {
            this.chromeClient = null;
        }

        super.setWebChromeClient(client);
    }

    private void initialize() {
        if (!initialized) {
            // The three named interfaces are removed only when JsEngine.isLegacyApi is set.
            removeJavascriptInterfaces();
            WebViewCleaner.releaseHtml5VideoPlayer();
            initialized = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception ex) {
            // Failures are printed only when debug logging is on and swallowed otherwise.
            if (AppLog.debugEnabled) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {

        try {
            super.onAttachedToWindow();
        } catch (Exception ex) {
            if (AppLog.debugEnabled) {
                ex.printStackTrace();
            }
        }
    }

    private void removeJavascriptInterfaces() {
        if (JsEngine.isLegacyApi) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public interface NavigationListener {
        void onGoBack(WebView webView);

        void onGoForward(WebView webView);
    }

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, left, top, oldLeft, oldTop);
        }
    }

    public void setWebPageGoBackOrForwardListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    @Override
    public void goBack() {
        super.goBack();
        // The listener is notified after the superclass call, even if there was no history to go
        // back to.
        if (navigationListener != null) {
            navigationListener.onGoBack(this);
        }
    }

    @Override
    public void goForward() {
        super.goForward();
        if (navigationListener != null) {
            navigationListener.onGoForward(this);
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        super.goBackOrForward(steps);
        if (navigationListener != null) {
            // The sign of steps picks the callback: -2 reports onGoBack, 3 reports onGoForward and
            // 0 reports nothing.
            if (steps > 0) {
                navigationListener.onGoForward(this);
            } else if (steps < 0) {
                navigationListener.onGoBack(this);
            }
        }
    }

    /**
     * Loads the given URL.
     *
     * @param url the URL of the resource to load
     */
    @Override
    public void loadUrl(String url) {
        try {
            super.loadUrl(url);
        } catch (NullPointerException ex) {
            if (AppLog.debugEnabled) {
                AppLog.logThrowable("VideoEnabledWebView", "loadUrl fail", ex);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility){
        try{
            super.onVisibilityChanged(changedView,visibility);
        }catch(IllegalStateException e){

        }
    }

    public interface ScrollListener {
        void onScrolled(WebView webView, int left, int top, int oldLeft, int oldTop);
    }


}
