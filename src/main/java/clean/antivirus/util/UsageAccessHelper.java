/*
 * Opens the system Usage Access settings screen and reads app usage statistics through
 * UsageStatsManager; both do nothing below API 21.
 */
package clean.antivirus.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.phone.cleaner.browser.free.app.R;

import java.util.List;

public class UsageAccessHelper {
    public static void openUsageSettings(Context context) {
        if (context == null || Build.VERSION.SDK_INT < 21) return;
        try {
            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            context.startActivity(intent);
        } catch (Exception e) {
            // If no activity handles the intent, or the start fails for another reason, a
            // not-supported toast is shown instead.
            android.widget.Toast.makeText(context, R.string.not_support, 
                android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public static void loadUsageStats(Context context, List<UsageStats> result) {
        try {
            // The list is cleared first, so on older versions, on any failure, or when the query
            // returns null, the caller gets an empty list.
            result.clear();
            UsageStatsManager mgr = (UsageStatsManager) context.getApplicationContext()
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            if (Build.VERSION.SDK_INT >= 21) {
                // INTERVAL_BEST over the range from time 0 to now asks for all stored stats. The
                // result is empty unless the user has granted usage access.
                List<UsageStats> stats = mgr.queryUsageStats(
                        UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis());
                result.addAll(stats);
            }
        } catch (Exception e) {
        }
    }
}
