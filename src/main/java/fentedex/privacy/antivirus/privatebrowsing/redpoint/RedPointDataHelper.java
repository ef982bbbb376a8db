/*
 * Persists red point history in a SharedPreferences file: for each item id, the last click time
 * and the number of times it was displayed, plus the seen mask of menu children. Each value
 * defaults to 0 when absent, and a click time of 0 is what the policies read as never clicked.
 * Writes use apply, so they are queued rather than finished when the setter returns.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import android.content.SharedPreferences;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

public class RedPointDataHelper {
    /**
     * Mode 0 is Context.MODE_PRIVATE; the controller's context has to be available when the single
     * instance is first created.
     */
    private SharedPreferences preferences = PrivateBrowsingController.getInstance().getContext().getSharedPreferences("RedPointDataHelper", 0);

    /**
     * When an older stored luck display time exists, it becomes the item's click time, but only if
     * the item has no click time yet. The old value is then cleared in every case, so each stored
     * value is carried over at most once.
     */
    public static void fixLuckCompatibility(RedPointItem item) {
        BrowsingPrefs pref = BrowsingPrefs.getInstance();
        long luckTime = pref.getLuckDisplayTime();
        RedPointDataHelper helper = getInstance();
        if (luckTime != 0) {
            int id = item.getId();
            long clickTime = helper.getClickTime(id);
            if (AppLog.DEBUG) {
                AppLog.debug("RedPoint", "fix luck compatibility, old:" + luckTime + ", record:" + clickTime);
            }
            if (0 == clickTime) {
                helper.setClickTime(id, luckTime);
            }
        }
        pref.resetLuckDisplayTime();
    }

    private static class RedPointDataHelperHolder {
        static RedPointDataHelper instance = new RedPointDataHelper();

        private RedPointDataHelperHolder() {
        }
    }

    private RedPointDataHelper() {
    }

    private String clickKey(int id) {
        // For id 4 this gives "id-4-click", and displayTimeKey gives "id-4-display_time".
        return "id-" + id + "-click";
    }

    private String displayTimeKey(int id) {
        return "id-" + id + "-display_time";
    }

    public static RedPointDataHelper getInstance() {
        return RedPointDataHelperHolder.instance;
    }

    void recordClick(int id) {
        setClickTime(id, System.currentTimeMillis());
    }

    long getClickTime(int id) {
        return this.preferences.getLong(clickKey(id), 0);
    }

    private void setClickTime(int id, long time) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(clickKey(id), time);
        editor.apply();
    }

    int getDisplayCount(int id) {
        return this.preferences.getInt(displayTimeKey(id), 0);
    }

    public void incrementDisplayCount(int id) {
        String key = displayTimeKey(id);
        // A missing key reads as 0, so the first call stores 1.
        int currentCount = this.preferences.getInt(key, 0);
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, currentCount + 1);
        editor.apply();
    }

    long getMenuRedPointMask() {
        return this.preferences.getLong("menu_red_point_list", 0);
    }

    public void setMenuRedPointMask(long mask) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong("menu_red_point_list", mask);
        editor.apply();
    }
}
