package clean.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One cell of a GestureLock: a ring, with a filled center once the cell is part of the gesture.
 * The colour shows the state (grey normal, blue selected, green success, red error), on the
 * light dialog that shows the grid.
 */
public class Locker extends View {

    public enum LockerState {
        LOCKER_STATE_NORMAL,
        LOCKER_STATE_SELECTED,
        LOCKER_STATE_SUCCESS,
        LOCKER_STATE_ERROR
    }

    private static final int COLOR_NORMAL = 0xff9e9e9e;
    private static final int COLOR_SELECTED = 0xff1e88e5;
    private static final int COLOR_SUCCESS = 0xff4caf50;
    private static final int COLOR_ERROR = 0xfff44336;

    private LockerState lockerState = LockerState.LOCKER_STATE_NORMAL;
    private final Paint ringPaint;
    private final Paint dotPaint;

    public Locker(Context context) {
        this(context, null);
    }

    public Locker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setLockerState(LockerState state) {
        if (state == null || state == lockerState) {
            return;
        }
        lockerState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int color;
        switch (lockerState) {
            case LOCKER_STATE_SELECTED:
                color = COLOR_SELECTED;
                break;
            case LOCKER_STATE_SUCCESS:
                color = COLOR_SUCCESS;
                break;
            case LOCKER_STATE_ERROR:
                color = COLOR_ERROR;
                break;
            default:
                color = COLOR_NORMAL;
                break;
        }
        ringPaint.setColor(color);
        dotPaint.setColor(color);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring fills about two thirds of the cell, leaving room between neighbouring cells.
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (lockerState != LockerState.LOCKER_STATE_NORMAL) {
            canvas.drawCircle(cx, cy, radius / 3f, dotPaint);
        }
    }
}
