/*
 * Declares the activity hooks a controller receives: user leaving, resume, back press with an exit
 * runnable, and new intents.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui.control;

import android.content.Context;

import fentedex.privacy.antivirus.privatebrowsing.IntentHandler;

public interface ActivityCallbacks {

	void onUserLeave(Context context);

	void onResume(Context contex);

	boolean onBackPressed(Context context, Runnable onExit);

	void onNewIntent(IntentHandler intentHandler, Context context);
}
