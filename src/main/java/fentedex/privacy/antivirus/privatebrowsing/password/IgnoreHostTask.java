/*
 * Moves a host from the timed ignore counter to the permanent ignore list on a background thread:
 * its ignore_host_counter rows are deleted first, then an ignore row is added, and the task's
 * result reports whether that insert succeeded.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import android.os.AsyncTask;

public class IgnoreHostTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        PrivateBrowsingDatabase.getInstance(PrivateBrowsingController.getInstance().getContext()).deleteIgnoreCounter(params[0]);
        return PrivateBrowsingDatabase.getInstance(PrivateBrowsingController.getInstance().getContext()).addIgnoredHost(params[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
