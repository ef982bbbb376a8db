/*
 * Sets up the JavaScript bridges for a browser WebView and offers static helpers for loading URLs,
 * HTML data and a generated video page. attachJsInterfaces builds three bridge objects and adds
 * each to the WebView under a name that injected scripts use to call back into Java, but only on
 * API level 18 or higher. The load helpers catch a NullPointerException thrown by the WebView load
 * call and log it in debug builds.
 */
package fentedex.privacy.antivirus.privatebrowsing.javascript;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;

public class JsEngine {

    /**
     * Computed once when the class loads; the accessor below also logs when it is false.
     */
    private static final boolean supportsJsInterface = (Build.VERSION.SDK_INT >= 18);

    public static final boolean isLegacyApi = (Build.VERSION.SDK_INT <= 18);

    public static boolean supportsJsInterface() {
        if (!supportsJsInterface) {
            if (AppLog.DEBUG) {
                AppLog.debug("JsEngine", "JSInterface have security issue if API level < 18. Current API level=" + Build.VERSION.SDK_INT);
            }
        }
        return supportsJsInterface;
    }

    VibrateJsInterface vibrateInterface;

    VideoJsBridge loginInterface;

    LoginFormJsInterface formInterface;

    BrowserController browser;

    public JsEngine(BrowserController browser) {
        this.browser = browser;
    }

    /**
     * On API levels below 18 this returns before anything is created, so the three fields stay
     * null and getLoginInterface returns null. Each bridge is constructed with the same name it is
     * registered under, because the injected scripts build their callback calls from getName().
     */
    public void attachJsInterfaces(WebView webView) {
        if (!supportsJsInterface()) {
            return;
        }

        vibrateInterface = new VibrateJsInterface(browser, "_VideoEnabledWebView");
        webView.addJavascriptInterface(vibrateInterface, "_VideoEnabledWebView");

        String loginName = VideoJsBridge.class.getSimpleName();
        loginInterface = new VideoJsBridge(browser, loginName);
        webView.addJavascriptInterface(loginInterface, loginName);

        String formName = LoginFormJsInterface.class.getSimpleName();
        formInterface = new LoginFormJsInterface(browser, formName);
        webView.addJavascriptInterface(formInterface, formName);
    }

    /**
     * Only NullPointerException is caught; any other exception from loadUrl reaches the caller.
     */
    public static void loadUrlSafely(WebView webView, String url) {
        try {
            webView.loadUrl(url);
        } catch (NullPointerException exception) {
            if (AppLog.DEBUG) {
                AppLog.error("JsEngine", "loadUrlWrapper, exception= ", exception);
            }
        }
    }

    public static void loadDataSafely(WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        try {
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } catch (NullPointerException exception) {
            if (AppLog.DEBUG) {
                AppLog.error("JsEngine", "loadUrlWrapper, exception= ", exception);
            }
        }
    }

    /**
     * The URL is HTML-encoded before it goes into the src attribute, so for example an & becomes
     * &amp;. The same URL serves as the base URL, the WebView's current URL is the history URL,
     * and the encoding is null.
     */
    public static void loadVideoPage(WebView webView, String url) {
        String data = String.format("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>" +
                "<body><video controls=\"\" autoplay=\"\" name=\"media\"><source src=\"%s\" type=\"video/mp4\"></video></body></html>", TextUtils.htmlEncode(url));
        loadDataSafely(webView, url, data, "text/html", null, webView.getUrl());
    }

    public VideoJsBridge getLoginInterface() {
        return loginInterface;
    }
}
