/*
 * Shows one of two stacked children at a time and swaps them with a two-stage flip around the
 * horizontal axis. After inflation, child 0 becomes the front and child 1 the back, and each is
 * put into its start pose. flip or setCurrent then changes side and runs animateFlip. animateFlip
 * turns the outgoing child edge-on and hides it, and only then reveals the incoming child and
 * turns it flat.
 */
package clean.antivirus.view.other;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import clean.antivirus.util.LogHelper;

public class FlipLayout extends FrameLayout {
    private View frontView;
    private View backView;
    // 0 => front, 1 => back
    private int side = 0;
    /**
     * Length in milliseconds of each half of the flip, so a full flip takes twice this after the
     * start delay.
     */
    private int duration = 350;
    /**
     * Delay in milliseconds before the outgoing view starts turning; flip overwrites it with the
     * caller's value.
     */
    private int startDelay = 450;
    private int offset = 0;

    public FlipLayout(Context context) {
        super(context);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the back view for any side other than 0, including values setCurrent accepts outside
     * 0 and 1.
     */
    public View getCurrent() {
        if (side == 0)
            return frontView;
        else
            return backView;
    }

    /**
     * Animates to the given side rather than jumping; a side other than 0 or 1 is stored, but
     * animateFlip then starts nothing.
     */
    public void setCurrent(int side) {
        this.side = side;
        refresh();
    }

    /**
     * Example with the default duration of 350: flip(450, 0) from the front turns the front to 90
     * degrees between 450 and 800 ms, then the back appears and turns to 0 by 1150 ms.
     */
    public void flip(int delay, int offset) {
        this.startDelay = delay;
        this.offset = offset;
        side = side == 0 ? 1 : 0;
        refresh();
    }

    private void refresh() {
        animateFlip();
    }

    private void animateFlip() {
        LogHelper.log("current=" + side);
        if (side == 0) {
            // The back turns away to -90 degrees, the same edge-on pose it is given at inflation,
            // and is hidden only once it is edge-on so it never vanishes while facing the viewer.
            backView.animate()
                    .rotationX(-90)
                    .setDuration(duration)
                    .setStartDelay(startDelay)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backView.setAlpha(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

            // Delayed by one full duration so the front starts turning only after the back is
            // edge-on; its alpha is restored when this animation starts, not earlier.
            frontView.animate()
                    .rotationX(0)
                    .setDuration(duration)
                    .setStartDelay(startDelay + duration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            frontView.setAlpha(1);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

        } else if (side == 1) {
            // Mirror of the branch above: the front leaves toward +90 degrees, the edge opposite
            // the back's, so the two halves read as one continuous turn.
            frontView.animate()
                    .rotationX(90)
                    .setDuration(duration)
                    .setStartDelay(startDelay)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            frontView.setAlpha(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

            backView.animate()
                    .rotationX(0)
                    .setDuration(duration)
                    .setStartDelay(startDelay + duration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            backView.setAlpha(1);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Relies on the layout declaring the front first and the back second; any further children
        // take no part in the flip.
        frontView = getChildAt(0);
        backView = getChildAt(1);
        // Poses the hidden child edge-on and transparent so the first flip can rotate it in from
        // there.
        if (side == 0) {
            frontView.setAlpha(1f);
            frontView.setRotationX(0);
            if (backView != null) {
                backView.setAlpha(0);
                backView.setRotationX(-90);
            }
        } else {
            frontView.setAlpha(0f);
            frontView.setRotationX(90);
            if (backView != null) {
                backView.setAlpha(1);
                backView.setRotationX(0);
            }
        }
    }
}
