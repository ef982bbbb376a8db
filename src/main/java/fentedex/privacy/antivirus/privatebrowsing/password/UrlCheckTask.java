/*
 * Removes the stored credentials for the URL given as the first execute argument on a background
 * thread, and returns false when no argument array is passed; subclasses can override the
 * protected hooks.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import android.os.AsyncTask;

public class UrlCheckTask extends AsyncTask<String, Void, Boolean> {

	@Override
	protected Boolean doInBackground(String... params) {
		return checkInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
	}

	protected Boolean checkInBackground(String... params) {
		if (params == null) {
			return false;
		}
		return UsernamePasswordManager.getInstance().removeCredentials(params[0]);
	}

	protected void onResult(Boolean result) {
		super.onPostExecute(result);
	}
}
