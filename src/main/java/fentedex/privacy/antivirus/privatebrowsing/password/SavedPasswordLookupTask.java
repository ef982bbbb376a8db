/*
 * Increments the ignore counter for the key given as the first execute argument, off the UI
 * thread; the returned flag is only handed to the base class.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import com.ralrilin.global.AppContext;
import android.os.AsyncTask;

public class SavedPasswordLookupTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        PrivateBrowsingDatabase db = PrivateBrowsingDatabase.getInstance(AppContext.getContext());
        return db.increaseIgnoreCounter(params[0]);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }
}
