/*
 * Holds the main menu's child red points and tracks which of them have been seen, using one long
 * bitmask saved in RedPointDataHelper with one bit per item position. hasNewItems compares the
 * children whose policy passes now against that saved mask. notifyChanged adds the currently
 * visible children to it, so bits are only ever added.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import android.view.View;

import com.fentedex.common.log.AppLog;

public class MenuGroup extends RedPointRegistry {
    MenuGroup() {
    }

    @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointRegistry
    public long pickAndDisplay() {
        if (AppLog.DEBUG) {
            AppLog.debug("RedPoint", "Menu.pickAndDisplay");
        }
        long version = 0;
        // Shows every child that canBeShown, unlike HomeRedPoint, which shows one; the return
        // value is the mask of the positions shown.
        for (RedPointItem item : getItems()) {
            if (item.canBeShown()) {
                version |= bitMask(item.getPosition());
                item.setVisibility(View.VISIBLE);
            } else {
                item.setVisibility(View.GONE);
            }
        }
        return version;
    }

    @Override // fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointRegistry
    public void addItem(RedPointItem item) {
        super.addItem(item);
        if (AppLog.DEBUG) {
            AppLog.debug("RedPoint", "menu with new pos:" + item.getPosition() + ", mask:" + Long.toHexString(bitMask(item.getPosition())));
        }
    }

    public boolean hasNewItems(RedPointDataHelper helper) {
        long oldMask = helper.getMenuRedPointMask();
        long newMask = 0;
        for (RedPointItem item : getItems()) {
            if (item.checkPolicy()) {
                newMask |= bitMask(item.getPosition());
            }
        }
        if (AppLog.DEBUG) {
            AppLog.debug("RedPoint", "is new, old:" + Long.toHexString(oldMask) + ", new:" + Long.toHexString(newMask));
        }
        // (old ^ new) & new keeps the bits set in new but not in old. For example, old 0x1 and new
        // 0x3 give 0x2, so there is something new, while new 0x1 gives 0 and returns false.
        long oldMask2 = oldMask ^ newMask;
        if ((oldMask2 & newMask) == 0) {
            return false;
        }
        return true;
    }

    public void notifyChanged() {
        RedPointDataHelper helper = RedPointDataHelper.getInstance();
        long oldMask = helper.getMenuRedPointMask();
        long newMask = 0;
        for (RedPointItem item : getItems()) {
            if (item.isVisible()) {
                newMask |= bitMask(item.getPosition());
            }
        }
        if (AppLog.DEBUG) {
            AppLog.debug("RedPoint", "notify, old:" + Long.toHexString(oldMask) + ", new:" + Long.toHexString(newMask));
        }
        // ORing keeps the earlier bits, so a child once recorded stays recorded even after it is
        // hidden.
        helper.setMenuRedPointMask(oldMask | newMask);
    }

    private static long bitMask(int pos) {
        // Position 1 maps to bit 0, so position 3 gives 0x4; positions 1 to 64 fit in a long.
        return 1L << (pos - 1);
    }
}
