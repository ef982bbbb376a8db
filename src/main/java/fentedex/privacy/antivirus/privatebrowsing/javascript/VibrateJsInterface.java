/*
 * Wraps the page's navigator.vibrate and relays DOM change notifications. On each forwarded
 * navigation event it injects a script that saves the original vibrate function on the bridge
 * object and replaces it with one that calls requestVibrate. requestVibrate checks the argument
 * and then runs the saved function through the browser's chrome client on the main thread. DOM
 * change callbacks reinitialize the scrolling WebView and post a DomChangedEvent on the event bus.
 */
package fentedex.privacy.antivirus.privatebrowsing.javascript;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.CustomWebChromeClient;
import fentedex.privacy.antivirus.privatebrowsing.ad.ui.ScrollingWebView;
import fentedex.privacy.antivirus.privatebrowsing.event.DomChangedEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;

public class VibrateJsInterface extends BaseJsInterface {

    protected VibrateJsInterface(BrowserController browserController, String name) {
        super(browserController, name);
    }

    @JavascriptInterface
    public void requestVibrate(String duration) {
        if (AppLog.DEBUG) {
            AppLog.debug("GeneralJS", "requestVibrate " + duration);
        }
        // The argument is pasted unquoted into script, so it may contain only digits, dots,
        // commas, whitespace and minus signs. For example, "200,100,200" passes and yields
        // <name>._vibrate.call(navigator,200,100,200), while a null argument or any other
        // character returns early.
        if (duration == null || !duration.matches("[0-9.,\\s-]*")) {
            return;
        }
        // Nothing is run when the browser has no chrome client.
        final CustomWebChromeClient chromeClient = browser.getCustomViewHelper();
        if (chromeClient != null) {
            final String script = "javascript:" + getName() + "._vibrate.call(navigator," + duration + ");";
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (chromeClient != null) {
                        chromeClient.evaluateScript(script);
                    }
                }
            });
        }
    }

    /**
     * Called from page script on a bridge thread, so initialize is posted to the WebView's own
     * queue, while the event is posted directly from this thread. The cast requires the browser's
     * WebView to be a ScrollingWebView.
     */
    @JavascriptInterface
    public void onDOMSubtreeModified() {
        if (AppLog.DEBUG) {
            AppLog.debug("GeneralJS", "onDOMSubtreeModified");
        }
        final ScrollingWebView webView = (ScrollingWebView) browser.getWebView();
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.initialize();
                }
            });
        }

        browser.getEventBus().post(new DomChangedEvent());
    }

    @JavascriptInterface
    public void onDOMContentLoaded() {
        if (AppLog.DEBUG) {
            AppLog.debug("GeneralJS", "onDOMContentLoaded");
        }
    }

    /**
     * Re-injects the vibrate wrapper on each forwarded navigation event; the script itself returns
     * early if the wrapper is already applied. For URLs containing either of the listed host
     * fragments, a DOM change is also reported at once, which triggers a login form scan after the
     * debounce delay.
     */
    @Override
    void handlePageEvent(NavigationEvent pageEvent) {
        final String script = "javascript:" + buildVibrateScript();
        JsEngine.loadUrlSafely(pageEvent.getWebView(), script);

        String sourceUrl = pageEvent.getUrl();
        if (!TextUtils.isEmpty(sourceUrl) && (sourceUrl.contains(".amazon.") || sourceUrl.contains(".facebook."))) {
            onDOMSubtreeModified();
        }
    }

    /**
     * The double-injection guard works because the saved function is stored as a property of the
     * bridge object, so a later run finds it and returns. Any ongoing vibration is stopped before
     * the original function is saved and navigator.vibrate is redirected to requestVibrate.
     */
    private String buildVibrateScript() {
        String script = "(function(){\n";
        if (AppLog.DEBUG) {
            script += "console.log('[" + getName() + "] inject vibrate');\n";
        }

        if (AppLog.DEBUG) {
            script += "console.log('[" + getName() + "] injectVibrate=' + " + getName() + "._vibrate);\n";
        }
        //check for double injection
        script += "if(" + getName() + "._vibrate) { console.log('vibrate injected'); return; }\n";

        //check for not supported
        script += "if(!navigator.vibrate && !navigator.webkitvibrate) { console.log('not support vibrate'); return; }\n";
        // stop any ongoing vibration
        script += "navigator.vibrate(0);\n";

        script += getName() + "._vibrate = navigator.vibrate;\n";

        // set javascript callback to Java code
        script += "navigator.vibrate = function(param) {\n";
        script += getName() + ".requestVibrate(param);\n";
        script += "};\n";

        script += "}());\n";
        return script;
    }
}
