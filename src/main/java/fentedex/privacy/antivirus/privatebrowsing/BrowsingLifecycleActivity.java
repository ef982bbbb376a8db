package fentedex.privacy.antivirus.privatebrowsing;

import com.ralrilin.security.ProtectedActivity;

import fentedex.privacy.antivirus.session.AppSessionManager;

/**
 * Reports each start and stop of this activity to AppSessionManager, after the superclass call.
 */
public class BrowsingLifecycleActivity extends ProtectedActivity {

    public BrowsingLifecycleActivity() {
        super();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppSessionManager.getInstance().onAppStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppSessionManager.getInstance().onAppStop();
    }
}
