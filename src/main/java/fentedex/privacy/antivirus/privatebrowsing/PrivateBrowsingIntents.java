/*
 * Builds the intents that open the private browser and supplies its display title. The title
 * resource is chosen once, when the class loads, from a device-level check, and both title methods
 * use that same choice, so names inside formatted strings match the plain title.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrilin.security.privatebrowsing.ResIds;
import fentedex.privacy.antivirus.common.util.DeviceUtils;

public class PrivateBrowsingIntents {

    private static int titleRes;

    static {
    	// Evaluated once per process at class load; a later change in the device level does not
    	// switch the title.
    	titleRes = DeviceUtils.isLevelAllowed(6) ? ResIds.StringIds.pb_safebrowsing_name : ResIds.StringIds.pb_mainpage_title;
    }

    /**
     * Returns null for a null or empty URL. Otherwise it returns an implicit action intent limited
     * to this app's package, carrying the URL and launch source through IntentHandler.
     */
    public static Intent createBookmarkIntent(Context context, String url, int launchSource) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Intent intent = new Intent("fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.bookmark");
        intent.setPackage(context.getPackageName());
        IntentHandler.setLaunchUrl(intent, url);
        IntentHandler.setLaunchSource(intent, launchSource);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        return intent;
    }

    public static Intent createPrivateBrowsingIntent(Context context, int launchSource) {
        Intent intent = new Intent(context, PrivateBrowsingActivity.class);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // Activity callers launch into their own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        IntentHandler.setLaunchSource(intent, launchSource);

        return intent;
    }

    /**
     * formatRes must be a format string with one placeholder, which is filled with the chosen
     * title.
     */
    public static String getFormattedTitle(Context context, int formatRes) {
        return context.getString(formatRes, context.getString(titleRes));
    }

    public static String getTitle(Context context) {
        return context.getString(titleRes);
    }


}
