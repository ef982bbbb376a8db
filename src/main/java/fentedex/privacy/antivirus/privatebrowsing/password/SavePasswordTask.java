package fentedex.privacy.antivirus.privatebrowsing.password;

import android.os.AsyncTask;

/**
 * The password is kept as given; saveCredentials encrypts it once, on the background thread,
 * before it is stored.
 */
public class SavePasswordTask extends AsyncTask<String, Void, Boolean> {
    private String host;
    private String username;
    private String password;

    public SavePasswordTask(String host, String username, String password) {
        this.host = host;
        this.username = username;
        this.password = password;
    }

    protected Boolean savePasswordInBackground(String... params) {
        // Only a null array is rejected; an empty array still saves.
        if (params == null) {
            return false;
        }
        return UsernamePasswordManager.getInstance().saveCredentials(host, username, password);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return savePasswordInBackground(params);
    }
}
