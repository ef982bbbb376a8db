/*
 * Plays a rocket fly-in and fly-out scene over a background that cross-fades between two
 * drawables, with diagonal streaks drawn behind the rocket. offsetX and offsetY, read from styled
 * attributes, set both how far the rocket travels and the area the streaks cover. enter slides the
 * rocket in and, 500 ms later, posts a message whose handler starts the shake animation. leave
 * stops the shake, sends the rocket out, fades the whole view and hides its parent when done.
 * onDraw redraws the streaks every frame until leave has been called and each streak has passed
 * the bottom edge once more.
 */
package clean.antivirus.view.other;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import clean.antivirus.res.styleable.StyleAttributes;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.util.LogHelper;

import com.phone.cleaner.browser.free.app.R;

public class FlyView extends RelativeLayout {
    private ImageView rocket;
    private int offsetX = 0;
    private int offsetY = 0;

    private Animation shakeAnimation;
    private Handler handler;

    private Paint paint;
    private int color;
    /**
     * The streaks are recycled for as long as fadingOut is false; onDraw stops invalidating once
     * finishedCount reaches this array's length.
     */
    private Streak[] streaks = new Streak[14];
    /**
     * Counts streaks that ran past the bottom after leave; each streak adds to it once, so it tops
     * out at streaks.length.
     */
    private int finishedCount = 0;

    /**
     * Set by leave so that streaks stop restarting and the redraw loop can end.
     */
    private boolean fadingOut = false;

    public FlyView(Context context) {
        this(context, null, 0);
    }

    public FlyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleAttributes.FlyViewStyle.def);
            // Either attribute falls back to 100 pixels when unset; if reading fails before they
            // are set, both offsets stay 0.
            offsetX = a.getLayoutDimension(0, 100);
            offsetY = a.getLayoutDimension(1, 100);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        rocket = new ImageView(context);
        rocket.setImageResource(R.mipmap.ai_rokect_w);
        // A fixed 40 by 40 dp and centered, so the translations in enter and leave are measured
        // from the center.
        LayoutParams params = new LayoutParams(DisplayUtil.dpToPx(40), DisplayUtil.dpToPx(40));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rocket, params);

        color = Color.parseColor("#F2F2FC");
        paint = new Paint();
        paint.setColor(color);
        for (int i = 0; i < streaks.length; i++) {
            streaks[i] = new Streak();
        }

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
    }

    private void initHandler() {
        // Bound to the looper of the constructing thread, normally the UI thread, so the shake
        // starts there; the message code is never checked.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                rocket.startAnimation(shakeAnimation);
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (finishedCount < streaks.length) {
            for (Streak streak : streaks) {
                streak.draw(canvas);
            }
            // Requests another frame at once, which turns onDraw into a continuous loop that ends
            // only when every streak is finished.
            invalidate();
        }
    }

    public void enter() {
        LogHelper.log("v: " + offsetX + ", " + offsetY);
        // The rocket starts offsetX left of center and offsetY below it, then moves up and right
        // to center in 400 ms; the shake is posted for 500 ms, just after it arrives.
        ObjectAnimator aniTransX = ObjectAnimator.ofFloat(rocket, "translationX", -offsetX, 0f);
        ObjectAnimator aniTransY = ObjectAnimator.ofFloat(rocket, "translationY", 1f * offsetY, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(aniTransX).with(aniTransY);
        animatorSet.setDuration(400).start();
        handler.sendEmptyMessageDelayed(1, 500);

        setBackgroundResource(R.drawable.trans_danger_warn);
        // The cast relies on the resource being a transition drawable; startTransition fades from
        // its first layer to its second over 800 ms.
        TransitionDrawable background = (TransitionDrawable) getBackground();
        background.startTransition(800);
    }

    public void leave() {
        rocket.clearAnimation();
        // Continues the same up-and-right line out past center while the whole view fades, all
        // over 700 ms.
        ObjectAnimator aniTransX = ObjectAnimator.ofFloat(rocket, "translationX", 0f, 1f * offsetX);
        ObjectAnimator aniTransY = ObjectAnimator.ofFloat(rocket, "translationY", 0f, -1f * offsetY);
        ObjectAnimator fadeout = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(aniTransX).with(aniTransY).with(fadeout);
        animatorSet.setDuration(700).start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the parent, not this view, once the fade has ended.
                View parent = (View) getParent();
                parent.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        setBackgroundResource(R.drawable.trans_warn_safe);
        TransitionDrawable background = (TransitionDrawable) getBackground();
        background.startTransition(800);

        fadingOut = true;
    }

    private class Streak {

        int posX = 0;
        int posY = 0;
        int speed = 0;
        int length = 0;
        int strokeWidth = 0;
        boolean finished = false;

        public Streak() {
            reset();
        }

        public void draw(Canvas canvas) {
            paint.setStrokeWidth(strokeWidth);
            // The line runs from (posX - posY, posY) down and left by length on both axes; because
            // the start x falls as posY grows, each streak drifts diagonally down-left by speed
            // pixels per frame.
            canvas.drawLine(posX - posY, posY, posX - posY - length, posY + length, paint);
            posY += speed;

            // Past the bottom edge a streak either restarts with new random values or, after
            // leave, is counted once and keeps moving off-screen.
            if (posY > offsetY) {
                if (fadingOut) {
                    if (!finished) {
                        finished = true;
                        finishedCount++;
                    }
                } else {
                    posY = -offsetY;
                    reset();
                }
            }
        }

        public void reset() {
            // Integer division happens before the random factor is applied: with offsetX of 100,
            // posY starts between -37 and 12, posX is 0 to 199 and length is 12 to 23. Speed is 3
            // to 5 dp per frame and stroke width 0.5 to 2 dp.
            posY = (int) (-offsetX / 2 * Math.random() + offsetX / 8);
            speed = (int) (DisplayUtil.dpToPx(2) * Math.random() + DisplayUtil.dpToPx(3));
            posX = (int) (offsetX * 2 * Math.random());
            length = (int) (offsetX / 8 * Math.random() + offsetX / 8);
            strokeWidth = (int) (DisplayUtil.dpToPx(1.5f) * Math.random() + DisplayUtil.dpToPx(0.5f));
        }
    }
}
