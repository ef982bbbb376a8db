package clean.antivirus.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Gauge drawn as a 270-degree arc open at the bottom: a track, the progress part of it, the
 * value with its suffix in the middle and a tip text in the opening.
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int max = 100;
    private float progress = 0;
    private String suffixText = "%";
    private String tipText = "";

    private int trackColor = Color.argb(0x55, 0xff, 0xff, 0xff);
    private int progressColor = Color.WHITE;
    private int textColor = Color.WHITE;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText == null ? "" : suffixText;
        invalidate();
    }

    public void setTipText(String tipText) {
        this.tipText = tipText == null ? "" : tipText;
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) dp(100);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 14f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        arcRect.set(left, top, left + size - stroke, top + size - stroke);

        float startAngle = 270f - ARC_ANGLE / 2f;
        float ratio = Math.max(0f, Math.min(1f, progress / max));
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(trackColor);
        canvas.drawArc(arcRect, startAngle, ARC_ANGLE, false, arcPaint);
        if (ratio > 0) {
            arcPaint.setColor(progressColor);
            canvas.drawArc(arcRect, startAngle, ARC_ANGLE * ratio, false, arcPaint);
        }

        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        textPaint.setColor(textColor);
        textPaint.setTextSize(size / 4.5f);
        String value = String.valueOf(Math.round(progress));
        float valueWidth = textPaint.measureText(value);
        canvas.drawText(value, cx, cy + textPaint.getTextSize() / 3f, textPaint);
        if (suffixText.length() > 0) {
            float suffixSize = size / 10f;
            textPaint.setTextSize(suffixSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(suffixText, cx + valueWidth / 2f, cy + suffixSize / 3f - size / 12f, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        if (tipText.length() > 0) {
            textPaint.setTextSize(size / 11f);
            canvas.drawText(tipText, cx, arcRect.bottom - stroke / 2f, textPaint);
        }
    }
}
