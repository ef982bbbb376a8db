/*
 * Maps a condition type to a shared condition object: type 1 to the built-in check, types 2 to 5
 * to the same CloudRedPointPolicy instance, and any other type to null. Both objects are static,
 * so every item of a type shares one instance.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import com.fentedex.common.log.AppLog;

import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

public class RedPointPolicies {
    private static BuildInPolicy buildInPolicy = new BuildInPolicy();
    private static CloudRedPointPolicy paramPolicy = new CloudRedPointPolicy();

    public static RedPointCondition forType(int type, int[] params) {
        switch (type) {
            case 1:
                return buildInPolicy;
            case 2:
                return paramPolicy;
            case 3:
                if (AppLog.EVN_TEST) {
                    // Only checked in test builds, and only when Java assertions are enabled.
                    assert params.length >= 1;
                }
                return paramPolicy;
            case 4:
            case 5:
                if (AppLog.EVN_TEST) {
                    assert params.length >= 2;
                }
                return paramPolicy;
            default:
                return null;
        }
    }

    private static class BuildInPolicy implements RedPointCondition {
        /**
         * Reads the create-shortcut red-point preference.
         */
        private boolean isBuildInEnabled() {
            return BrowsingPrefs.getInstance().isShowCreateShortcutRedPoint();
        }

        @Override
        public boolean check(final RedPointItem item, RedPointDataHelper helper) {
            // only item 3 uses this policy
            if (item.getId() != 3) {
                return false;
            }
            return isBuildInEnabled();
        }

        @Override
        public String toString() {
            return "BuildInPolicy";
        }
    }
}
