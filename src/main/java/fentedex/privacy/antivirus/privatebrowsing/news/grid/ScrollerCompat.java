/*
 * Wraps an android.widget.Scroller so callers fling, poll and abort through one type, with create
 * picking the subclass by API level. A caller calls fling, then computeScrollOffset on each frame,
 * reading getCurrY until isFinished reports true. Only the velocity query differs: the base class
 * reports 0, while the level-14 subclass asks the scroller through a separate helper.
 */
package fentedex.privacy.antivirus.privatebrowsing.news.grid;

import android.content.Context;
import android.os.Build;
import android.widget.Scroller;

class ScrollerCompat {
    Scroller scroller;

    public static ScrollerCompat create(Context context) {
        if (Build.VERSION.SDK_INT >= 14) {
            return new ScrollerCompatIcs(context);
        } else {
            return new ScrollerCompat(context);
        }
    }

    ScrollerCompat(Context context) {
        scroller = new Scroller(context);
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    /**
     * Below API 14 no speed is reported, so callers always get 0 here rather than a real velocity.
     */
    public float getCurrVelocity() {
        return 0;
    }

    public void abortAnimation() {
        scroller.abortAnimation();
    }

    static class ScrollerCompatIcs extends ScrollerCompat {
        public ScrollerCompatIcs(Context context) {
            super(context);
        }

        @Override
        public float getCurrVelocity() {
            return ScrollerVelocityHelper.getCurrVelocity(scroller);
        }
    }

}
