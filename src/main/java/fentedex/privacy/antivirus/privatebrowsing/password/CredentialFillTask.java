/*
 * Loads the saved username and password for a URL on a background thread, then on the UI thread
 * types them into the browser's login form and submits it. When isCaptchaRequired reports true the
 * fill happens at once; otherwise it waits until the password flow reports success. The fields
 * carry the URL and credentials from the background step to that later fill.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import android.os.AsyncTask;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.TextHolder;
import fentedex.privacy.antivirus.privatebrowsing.javascript.LoginFormJsInterface;

public class CredentialFillTask extends AsyncTask<String, Void, String[]> {
    private final BrowserController browsingHost;

    private static final String TAG = "i";

    private String username;
    private String password;
    private String url;

    public CredentialFillTask(BrowserController bc) {
        browsingHost = bc;
    }

    @Override
    protected String[] doInBackground(String... params) {
        return lookupCredentials(params);
    }

    protected String[] lookupCredentials(String... params) {
        // Stored because fillCredentials reads it again, possibly after the password flow returns.
        url = params[0];
        return UsernamePasswordManager.getInstance().loadCredentials(url);
    }

    @Override
    protected void onPostExecute(String[] result) {
        handleResult(result);
    }

    protected void handleResult(String[] result) {
        super.onPostExecute(result);
        if (result != null) {

            // Index 0 holds the username and index 1 the password; a null entry is skipped when
            // filling.
            username = result[0];
            password = result[1];
            if (LoginFormJsInterface.isCaptchaRequired()) {
                fillCredentials();
            } else {
                PasswordFlowManager.from(browsingHost.getActivity()).startPasswordFlowFromActivity(browsingHost.getActivity(), new PasswordFlowManager.UnlockCallback() {
                    @Override
                    public void onSuccess() {
                        fillCredentials();
                    }
                });
            }
        }
    }

    private void fillCredentials() {
        if (username != null) {
            LoginFormJsInterface.fillUsername(browsingHost.getWebView(), username);
        }

        if (password != null) {
            LoginFormJsInterface.fillPassword(browsingHost.getWebView(), password);
        }

        // Submits only when both values were filled; URLs containing either of the two site
        // fragments also post a TextHolder event on the browser's bus.
        if (username != null && password != null) {
            LoginFormJsInterface.clickSubmitButton(browsingHost.getWebView());
            if (url.contains(".amazon.") || url.contains(".facebook.")) {
                browsingHost.getEventBus().post(new TextHolder(url));
            }
        }
    }
}
