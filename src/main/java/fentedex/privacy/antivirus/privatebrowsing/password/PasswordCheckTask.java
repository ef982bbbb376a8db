/*
 * After a login is submitted, decides whether to offer saving the credentials. The background step
 * checks the database and the stored credentials, and the UI step adds a dropdown page when the
 * resulting prompt allows it.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import com.fentedex.common.log.AppLog;
import com.ralrilin.global.AppContext;
import android.os.AsyncTask;
import fentedex.privacy.antivirus.privatebrowsing.ui.PrivateBrowsingChromeController;

public class PasswordCheckTask extends AsyncTask<String, Void, SavePasswordPrompt> {

    private static final String TAG = "h";
    private final PrivateBrowsingChromeController listener;

    public PasswordCheckTask(PrivateBrowsingChromeController l) {
        this.listener = l;
    }

    @Override
    protected SavePasswordPrompt doInBackground(String... params) {
        // Parameters are URL, username and password, in that order.
        String url = params[0];
        String usr = params[1];
        String pwd = params[2];
        PrivateBrowsingDatabase db = PrivateBrowsingDatabase.getInstance(AppContext.getContext());
        boolean isIgnored = db.isIgnoredHost(url);
        if (AppLog.enabled) {
            AppLog.verbose(TAG, "doInBackground--params=" + url + ", " + usr + ", ***");
        }
        if (isIgnored) {
            if (AppLog.enabled) {
                AppLog.debug(TAG, url + "is ignored");
            }
            // A null result means no prompt, and onPostExecute then does nothing.
            return null;
        }

        if (!PrivateBrowsingDatabase.getInstance(AppContext.getContext()).shouldShowSavePasswordPrompt(url)) {
            return null;
        }

        String[] existsitems = UsernamePasswordManager.getInstance().loadCredentials(url);

        // isExists is true when nothing is stored for the URL. Example: stored {"a","x"} with
        // submitted "a","y" gives isExists false and isUpdate true; identical values make both
        // false.
        boolean isExists = existsitems == null;

        boolean isUpdate = existsitems != null && (!usr.equals(existsitems[0]) || !pwd.equals(existsitems[1]));

        SavePasswordPrompt message = new SavePasswordPrompt(url, usr, pwd, isExists, isUpdate);

        return message;
    }

    @Override
    protected void onPostExecute(SavePasswordPrompt message) {
        super.onPostExecute(message);

        if (message == null) {
            return;
        }

        if (message.shouldShowIgnoreOption()) {
            listener.addDropdownPage(message);
        }

    }
}
