package fentedex.privacy.antivirus.privatebrowsing.password;

import com.ralrilin.security.base.AppCore;
import fentedex.privacy.antivirus.common.AsyncTaskBase;

public class PasswordRemoveTask extends AsyncTaskBase<String, Void, Boolean> {

    @Override
    protected Boolean runInBackground(String... params) {
        PrivateBrowsingDatabase db = PrivateBrowsingDatabase.getInstance(AppCore.getInstance().getContext());
        return db.deleteIgnoreCounter(params[0]);
    }

    @Override
    protected void onTaskFinished(Boolean aBoolean) {
        super.onTaskFinished(aBoolean);
    }
}
