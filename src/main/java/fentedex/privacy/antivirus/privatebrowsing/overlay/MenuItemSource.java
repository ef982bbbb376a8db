/*
 * Holds the WebView's SSL error handler for one certificate error and acts on the user's choice.
 * proceed lets the load continue. cancel rejects it and then steps back in the browser's WebView
 * history, or loads about:blank when there is no page to go back to.
 */
package fentedex.privacy.antivirus.privatebrowsing.overlay;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;

public class MenuItemSource {
    private static final String TAG = "f";

    private final BrowserController browser;
    private final SslErrorHandler handler;
    private final SslError error;

    public MenuItemSource(BrowserController browserController, SslErrorHandler handler, SslError error) {
        this.browser = browserController;
        this.handler = handler;
        this.error = error;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
        WebView webView = browser.getWebView();
        if(webView.canGoBack()) {
            webView.goBack();
        }else{
            browser.loadUrl("about:blank");
        }
    }

    public void onAttach() {

    }
}
