package clean.antivirus.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal bar split into consecutive coloured stages. Each stage is given as a share of the
 * whole (0..1); what the shares leave over stays in the track colour. Shares that are not finite
 * or not positive are drawn as empty.
 */
public class StageProgress extends View {
    private static final int[] STAGE_COLORS = {
            Color.rgb(0x4c, 0xaf, 0x50),
            Color.rgb(0x21, 0x96, 0xf3),
            Color.rgb(0xff, 0x98, 0x00),
            Color.rgb(0x9c, 0x27, 0xb0),
            Color.rgb(0x9e, 0x9e, 0x9e)
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] stages = new float[0];
    private int trackColor = Color.rgb(0xe0, 0xe0, 0xe0);

    public StageProgress(Context context) {
        this(context, null);
    }

    public StageProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setStages(float[] stages) {
        this.stages = stages == null ? new float[0] : stages.clone();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float width = right - left;
        if (width <= 0 || bottom <= top) {
            return;
        }
        paint.setColor(trackColor);
        canvas.drawRect(left, top, right, bottom, paint);
        float x = left;
        for (int i = 0; i < stages.length && x < right; i++) {
            float share = stages[i];
            if (Float.isNaN(share) || Float.isInfinite(share) || share <= 0) {
                continue;
            }
            float end = Math.min(right, x + share * width);
            paint.setColor(STAGE_COLORS[i % STAGE_COLORS.length]);
            canvas.drawRect(x, top, end, bottom, paint);
            x = end;
        }
    }
}
