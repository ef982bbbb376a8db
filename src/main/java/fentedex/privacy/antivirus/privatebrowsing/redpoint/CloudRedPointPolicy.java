/*
 * Decides whether a red point may show, based on its condition type, its integer parameters, and
 * the click and display history held by RedPointDataHelper. check sends types 2 to 5 to helpers
 * that compare the stored click time, where 0 means never clicked, against day counts converted to
 * milliseconds. Any other type yields false.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import com.fentedex.common.log.AppLog;

public class CloudRedPointPolicy implements RedPointCondition {
    CloudRedPointPolicy() {
    }

    @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointCondition
    public boolean check(RedPointItem item, RedPointDataHelper helper) {
        int id = item.getId();
        int type = item.getType();
        int[] params = item.getConditionParams();
        // Parameters by type: type 3 uses {days}, type 4 uses {days, maxDisplays}, type 5 uses
        // {otherId, days}, and type 2 reads none. The debug lines log delta as now minus the
        // deadline, so a negative delta means the wait has not ended.
        switch (type) {
            case 2:
                if (AppLog.DEBUG) {
                    AppLog.debug("RPCloudPolicy", "isNeverClicked id:" + id + ", time:" + helper.getClickTime(id));
                }
                return isNeverClicked(id, helper);
            case 3:
                if (AppLog.DEBUG) {
                    int day = params[0];
                    long clickTime = helper.getClickTime(id);
                    AppLog.debug("RPCloudPolicy", "isNeverOrHasClickedFor id:" + id + ", delta:" + (System.currentTimeMillis() - (clickTime + day * 86400000L)));
                }
                return isNeverClickedOrDaysPassed(id, params[0], helper);
            case 4:
                if (AppLog.DEBUG) {
                    int day2 = params[0];
                    int time = params[1];
                    long clickTime2 = helper.getClickTime(id);
                    long delta = System.currentTimeMillis() - (clickTime2 + day2 * 86400000L);
                    AppLog.debug("RPCloudPolicy", "checkLastClickTimeAndDisplayTime id:" + id + ", current times:" + helper.getDisplayCount(id) + ", limited times:" + time + ", delta:" + delta);
                }
                return isDisplayAllowed(id, params[0], params[1], helper);
            case 5:
                if (AppLog.DEBUG) {
                    int otherId = params[0];
                    int day3 = params[1];
                    long lastClickTime = helper.getClickTime(id);
                    AppLog.debug("RPCloudPolicy", new StringBuilder().append("isNeverClickedAndOtherIdIsClickedForDays, id:").append(id).append(", clicked:").append(lastClickTime != 0).append(", otherId:").append(otherId).append(", day:").append(day3).append(", delta:").append(System.currentTimeMillis() - (helper.getClickTime(otherId) + day3 * 86400000L)).toString());
                }
                return isNeverClickedAndOtherPassed(id, params[0], params[1], helper);
            default:
                return false;
        }
    }

    private boolean isDaysPassedSinceClick(int id, int limitDays, RedPointDataHelper helper) {
        // 86400000 is the number of milliseconds in a day. A never-clicked id reads as 0, which
        // puts its deadline that many days after the epoch, so it normally counts as passed.
        return helper.getClickTime(id) + limitDays * 86400000L <= System.currentTimeMillis();
    }

    private boolean isNeverClickedAndOtherPassed(int id, int otherId, int limitDays, RedPointDataHelper helper) {
        // The other id's click age is checked first, and the item's own never-clicked test runs
        // only if that passes.
        return isDaysPassedSinceClick(otherId, limitDays, helper) && isNeverClicked(id, helper);
    }

    /**
     * Blocks once the display count reaches the limit, then applies the click-age rule. With
     * params {3, 5}, four displays and a click four days ago pass, while five displays fail
     * whatever the click time.
     */
    private boolean isDisplayAllowed(int id, int maxIntervalInDays, int maxDisplayTimes, RedPointDataHelper helper) {
        if (helper.getDisplayCount(id) >= maxDisplayTimes) {
            return false;
        }
        return isNeverClickedOrDaysPassed(id, maxIntervalInDays, helper);
    }

    private boolean isNeverClickedOrDaysPassed(int id, int days, RedPointDataHelper helper) {
        long lastClick = helper.getClickTime(id);
        return lastClick == 0 || lastClick + days * 86400000L <= System.currentTimeMillis();
    }

    private boolean isNeverClicked(int id, RedPointDataHelper helper) {
        return helper.getClickTime(id) == 0;
    }

    @Override
    public String toString() {
        return "CloudPolicy";
    }
}
