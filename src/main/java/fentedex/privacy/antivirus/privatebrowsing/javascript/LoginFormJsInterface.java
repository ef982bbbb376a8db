/*
 * Detects login forms in the current page, reports them for credential filling, and passes
 * submitted credentials to a password check. DOM change events schedule a debounced run of a
 * JavaScript detector that finds the first visible form with a password field, a submit control
 * and a username field. The detector keeps that form in window.results and wires click and
 * Enter-key listeners. The page calls back through onLoginFormDetected, setCaptchaStatus and
 * onLoginButtonClicked; the first and last of these hop to the main thread and use the origin of
 * the WebView's current URL. The static fill and click helpers act on whatever the last detector
 * run stored in the page.
 */
package fentedex.privacy.antivirus.privatebrowsing.javascript;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.DomChangedEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;
import fentedex.privacy.antivirus.privatebrowsing.password.CredentialFillTask;
import fentedex.privacy.antivirus.privatebrowsing.password.PasswordCheckTask;

public class LoginFormJsInterface extends BaseJsInterface {

    /**
     * Bound to the main looper, so scans posted here run on the UI thread, where the WebView may
     * be touched.
     */
    private final Handler mainHandler;

    /**
     * The scan currently waiting on mainHandler, or null; kept so that a newer DOM change can
     * cancel it.
     */
    private LoginScriptRunner pendingFormScan;

    /**
     * Static, so it is shared by every instance and holds the value reported by the most recent
     * detector run.
     */
    public static boolean captchaRequired = false;

    protected LoginFormJsInterface(BrowserController browserController, String interfaceName) {
        super(browserController, interfaceName);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isCaptchaRequired() {
        return captchaRequired;
    }

    /**
     * Debounces DOM changes: each event cancels the waiting scan and schedules a new one 1500 ms
     * later. Changes at 0, 500 and 1000 ms therefore lead to a single scan at 2500 ms. The base
     * constructor's registration on the event bus is what delivers DomChangedEvent here, for
     * example the one VibrateJsInterface posts when the DOM subtree changes.
     */
    public void onEventMainThread(DomChangedEvent event) {
        if (pendingFormScan != null) {
            mainHandler.removeCallbacks(pendingFormScan);
            pendingFormScan = null;
        }
        // With no WebView nothing is rescheduled, so an earlier pending scan is simply dropped.
        WebView webView = browser.getWebView();
        if (webView != null) {
            pendingFormScan = new LoginScriptRunner(webView, getName());
            mainHandler.postDelayed(pendingFormScan, 1500);
        }
    }

    /**
     * Called from page JavaScript on a bridge thread rather than the UI thread, so the work is
     * posted to the main looper, where the WebView's URL can be read. The page-supplied argument
     * is not used: the origin comes from currentOrigin, and the report is skipped when that is
     * null.
     */
    @JavascriptInterface
    public void onLoginFormDetected(final String schemePlusHost) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        String schemePlusHostF = currentOrigin();
                        if (schemePlusHostF == null) {
                            return;
                        }
                        reportLoginForm(schemePlusHostF);
                    }
                });
    }

    private String currentOrigin() {
        WebView webView = browser.getWebView();
        if (webView == null) {
            return null;
        }
        String currentUrl = webView.getUrl();
        if (TextUtils.isEmpty(currentUrl)) {
            return null;
        }
        Uri uri = Uri.parse(currentUrl);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    /**
     * Called by the detector script first with false and then with true only if a captcha field
     * was found, so a page without one resets the shared flag.
     */
    @JavascriptInterface
    public void setCaptchaStatus(boolean isRequired) {
        captchaRequired = isRequired;
    }

    /**
     * Called from the injected submit listeners on a bridge thread. The page URL argument is
     * ignored in favour of currentOrigin on the main thread; that origin may be null, in which
     * case reportLoginAttempt drops the attempt.
     */
    @JavascriptInterface
    public void onLoginButtonClicked(final String schemePlusHost, final String username, final String password) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        String schemePlusHostF = currentOrigin();
                        if (AppLog.DEBUG) {
                            AppLog.info("LoginJS", "onLoginButtonClicked--schemePlusHost=" + schemePlusHostF);
                        }
                        reportLoginAttempt(schemePlusHostF, username, password);
                    }
                });
    }

    /**
     * Navigation events need no action here; detection is driven only by DOM change events.
     */
    @Override
    void handlePageEvent(NavigationEvent pageEvent) {
    }

    /**
     * Hands the origin to a CredentialFillTask; the only caller has already rejected a null
     * origin.
     */
    void reportLoginForm(String url) {
        if (AppLog.DEBUG) {
            AppLog.debug("LoginJS", "onLoginFormDetected, schemePlusHost= " + url);
        }

        CredentialFillTask fillTask = new CredentialFillTask(browser);
        fillTask.execute(url);
    }

    /**
     * The attempt is passed on only when origin, username and password are all non-empty; a null
     * origin or a blank field ends it here. The task receives the browser's toolbar helper and the
     * three strings in the order origin, username, password.
     */
    void reportLoginAttempt(String url, String user, String pass) {
        if (AppLog.DEBUG) {
            AppLog.debug("LoginJS", "onLoginButtonClicked, schemePlusHost= " + url);
        }
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
            PasswordCheckTask passTask = new PasswordCheckTask(browser.getToolbarHelper());
            passTask.execute(new String[]{url, user, pass});
        }
    }

    /**
     * Builds a javascript: URL holding one self-invoking function and loads it into the page. The
     * helper functions live inside that function, while results, the stored submit button, the
     * captcha input and the listener references are kept on window so that later runs and the fill
     * helpers can reach them. The name argument is spliced in as the JavaScript object name used
     * for callbacks, and debug builds add console logging.
     */
    private static void injectFormDetector(WebView view, String name) {
        String script = "javascript:" + "(function() {";
        //inject detector function
        script += "function isHidden(el) {";
                //check visibility
        script += "return (el.offsetParent === null);";
        script += "}";

        // Scans forms in document order and returns the first visible form that has a visible
        // password input, a submit control and a username input, or null if none qualifies. The
        // submit button and captcha globals are written before the username check, so they hold
        // the values from the last form that passed the password and button checks. An element
        // counts as hidden when its offsetParent is null, which holds when it or an ancestor has
        // display:none.
        script += "function getElementsInForms(forms) {";
        script += "for (var i = 0; i < forms.length; i++) {";
        script += "var form = forms[i];";
        script += "if (isHidden(form) === false) {";
        script += "var passwordInput = getPasswordInputInForm(form);";
        script += "if (passwordInput === null) {";
        script += "continue;";
        script += "}";
        //try to find button
        script += "var submitButton = getSubmitInputButton(form);";
        // An input of type submit or button is preferred; failing that, any visible button element
        // in the form is taken, whatever its type.
        script += "if (submitButton === null) {";
        script += "submitButton = getSubmitButton(form);";
        script += "}";
        script += "if (submitButton === null) {";
        script += "continue;";
        script += "}";
        script += "window.lb_private_browsing_global_submit_button = submitButton;";
        script += "var catchaInput = getCaptchaInputInForm(form);";
        script += "window.lb_private_browsing_global_catcha = catchaInput;";
        script += "var usernameInput = getUsernameInputInForm(form);";
        // Password and button were already checked above, so only the username input decides
        // whether this form is returned.
        script += "if (usernameInput !== null && passwordInput !== null && submitButton !== null) {";
        script += "return {";
        script += "form: form,";
        script += "submitButton: submitButton,";
        script += "usernameInput: usernameInput,";
        script += "passwordInput: passwordInput";
        script += "};";
        script += "}";
        script += "}";
        script += "}";
        script += "return null;";
        script += "}";

        // Returns the first visible input whose type attribute is email or text, ignoring case;
        // inputs with no type attribute are never considered.
        script += "function getUsernameInputInForm(form) {";
        script += "var inputs = form.getElementsByTagName(\"input\");";
        script += "for (var i = 0; i < inputs.length; i++) {";
        script += "var input = inputs[i];";
        script += "var attr = input.getAttribute(\"type\");";
        script += "if (attr !== null && (attr.toLowerCase() === \"email\" || attr.toLowerCase() === \"text\")) {";
        script += "if (isHidden(input) === false) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"Username input detected\");";
        }
        script += "return input;";
        script += "}";
        script += "}";
        script += "}";
        script += "return null;";
        script += "}";

        // Matches only inputs whose type attribute is explicitly password, ignoring case, and
        // returns the first visible one.
        script += "function getPasswordInputInForm(form) {";
        script += "var inputs = form.getElementsByTagName(\"input\");";
        script += "for (var i = 0; i < inputs.length; i++) {";
        script += "var input = inputs[i];";
        script += "var attr = input.getAttribute(\"type\");";
        script += "if (attr !== null && attr.toLowerCase() === \"password\") {";
        script += "if (isHidden(input) === false) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"Password input detected\");";
        }
        script += "return input;";
        script += "}";
        script += "}";
        script += "}";
        script += "return null;";
        script += "}";

        // Identifies the captcha field solely by an id equal to auth-captcha-guess, ignoring case.
        script += "function getCaptchaInputInForm(form) {";
        script += "var inputs = form.getElementsByTagName(\"input\");";
        script += "for (var i = 0; i < inputs.length; i++) {";
        script += "var input = inputs[i];";
        script += "var attr = input.getAttribute(\"id\");";
        script += "if (attr !== null && attr.toLowerCase() === \"auth-captcha-guess\") {";
        script += "if (isHidden(input) === false) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"captcha input detected\");";
        }
        script += "return input;";
        script += "}";
        script += "}";
        script += "}";
        script += "return null;";
        script += "}";

        // Used only when no input-type submit control was found; the first visible button element
        // wins regardless of its label or type.
        script += "function getSubmitButton(form) {";
        script += "var buttons = form.getElementsByTagName(\"button\");";
        script += "for (var  i = 0; i < buttons.length; i++) {";
        script += "var button = buttons[i];";
        script += "if (isHidden(button) === false) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"button Submit button detected\");";
        }
        script += "return button;";
        script += "}";
        script += "}";
        script += "return null;";
        script += "}";

        // Inputs of type button count as submit controls here, as well as those of type submit.
        script += "function getSubmitInputButton(form) {";
        script += "var buttons = form.getElementsByTagName(\"input\");";
        script += "for (var  i = 0; i < buttons.length; i++) {";
        script += "var button = buttons[i];";
        script += "var attr = button.getAttribute(\"type\");";
        script += "if (attr != null && (attr.toLowerCase() === \"submit\" || attr.toLowerCase() === \"button\")) {";
        script += "if (isHidden(button) === false) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"input Submit button detected\");";
        }
        script += "return button;";
        script += "}";
        script += "}";
        script += "}";
        script += "return null;";
        script += "}";

        // Installed as a document-wide click listener, so it reports a click on any button
        // element, or on any input of type submit or button, anywhere in the page, not only the
        // detected form's button.
        script += "function onSubmitButtonClicked(event) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"submit button clicked\");";
        }
        script += "var fa = event.target;";
        script += "if (fa != null) {";
        script += "var isButton = (fa.tagName.toLowerCase() === \"button\");";
        script += "if (isButton) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"submit button clicked isButton\");";
        }
        script += "pressSubmit();";
        script += "return;";
        script += "}";
        script += "var hasAttr = (fa.type != null);";
        script += "var isInput = (fa.tagName.toLowerCase() === \"input\" && hasAttr && (fa.type.toLowerCase() === \"submit\" || fa.type.toLowerCase() === \"button\"));";
        script += "if (isInput) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"submit button clicked isButton\");";
        }
        script += "pressSubmit();";
        script += "}";
        script += "}";
        script += "}";

        // Installed on the detected password input only, so pressing Enter in the username field
        // is not reported.
        script += "function onPasswordInputKeyPressed(event) {";
        script += "var key = event.keyCode;";
        if (AppLog.DEBUG) {
            script += "console.log(\"password input key pressed, key= \"+key);";
        }
        script += "if (key === 13) {";
                //the enter key is hit
        script += "pressSubmit();";
        script += "}";
        script += "}";

        // Reads the current values from window.results when the submit happens, so text typed
        // after detection is included. It passes them, with the page URL, to onLoginButtonClicked
        // on the bridge object named by name.
        script += "function pressSubmit() {";
        script += "var username = null;";
        script += "if (results.usernameInput !== null) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"Press Submit user--\"+username);";
        }
        script += "username = results.usernameInput.value";
        script += "}";
        script += "var password = null;";
        script += "if (results.passwordInput !== null) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"Press Submit password--\"+password);";
        }
        script += "password = results.passwordInput.value";
        script += "}";

        script += "var url = window.location.href;";
        script += name + ".onLoginButtonClicked(url, username, password);";
        script += "}";

        //execute detector
        if (AppLog.DEBUG) {
            script += "console.log(\"Form detector executed\");";
        }
        // window.results is replaced on every run; when no form matches it becomes null, and the
        // listeners below are left as they were.
        script += "window.results = getElementsInForms(document.getElementsByTagName(\"form\"));";
        script += "if (window.results !== null) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"Check captcha exist or not\");";
        }
        // Reset first so that the flag reflects this page rather than an earlier one.
        script += name + ".setCaptchaStatus(false);";
        script += "if (window.lb_private_browsing_global_catcha != null) {";
        if (AppLog.DEBUG) {
            script += "console.log(\"has captcha\");";
        }
        script += name + ".setCaptchaStatus(true);";
        script += "}";
        script += "var url = window.location.href;";

        if (AppLog.DEBUG) {
            script += "console.log(\"found input form, url= \"+url);";
        }
        script += name + ".onLoginFormDetected(url);";
        // The previous listener is kept on window and removed before the new one is added. The
        // detector runs again after each debounced DOM change, and without the removal duplicate
        // click handlers would stack up and report one submit several times.
        script += "if (window.lb_private_browsing_click_listener) {";
        script += "document.removeEventListener(\"click\", window.lb_private_browsing_click_listener, false);";
        script += "}";
        script += "window.lb_private_browsing_click_listener = onSubmitButtonClicked;";
        script += "document.addEventListener(\"click\", onSubmitButtonClicked, false);";
        // The keypress listener is replaced the same way, since after a page change it may sit on
        // a different password input.
        script += "if (window.lb_private_browsing_key_input && window.lb_private_browsing_key_listener) {";
        script += "window.lb_private_browsing_key_input.removeEventListener(\"keypress\", window.lb_private_browsing_key_listener);";
        script += "}";
        script += "window.lb_private_browsing_key_input = results.passwordInput;";
        script += "window.lb_private_browsing_key_listener = onPasswordInputKeyPressed;";
        script += "results.passwordInput.addEventListener(\"keypress\", onPasswordInputKeyPressed);";
        script += "}";
        script += "}());";

        // Loaded through loadUrlSafely, so a null-pointer failure in the load call is logged
        // rather than thrown.
        JsEngine.loadUrlSafely(view, script);
    }

    /**
     * Sets the stored username input's value, so it depends on window.results from an earlier
     * detector run in the same page.
     */
    public static void fillUsername(WebView view, String username) {
        String script = "javascript:" + "(function() {";
        if (AppLog.DEBUG) {
            script += "console.log(\"fillUsername\");";
        }
        script += "if (window.results !== null) {";
        // quoted and escaped so the value cannot break out of the string literal
        script += "window.results.usernameInput.value = " + JSONObject.quote(username) + ";";
        script += "}";
        script += "}());";

        JsEngine.loadUrlSafely(view, script);
    }

    /**
     * Works like fillUsername, but sets the stored password input.
     */
    public static void fillPassword(WebView view, String password) {
        String script = "javascript:" + "(function() {";
        if (AppLog.DEBUG) {
            script += "console.log(\"fillPassword\");";
        }
        script += "if (window.results !== null) {";
        // quoted and escaped so the value cannot break out of the string literal
        script += "window.results.passwordInput.value = " + JSONObject.quote(password) + ";";
        script += "}";
        script += "}());";

        JsEngine.loadUrlSafely(view, script);
    }

    /**
     * Clicks the submit control stored by the detector, which belongs to the last form that passed
     * the password and button checks. A click dispatched this way bubbles to the document click
     * listener, so the filled values are reported as well.
     */
    public static void clickSubmitButton(WebView view) {
        String script = "javascript:" + "(function() {";
        if (AppLog.DEBUG) {
            script += "console.log(\"fakeButtonClick\");";
        }

        script += " if(window.lb_private_browsing_global_submit_button !== null) {";
        script += "window.lb_private_browsing_global_submit_button.click();";
        script += "}";
        script += "}());";

        JsEngine.loadUrlSafely(view, script);
    }

    /**
     * Runnable that the DOM-change debounce posts to the main handler; when it runs, it injects
     * the detector with the stored interface name.
     */
    public static class LoginScriptRunner implements Runnable {

        private final WebView view;

        /**
         * Holds the interface name passed to the constructor, not script text.
         */
        private final String script;

        public LoginScriptRunner(WebView webView, String interfaceName) {
            view = webView;
            script = interfaceName;
        }

        @Override
        public void run() {
            injectFormDetector(view, script);
        }
    }
}
