/*
 * Drives the browser's progress bar by combining the progress the page reports with a simulated
 * progress that climbs quickly and then slows. The instance registers on the controller's event
 * bus, and navigation events start or end an 8-second animation from 0 to 90. Each animation frame
 * and each reported value passes through applyProgress, which hands the larger of the two values
 * to BrowserController.updateProgress.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;

public class BrowserProgressController {

    private final static String TAG = "g";

    private final BrowserController browserController;
    private int externalProgress = 0;
    /**
     * Latest animation frame, from 0 to 90.
     */
    private int animatedProgress = 0;

    private final ValueAnimator progressAnimator;

    private final ValueAnimator.AnimatorUpdateListener progressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            animatedProgress = (Integer) animation.getAnimatedValue();
            applyProgress();
        }
    };

    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (AppLog.enabled) {
                AppLog.debug(TAG, "onAnimationStart");
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (AppLog.enabled) {
                AppLog.debug(TAG, "onAnimationEnd");
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (AppLog.enabled) {
                AppLog.debug(TAG, "onAnimationCancel");
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (AppLog.enabled) {
                AppLog.debug(TAG, "onAnimationRepeat");
            }
        }
    };

    public BrowserProgressController(BrowserController controller) {
        this.browserController = controller;
        this.browserController.getEventBus().register(this);

        // The decelerating curve gives about 90·(1−0.75^6.4) ≈ 75 after 2000 ms, then creeps
        // toward 90, which it reaches only at 8000 ms.
        progressAnimator = ValueAnimator.ofInt(0, 90);
        progressAnimator.setDuration(8000L);
        progressAnimator.setInterpolator(new DecelerateInterpolator(3.2f));
        progressAnimator.addListener(animatorListener);
        progressAnimator.addUpdateListener(progressUpdateListener);
    }

    public void setExternalProgress(int progress) {
        externalProgress = progress;
        applyProgress();
    }

    // Shows whichever is further: the reported progress or the simulated one
    private void applyProgress() {
        // For example, a reported 40 while the animation is at 65 shows 65, and a later report of
        // 100 shows 100.
        int p = externalProgress > animatedProgress ? externalProgress : animatedProgress;
        browserController.updateProgress(p);
    }

    public void onEventMainThread(NavigationEvent event) {
        switch (event.getType()) {
            // end() jumps a running animation to 90 and fires one more update, and start() then
            // restarts it from 0.
            case 2:
                if (progressAnimator.isStarted()) {
                    progressAnimator.end();
                }
                progressAnimator.start();
                break;
            // Ending rather than cancelling sets animatedProgress to 90, so the bar shows at least
            // 90 afterwards.
            case 3:
                if (progressAnimator.isStarted()) {
                    progressAnimator.end();
                }
                break;
        }
    }
}
