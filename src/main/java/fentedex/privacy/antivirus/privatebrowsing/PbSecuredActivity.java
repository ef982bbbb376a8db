/*
 * Base activity for private-browsing screens. It connects each subclass to LockScreenManager and
 * closes it on a local broadcast. onCreate initialises the manager and passes it the launch
 * intent, onNewIntent passes on later intents, and onResume and onStop report state codes. A
 * TwoPhaseReceiver registered in onCreate and unregistered in onDestroy finishes the activity when
 * "ACTION_SELF_FINISH" arrives.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentedex.common.log.AppLog;
import com.valvatec.common.receiver.TwoPhaseReceiver;
import fentedex.privacy.antivirus.privatebrowsing.lockscreen.LockScreenManager;

/**
 * Base activity that finishes itself on the self-finish broadcast and reports its state to {@link LockScreenManager}
 */
public class PbSecuredActivity extends BrowsingLifecycleActivity {

    private BroadcastReceiver receiver;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        if (AppLog.DEBUG) AppLog.debug("PBSecuredActivity", "onCreate " + getClass().getSimpleName() + "#" + hashCode());
        super.onCreate(savedInstanceState);

        /* 初始化 LockScreenManager */
        LockScreenManager.getInstance().init(getApplicationContext());
        // Passes the intent that started this activity to the manager. Intents delivered later
        // arrive through onNewIntent.
        LockScreenManager.getInstance().onUnlockResult(getIntent());

        receiver = new TwoPhaseReceiver() {
            @Override
            public void onPrimaryReceive(Context context, Intent intent) {
                if (AppLog.DEBUG) AppLog.debug("PBSecuredActivity", "self finish " + getClass() + "");
                // Checks the action again before finishing, so only this action closes the
                // activity.
                if ("ACTION_SELF_FINISH".equals(intent.getAction())) {
                    PbSecuredActivity.this.finish();
                }
            }

            @Override
            public void onSecondaryReceive(Context context, Intent intent) {

            }
        };
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // through the same manager reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("ACTION_SELF_FINISH"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (AppLog.DEBUG) AppLog.debug("PBSecuredActivity", "onNewIntent " + getClass().getSimpleName() + "#" + hashCode());
        super.onNewIntent(intent);
        // Passes a re-delivered intent to the manager in the same way that onCreate passes the
        // first one.
        LockScreenManager.getInstance().onUnlockResult(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        /* 4: stopped */
        LockScreenManager.getInstance().onActivityStateChanged(this, 4);
    }

    @Override
    protected void onResume() {
        if (AppLog.DEBUG) AppLog.debug("PBSecuredActivity", "onResume " + getClass().getSimpleName() + "#" + hashCode());
        super.onResume();
        /* 3: resumed */
        LockScreenManager.getInstance().onActivityStateChanged(this, 3);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that the receiver created in onCreate doesn't
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
