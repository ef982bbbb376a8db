package fentedex.privacy.antivirus.privatebrowsing.password;

import com.ralrilin.security.base.AppCore;
import fentedex.privacy.antivirus.common.AsyncTaskBase;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;

public class FakeEntryTask extends AsyncTaskBase<String, Void, Boolean> {
    private BrowserController callback;
    private String url;

    public FakeEntryTask(BrowserController cb, String u) {
        this.callback = cb;
        this.url = u;
    }

    @Override
    protected Boolean runInBackground(String... params) {
        PrivateBrowsingDatabase db = PrivateBrowsingDatabase.getInstance(AppCore.getInstance().getContext());
        return db.shouldShowWebsiteShortcutPrompt(url + "_fake");
    }

    @Override
    protected void onTaskFinished(Boolean aBoolean) {
        if (aBoolean) {
            callback.showWebsiteShortcutDialog(url);
        }
    }
}
