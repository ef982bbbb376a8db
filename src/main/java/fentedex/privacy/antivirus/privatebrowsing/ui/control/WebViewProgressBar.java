/*
 * A ProgressBar that draws a translucent band sliding repeatedly across itself once progress
 * reaches half of max, and that fades out over 200 ms when set INVISIBLE instead of hiding at
 * once. setProgress, setVisibility, window attach and detach, and visibility changes all route
 * through startSlide and stopSlide, which share one lazily built slideAnimator. The slide
 * listeners write offsetX, and onDraw reads it to place the band. setProgress sets reachedHalf
 * before calling startSlide, because startSlide does nothing without that flag.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui.control;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.util.ScreenMetrics;

public class WebViewProgressBar extends ProgressBar {

    private static final String TAG = WebViewProgressBar.class.getSimpleName();
    private final Paint paint = new Paint();
    /**
     * Computed once from dp to pixels; its negative is also the start position, so the band begins
     * fully off the left edge.
     */
    private static final int INDICATOR_WIDTH = ScreenMetrics.dpToPx(30f);
    private ValueAnimator slideAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * The band's left x; starting at -INDICATOR_WIDTH keeps it off screen until the first
     * animation frame.
     */
    private int offsetX = -INDICATOR_WIDTH;
    private boolean reachedHalf = false;

    /**
     * Start and each repeat reset the band to just off the left edge; end parks it at getWidth(),
     * just past the right edge, so a stopped slide leaves nothing visible.
     */
    private final Animator.AnimatorListener slideListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(final Animator animation) {
            if (AppLog.enabled) AppLog.log(TAG, "onAnimationStart");
            offsetX = -INDICATOR_WIDTH;
            invalidate();
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            if (AppLog.enabled) AppLog.log(TAG, "onAnimationEnd");
            offsetX = getWidth();
            invalidate();
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            if (AppLog.enabled) AppLog.log(TAG, "onAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(final Animator animator) {
            if (AppLog.enabled) AppLog.log(TAG, "onAnimationRepeat");
            offsetX = -INDICATOR_WIDTH;
            invalidate();
        }
    };

    /**
     * Copies the animated int into offsetX and invalidates so onDraw repaints at the new position.
     */
    private final ValueAnimator.AnimatorUpdateListener slideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            offsetX = (Integer) animation.getAnimatedValue();
            invalidate();
        }
    };

    /**
     * Calls super.setVisibility because the override would send INVISIBLE back into startFade.
     */
    private final Animator.AnimatorListener fadeListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Hide for real once faded out, then restore opacity for the next show
            WebViewProgressBar.super.setVisibility(INVISIBLE);
            WebViewProgressBar.this.setAlpha(1f);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Maps the animator's 1-to-0 float onto the view's alpha.
     */
    private final ValueAnimator.AnimatorUpdateListener fadeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            WebViewProgressBar.this.setAlpha((Float) animation.getAnimatedValue());
        }
    };

    public WebViewProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.parseColor("#80FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // getMax() > 0 avoids dividing by zero; with max 100, progress 50 gives 0.5 and starts the
        // slide, while 49 stops and discards it.
        if (getMax() > 0 && (float) progress / getMax() >= 0.5f) {
            reachedHalf = true;
            startSlide();
        } else {
            reachedHalf = false;
            stopSlide();
        }
    }

    // The sliding highlight only runs once progress has reached half and the bar is visible
    private void startSlide() {
        if (!reachedHalf) return;
        if (getVisibility() != WebViewProgressBar.VISIBLE) return;

        // Built with the width at this moment; for width 1080 and a 90 px band the range is -90 to
        // 1080, and before layout it would be -90 to 0.
        if (slideAnimator == null) {
            if (AppLog.enabled) AppLog.log(TAG, "from " + (-INDICATOR_WIDTH) + " to  " + getWidth());
            slideAnimator = ValueAnimator.ofInt(-INDICATOR_WIDTH, getWidth());
            slideAnimator.setDuration(1200L);
            slideAnimator.setInterpolator(new DecelerateInterpolator(1f));
            slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
            slideAnimator.setRepeatMode(ValueAnimator.RESTART);
            slideAnimator.addListener(slideListener);
            slideAnimator.addUpdateListener(slideUpdateListener);
        }

        // Without this check, every setProgress call at or above half would restart the band from
        // the left.
        if (!slideAnimator.isStarted()) {
            slideAnimator.start();
        }
    }

    private void stopSlide() {
        // end() fires onAnimationEnd, parking the band off screen, and nulling forces a rebuild
        // with the current width next time.
        if (slideAnimator != null && slideAnimator.isStarted()) {
            slideAnimator.end();
            slideAnimator = null;
        }
    }

    @Override
    protected synchronized void onDraw(final Canvas c) {
        super.onDraw(c);
        // Drawn after the normal progress drawing, spanning offsetX to offsetX + INDICATOR_WIDTH
        // at full height.
        c.drawRect(offsetX, 0f, offsetX + INDICATOR_WIDTH, getHeight(), paint);
    }

    private void startFade() {
        // Only stopFade nulls this, so a completed fade is kept and restarted on the next
        // INVISIBLE request.
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
            fadeAnimator.setDuration(200L);
            fadeAnimator.addListener(fadeListener);
            fadeAnimator.addUpdateListener(fadeUpdateListener);
        }

        if (!fadeAnimator.isStarted()) {
            fadeAnimator.start();
        }
    }

    private void stopFade() {
        // end() jumps alpha to 0 and runs fadeListener's end, which sets INVISIBLE and restores
        // alpha to 1.
        if (fadeAnimator != null && fadeAnimator.isStarted()) {
            fadeAnimator.end();
            fadeAnimator = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // While a fade runs the view is still VISIBLE, so a repeated VISIBLE request must not
        // return here, or the fade would finish and hide the view.
        if (getVisibility() == visibility && (fadeAnimator == null || !fadeAnimator.isStarted())) return;

        if (visibility == VISIBLE) {
            // Ending the fade first sets INVISIBLE through its listener, so VISIBLE must be
            // applied after it.
            stopFade();
            super.setVisibility(VISIBLE);
            startSlide();
        } else {
            stopSlide();
            // INVISIBLE fades out; GONE cancels any fade and hides immediately.
            if (visibility == INVISIBLE) {
                startFade();
            } else {
                stopFade();
                super.setVisibility(visibility);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the slide on reattach; startSlide checks the flag and visibility itself.
        startSlide();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating animator before detaching so it does not keep invalidating a
        // detached view.
        stopSlide();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes, so the slide follows the effective
        // visibility.
        if (visibility == VISIBLE) {
            startSlide();
        } else {
            stopSlide();
        }
    }
}
