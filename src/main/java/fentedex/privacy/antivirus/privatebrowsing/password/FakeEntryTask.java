/*
 * Checks in the background whether the shortcut prompt is due for a URL and, if it is, asks the
 * browser to show the shortcut dialog on the UI thread.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import com.ralrilin.global.AppContext;
import android.os.AsyncTask;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;

public class FakeEntryTask extends AsyncTask<String, Void, Boolean> {
    private BrowserController callback;
    private String url;

    public FakeEntryTask(BrowserController cb, String u) {
        this.callback = cb;
        this.url = u;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        PrivateBrowsingDatabase db = PrivateBrowsingDatabase.getInstance(AppContext.getContext());
        // The URL comes from the constructor, not from execute's arguments, and is looked up with
        // a "_fake" suffix appended.
        return db.shouldShowWebsiteShortcutPrompt(url + "_fake");
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean) {
            callback.showWebsiteShortcutDialog(url);
        }
    }
}
