package fentedex.privacy.antivirus.privatebrowsing.password;

import android.os.AsyncTask;

/**
 * The password is encrypted in the constructor, on the calling thread, and only the encrypted form
 * is kept.
 */
public class SavePasswordTask extends AsyncTask<String, Void, Boolean> {
    private String host;
    private String username;
    private String password;

    public SavePasswordTask(String host, String username, String password) {
        this.host = host;
        this.username = username;
        this.password = UsernamePasswordManager.getInstance().encrypt(password);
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
