/*
 * Implements the activity callbacks with methods that do nothing except write a log line under a
 * fixed tag when AppLog is enabled.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui.control;

import android.content.Context;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.IntentHandler;

public class ActivityHandler implements ActivityCallbacks {

	public ActivityHandler() {
		super();
	}

	@Override
	public void onUserLeave(Context context) {
		if (AppLog.enabled) AppLog.log("PBActivityHandler", "onUserLeave");
	}

	@Override
	public void onResume(Context context) {
		if (AppLog.enabled) AppLog.log("PBActivityHandler", "onResume");
	}

	@Override
	public boolean onBackPressed(Context context, Runnable onExit) {
		if (AppLog.enabled) AppLog.log("PBActivityHandler", "onBackPressed");
		// False is returned on every call, and onExit is never run.
		return false;
	}

	@Override
	public void onNewIntent(IntentHandler intentHandler, Context context) {
		if (AppLog.enabled) AppLog.log("PBActivityHandler", "onNewIntent");
	}
}
