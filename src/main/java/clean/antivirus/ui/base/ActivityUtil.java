package clean.antivirus.ui.base;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up for tool screens that must stay usable while shown (the flashlight): the screen
 * is kept on for as long as the activity's window is visible.
 */
public class ActivityUtil {
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
