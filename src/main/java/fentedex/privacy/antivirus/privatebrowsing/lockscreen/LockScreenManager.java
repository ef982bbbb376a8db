/*
 * Keeps one manager per process that asks for the app password over a watched activity, and acts
 * on the answer. The password check is shown when the screen turns on or when the activity reports
 * state 3. init registers a screen on/off receiver once, on the application context.
 * onActivityStateChanged records the latest state and a weak reference to the activity. The
 * password screen sends back an intent with an "unlock_result" extra. The activity must pass it to
 * onUnlockResult before its next state-3 report, which then either accepts the unlock or sends the
 * user to the home screen.
 */
package fentedex.privacy.antivirus.privatebrowsing.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

import com.fentedex.common.log.AppLog;
import com.valvatec.common.receiver.TwoPhaseReceiver;
import fentedex.privacy.antivirus.launcher.AppLauncher;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

public class LockScreenManager {
	/**
	 * The instance is created when getInstance first touches this holder, and the initialized flag
	 * lets init run its body at most once per process.
	 */
	private static class SingletonHolder {
		public static LockScreenManager instance = new LockScreenManager();
		public static boolean initialized = false;
	}

	public static LockScreenManager getInstance() {
		return SingletonHolder.instance;
	}

	private Context appContext;

	/**
	 * Last state passed to onActivityStateChanged; the screen-on handler only locks while it is 3.
	 */
	private int mode = 0;
	private long lastScreenTime = 0;
	private boolean unlocked = false;

	private boolean receiverRegistered = false;
	/**
	 * Set by onUnlockResult so that the next state-3 report uses the returned result instead of
	 * showing the lock again.
	 */
	private boolean unlockResultPending = false;

	/**
	 * Weak so the manager does not keep the activity reachable; set on state 3 and cleared on
	 * state 4.
	 */
	private WeakReference<Activity> activityRef = null;

	private SparseArray<Pair<WeakReference<Activity>, WeakReference<Runnable>>> pendingCallbacks;

	private BroadcastReceiver screenReceiver;

	/**
	 * When non-null, showUnlockScreen runs this instead of launching the password check.
	 */
	Runnable unlockAction = null;

	private LockScreenManager() {
		pendingCallbacks = new SparseArray<Pair<WeakReference<Activity>, WeakReference<Runnable>>>();
	}

	public void init(Context ctx) {
		if (SingletonHolder.initialized) {
			return;
		}
		SingletonHolder.initialized = true;
		// Any context may be passed in, but only its application context is kept, so neither the
		// field nor the receiver is tied to one activity.
		appContext = ctx.getApplicationContext();
		registerScreenReceiver();
	}

	private void registerScreenReceiver() {
		if (receiverRegistered) {
			return;
		}
		receiverRegistered = true;

		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

		if (screenReceiver == null) {
			screenReceiver = new TwoPhaseReceiver() {

				@Override
				public void onPrimaryReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_SCREEN_ON.equals(action)) {
						onScreenStateChanged(true);
					} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
						onScreenStateChanged(false);
					}
				}

				@Override
				public void onSecondaryReceive(Context context, Intent intent) {

				}
			};
		}
		appContext.registerReceiver(screenReceiver, screenFilter);
	}

	private void onScreenStateChanged(boolean screenOn) {
		if (AppLog.enabled) {
			AppLog.debug("LockScreenManager", "onScreenStateChange " + screenOn);
		}
		if (screenOn) {
			BrowsingPrefs.getInstance().setScreenOnTime(System.currentTimeMillis());
			// Locks again only while the remembered activity is in state 3; unlocked is cleared
			// first so an earlier success is not reused.
			if (mode == 3 && isLockEnabled() && canShowLock()) {
				unlocked = false;
				Activity activity = activityRef.get();
				if (activity != null) {
					showUnlockScreen(activity);
				}
			}
		}
	}

	public void onActivityStateChanged(Activity activity, int state) {
		mode = state;
		switch (state) {
		case 3:
			activityRef = new WeakReference<Activity>(activity);
			// Coming back from the password screen: a false result sends the user home, and either
			// way the flag is cleared so a later state-3 report can lock again.
			if (unlockResultPending) {
				if (!unlocked) {
					exitToLauncher();
				}
				unlockResultPending = false;
			} else if (isLockEnabled() && canShowLock()) {
				unlocked = false;
				showUnlockScreen(activity);
			}
			break;
		case 4:
			activityRef = null;
			break;
		default:
			break;
		}
	}

	public void onUnlockResult(Intent intent) {
		if (intent.hasExtra("unlock_result")) {
			unlockResultPending = true;
			unlocked = intent.getBooleanExtra("unlock_result", false);
			if (unlocked) {
				recordUnlockTime();
			}
		}
	}

	private void recordUnlockTime() {
		long currentTimestamp = System.currentTimeMillis();
		BrowsingPrefs.getInstance().setLastUnlockTimestamp(currentTimestamp);
	}

	private void showUnlockScreen(Activity activity) {
		if (unlockAction != null) {
			unlockAction.run();
		} else {
			// Both intents reopen the same activity class with CLEAR_TOP and SINGLE_TOP, so an
			// existing instance on top receives them as a new intent. They differ only in the
			// unlock_result extra, which is how onUnlockResult learns the outcome.
			Intent intent2Return = new Intent(activity, activity.getClass());
			intent2Return.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2Return.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent2Return.putExtra("unlock_result", true);

			Intent intent2Launch = new Intent(activity, activity.getClass());
			intent2Launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2Launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent2Launch.putExtra("unlock_result", false);

			AppLauncher.startPasswordCheckFromActivity(activity, intent2Return, intent2Launch);
		}
	}

	/**
	 * The lock applies only when a password is set and the app-lock preference is on.
	 */
	public boolean isLockEnabled() {
		if (!AppLauncher.isPasswordSet()) {
			return false;
		}
		return BrowsingPrefs.getInstance().isApplockApplied();
	}

	public boolean canShowLock() {
		long now = System.currentTimeMillis();

		long lastUnlockTimestamp = BrowsingPrefs.getInstance().getLastUnlockTimestamp();

		long screenOnTime = BrowsingPrefs.getInstance().getScreenOnTime();
		return true;

	}

	private void exitToLauncher() {
		if (AppLog.enabled) {
			AppLog.debug("LockScreenManager", "exitToLancher");
		}
		// A failed unlock leaves the protected screen for the home screen.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is needed because the start comes from the application context, not from an
		// activity.
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(home);
	}
}
