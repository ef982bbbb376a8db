package clean.antivirus.view.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Circular percentage gauge. With animation on, a new value is reached by animating from the
 * shown one with the set interpolator; otherwise it is drawn at once.
 */
public class DHealthyProgressView extends View {
    private static final long ANIMATION_MS = 600L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    private boolean animated = false;
    private Interpolator interpolator;
    private ValueAnimator animator;
    private float mValue = 0;
    private float shownValue = 0;

    public DHealthyProgressView(Context context) {
        this(context, null);
    }

    public DHealthyProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DHealthyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Sets the value in percent, clamped to 0..100.
     */
    public void setmValue(float value) {
        mValue = Math.max(0f, Math.min(100f, value));
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animated) {
            shownValue = mValue;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(shownValue, mValue);
        animator.setDuration(ANIMATION_MS);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public float getmValue() {
        return mValue;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            shownValue = mValue;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        ringRect.set(left, top, left + size - stroke, top + size - stroke);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(0x55, 0xff, 0xff, 0xff));
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.WHITE);
        canvas.drawArc(ringRect, -90, 360 * shownValue / 100f, false, ringPaint);
        textPaint.setTextSize(size / 5f);
        canvas.drawText(Math.round(shownValue) + "%", ringRect.centerX(), ringRect.centerY() + textPaint.getTextSize() / 3f, textPaint);
    }
}
