package fentedex.privacy.antivirus.privatebrowsing;

import com.ralrilin.security.ProtectedActivity;

import fentedex.privacy.antivirus.session.SessionManager;

/**
 * Reports each start and stop of this activity to SessionManager, after the superclass call.
 */
public class BrowsingLifecycleActivity extends ProtectedActivity {

    public BrowsingLifecycleActivity() {
        super();
    }

    @Override
    protected void onStart() {
        super.onStart();

        SessionManager.getInstance().onAppStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SessionManager.getInstance().onAppStop();
    }
}
