/*
 * Adds up scroll deltas until consumeScroll returns the total and sets it back to zero. It also
 * keeps an integer state, starting at 3, that callers set and read. Each add and each consume is
 * logged.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

import com.fentedex.common.log.AppLog;

public class ScrollTracker
{
    private float scrollTotal;
    private int state;

    public ScrollTracker() {
        this.scrollTotal = 0.0f;
        this.state = 3;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public void addScroll(final float d) {
        // Deltas of either sign add up, so scrolling by 10 and then -10 nets 0.
        this.scrollTotal += d;
        AppLog.log("OnNavigationBarShowHideEvent", "onScroll total=" + this.scrollTotal);
    }

    // Returns the accumulated scroll distance and resets it
    public float consumeScroll() {
        AppLog.log("OnNavigationBarShowHideEvent", "consume=" + this.scrollTotal);
        final float d = this.scrollTotal;
        this.scrollTotal = 0.0f;
        return d;
    }
}
