/*
 * A broadcast receiver that holds one activity from construction; onPrimaryReceive closes it with
 * the call its concrete type needs, and onSecondaryReceive does nothing.
 */
package clean.antivirus.browsing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivity;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingFenteDexWireActivity;

/**
 * Closes the activity it was built with when the screen turns off or the closing broadcast
 * (action TAG) arrives.
 */
public class BrowsingCloser extends com.valvatec.common.receiver.TwoPhaseReceiver {
    public static final String TAG = "clean.antivirus.d.a";
    private Activity activity;

    public BrowsingCloser(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryReceive(Context context, Intent intent) {
        // With no activity held, the receive does nothing.
        if (activity != null) {
            // The two private browsing screens have their own close methods and get those instead
            // of a plain finish, while any other activity is finished directly.
            if (activity instanceof PrivateBrowsingActivity) {
                ((PrivateBrowsingActivity) activity).closeActivity();
            } else if (activity instanceof PrivateBrowsingFenteDexWireActivity) {
                ((PrivateBrowsingFenteDexWireActivity) activity).closeBrowser();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onSecondaryReceive(Context context, Intent intent) {

    }
}
