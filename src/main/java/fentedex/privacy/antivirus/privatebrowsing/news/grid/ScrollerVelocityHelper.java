/*
 * Reads a Scroller's current velocity, keeping the level-14 call in its own class.
 */
package fentedex.privacy.antivirus.privatebrowsing.news.grid;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerVelocityHelper {
    @TargetApi(14)
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
