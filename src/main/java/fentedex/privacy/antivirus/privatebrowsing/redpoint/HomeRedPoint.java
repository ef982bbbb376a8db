/*
 * A registry that shows at most one red point at a time on the home screen.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import android.view.View;

import com.fentedex.common.log.AppLog;

public class HomeRedPoint extends RedPointRegistry {
    public HomeRedPoint() {
    }

    @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointRegistry
    public long pickAndDisplay() {
        // Walks the items in the order getItems returns them. The first one that canBeShown
        // becomes visible and its id is returned, and every other item is hidden. If none can be
        // shown, all are hidden and -1 is returned.
        long result = -1;
        RedPointItem[] items = getItems();
        if (AppLog.DEBUG) {
            AppLog.debug("RedPoint", "Home.pickAndDisplay");
        }
        boolean firstFound = true;
        for (RedPointItem item : items) {
            if (!firstFound || !item.canBeShown()) {
                item.setVisibility(View.GONE);
            } else {
                item.setVisibility(View.VISIBLE);
                result = item.getId();
                firstFound = false;
            }
        }
        return result;
    }
}
