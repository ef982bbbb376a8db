package clean.antivirus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import clean.antivirus.ui.HomeActivity;

/**
 * Navigation helpers for screens that can be reached from outside the home task (the deep boost
 * overlay starts its result screen in a new task), so "back" has to bring the home screen up
 * itself.
 */
public class ActivityLauncher {

    /**
     * Brings HomeActivity to the front (reusing the running one) and closes the calling screen.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Closes the calling screen. When it is the root of its task there is nothing to return to,
     * so the home screen is opened instead.
     */
    public static void goBack(Activity activity) {
        if (activity.isTaskRoot()) {
            launch(activity);
        } else {
            activity.finish();
        }
    }

    /**
     * Starts the intent from the activity, or from the application context in a new task when the
     * activity is already finishing.
     */
    public static void startActivity(Activity activity, Intent intent) {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
        } else if (activity != null) {
            Context app = activity.getApplicationContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }
    }
}
