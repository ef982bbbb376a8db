package clean.antivirus.view.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring that fills clockwise from the top as a clean-up advances from 0 to 100 percent.
 */
public class FinishProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress = 0f;

    public FinishProgress(Context context) {
        this(context, null);
    }

    public FinishProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinishProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x40FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Empties the ring.
     */
    public void reset() {
        setProgress(0f);
    }

    public void setProgress(int percent) {
        setProgress((float) percent);
    }

    /**
     * @param percent 0 to 100; values outside are clamped, NaN counts as 0.
     */
    public void setProgress(float percent) {
        if (Float.isNaN(percent) || percent < 0f) {
            percent = 0f;
        } else if (percent > 100f) {
            percent = 100f;
        }
        if (percent != progress) {
            progress = percent;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: a wrap_content height follows the width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint);
        canvas.drawArc(bounds, -90f, progress * 3.6f, false, progressPaint);
    }
}
