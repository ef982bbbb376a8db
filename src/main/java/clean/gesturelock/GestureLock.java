/*
 * Lays out a square grid of Locker children built by an adapter and turns a finger drag across
 * them into a gesture string. Each move event hit-tests the grid cell under the finger and, if the
 * finger is inside that cell's circle, marks the Locker selected, extends a Path through cell
 * centres and records the cell index in order. On release the indices are joined and compared with
 * the adapter's password. The result sets the colour state of the chosen cells, updates the error
 * count and calls the listener, and can schedule a reset through the Handler one second later.
 * Child positions come from the size captured in onSizeChanged, so layout depends on centerX,
 * centerY, radius and contentSize.
 */
package clean.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class GestureLock extends ViewGroup {

    private LockerAdapter adapter;
    private Paint paint;
    private Path path;
    private int gridSize = 3;
    private int centerX;
    private int centerY;
    private int radius;
    private int viewWidth;
    private int viewHeight;
    private int contentSize;
    private int touchX; // 触摸点X坐标
    private int touchY; // 触摸点Y坐标
    private int lastX; // 上次添加到路径的X坐标
    private int lastY; // 上次添加到路径的Y坐标
    private int selectedCount = 0; // 已经选择的点的数量
    /**
     * Cell indices in the order they were chosen; slots from selectedCount onward hold -1.
     * rebuildLockers reallocates it when the grid size changes.
     */
    private int[] selected = new int[gridSize * gridSize]; // 用于保存选中的点
    private boolean ready = true;
    private GestureListener listener;
    private boolean touchEnabled; // 是否允许触摸交互，true允许，false不允许
    /**
     * Message 0 is the delayed auto-reset; ACTION_DOWN removes it so a pending reset cannot clear
     * a gesture that has just started.
     */
    private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            GestureLock.this.resetState();
        }
    };
    private int mode = 0; // 手势锁的模式，为1时错误输入不计数
    private int errorCount; // 当前连续错误的输入次数
    private boolean showPath = true;

    public GestureLock(Context context) {
        this(context, null);
    }

    public GestureLock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        for (int i = 0; i < selected.length; i++) {
            selected[i] = -1; // -1表示当前没有选中的点
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置画笔笔触为圆形，让线条以点的方式显示
        paint.setStrokeJoin(Paint.Join.ROUND);

        errorCount = 0;
        touchEnabled = true;
    }

    /**
     * Subclasses set the three fields and override both methods; the base createLocker returns
     * null, yet rebuildLockers calls setLockerState on its result, so an override must return a
     * Locker.
     */
    public static class LockerAdapter {
        protected int maxErrorCount; // 允许最大的连续错误输入次数
        protected int gridSize; // 构成各自的格子数（3表示为3*3，4表示为4*4）
        protected boolean autoReset; // 在每次手势绘制完成后，在短暂延时后是否重置手势锁以便继续下一次操作

        public Locker createLocker(Context context, int index) {
            return null;
        }

        public String getPassword() {
            return null;
        }
    }

    public interface GestureListener {
        void onGestureComplete(boolean isCorrect, String gesture); // 手势绘制完毕

        void onErrorLimitReached(int times); // 达到最大的错误输入次数
    }

    public void setAdapter(LockerAdapter adapter) {
        // Passing the same instance again does nothing, so after changing that adapter's gridSize
        // call rebuildLockers directly.
        if (this.adapter == adapter) {
            return;
        }
        this.adapter = adapter;

        if (this.adapter != null) {
            rebuildLockers();
        }
    }

    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
    }

    // 重新创建格子
    public void rebuildLockers() {
        // Needs a non-null adapter; setAdapter only calls this after its null check.
        gridSize = adapter.gridSize; // 将格子大小设置为指定大小

        selected = new int[gridSize * gridSize]; // 用来保存选中的格子
        for (int i = 0; i < selected.length; i++) {
            selected[i] = -1; // 将保存的选中状态初始化为-1
        }

        int count = gridSize * gridSize; // 总共的格子数量

        // The InLayout variants do not request layout on each change, so the single requestLayout
        // below triggers one pass for the whole rebuild.
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            Locker locker = adapter.createLocker(getContext(), i);
            locker.setLockerState(Locker.LockerState.LOCKER_STATE_NORMAL);
            // Cell index i maps to id i+1; onTouchEvent and the result colouring look cells up
            // with findViewById(index + 1).
            locker.setId(i + 1); // 为每个格子设置一个唯一id，用于寻找，id必须从1开始
            addViewInLayout(locker, i, generateDefaultLayoutParams());
        }
        requestLayout(); // 更新视图
    }

    public void setOnGestureEventListener(GestureListener gestureManager) {
        this.listener = gestureManager;
    }

    @Override
    public void addView(View child, int width, int height) {
        // Only Locker children are accepted through the public addView paths.
        if (!(child instanceof Locker)) {
            throw new IllegalArgumentException();
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (!(child instanceof Locker)) {
            throw new IllegalArgumentException();
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (adapter != null) {
            int count = getChildCount();
            // Children are measured only when the count matches the grid. For example, an EXACTLY
            // spec of 900 px on a 3 grid gives each child exactly 300 px; otherwise each gets
            // AT_MOST 200.
            if (count == gridSize * gridSize) {
                // 使用自定义计算方法
                int width = 200;
                int height = 200;
                int childWidthMode = MeasureSpec.AT_MOST;
                int childHeightMode = MeasureSpec.AT_MOST;

                if (widthMode == MeasureSpec.EXACTLY) {
                    width = widthSize / gridSize;
                    childWidthMode = MeasureSpec.EXACTLY;
                }
                if (heightMode == MeasureSpec.EXACTLY) {
                    height = heightSize / gridSize;
                    childHeightMode = MeasureSpec.EXACTLY;
                }

                int c_width = MeasureSpec.makeMeasureSpec(width, childWidthMode);
                int c_height = MeasureSpec.makeMeasureSpec(height, childHeightMode);
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    child.measure(c_width, c_height);
                }
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // The grid is a square on the shorter side, centred in the view. For example, 1080x1500
        // gives contentSize 1080 and radius 540, so the square spans y 210 to 1290.
        contentSize = (viewWidth > viewHeight) ? viewHeight : viewWidth;
        radius = contentSize / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed row by row from the square's top-left corner, moving right by
        // cellSize. After the last column, x returns to the left edge and y drops by one cell.
        // With contentSize 1080 and grid 3, cells are 360 px, and child 3 starts at the left edge,
        // 360 px down.
        int startX = centerX - radius;
        int startY = centerY - radius;
        int cellSize = contentSize / gridSize;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int right = startX + cellSize;
            int bottom = startY + cellSize;

            child.layout(startX, startY, right, bottom);
            if (i % gridSize == gridSize - 1) {
                startX = centerX - radius;
                startY = bottom;
            } else {
                startX = right;
            }
        }
    }

    // 重置状态，是所有格子恢复默认样式，清空已经绘制的线路
    public void resetState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Locker) {
                Locker l = (Locker) child;
                l.setLockerState(Locker.LockerState.LOCKER_STATE_NORMAL);
            }
        }

        path = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果当前状态不允许进行触摸交互
        if (!touchEnabled) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The pending reset is cancelled before clearing, so a delayed reset cannot fire
                // during the new drag.
                resetHandler.removeMessages(0);
                resetState();
                path = null;
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                lastX = touchX;
                lastY = touchY;
                paint.setColor(0x661e88e5);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchX = (int) event.getX();
                touchY = (int) event.getY();

                // Outside the square getIndexAt returns -1, giving id 0, which rebuildLockers
                // never assigns.
                int index = getIndexAt(touchX, touchY);
                View locker = findViewById(index + 1);

                boolean isSelected = false;
                // The whole array is scanned, so a cell already in the gesture is not appended a
                // second time.
                for (int id : selected) {
                    if (id == index) {
                        isSelected = true;
                        break;
                    }
                }

                // The finger must be inside the circle inscribed in the cell, not just the cell
                // rectangle. This lets a diagonal drag pass near a cell's corners without
                // selecting it.
                if (locker != null && locker instanceof Locker && isInsideLocker(touchX, touchY, locker)) {
                    ((Locker) locker).setLockerState(Locker.LockerState.LOCKER_STATE_SELECTED);

                    if (!isSelected) {
                        int x = (int) locker.getLeft() + locker.getWidth() / 2;
                        int y = (int) locker.getTop() + locker.getHeight() / 2;

                        // The first chosen cell starts the path; each later cell adds a straight
                        // segment from the previous centre.
                        if (path == null) {
                            path = new Path();
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }

                        selected[selectedCount++] = index;

                        // lastX and lastY anchor the loose segment that dispatchDraw draws to the
                        // finger.
                        lastX = x;
                        lastY = y;
                    }
                }

                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                StringBuilder sb = new StringBuilder();
                // The gesture string is the indices with no separator, so cells 0, 4 and 8 give
                // "048".
                for (int i = 0; i < selectedCount; i++) {
                    sb.append(selected[i]);
                }
                boolean isCorrect = sb.toString().equals(adapter.getPassword()); // 判断输入结果是否正确

                if (isCorrect) {
                    errorCount = 0; // 如果输入正确，将错误计数重置为0
                    // The full array is walked; unused -1 slots map to id 0 and match no cell.
                    for (int i = 0; i < selected.length; i++) {
                        View view = findViewById(selected[i] + 1);
                        if (view != null && view instanceof Locker) {
                            ((Locker) view).setLockerState(Locker.LockerState.LOCKER_STATE_SUCCESS);
                        }
                    }
                } else if (mode != 1 && adapter.getPassword() != null) { // 模式为1时，当前错误不计数
                    errorCount++;
                    for (int i = 0; i < selected.length; i++) {
                        View view = findViewById(selected[i] + 1);
                        if (view != null && view instanceof Locker) {
                            ((Locker) view).setLockerState(Locker.LockerState.LOCKER_STATE_ERROR);
                        }
                    }
                }

                if (listener != null) {
                    listener.onGestureComplete(isCorrect, sb.toString());
                    // The limit is checked only when a listener is set. The count restarts at zero
                    // after the callback, so the next run of failures counts from scratch.
                    if (errorCount >= adapter.maxErrorCount) {
                        listener.onErrorLimitReached(adapter.maxErrorCount);

                        errorCount = 0;
                    }
                }

                if (adapter.autoReset) { // 如果允许自动重置
                    resetHandler.removeMessages(0);
                    // The one-second delay keeps the success or error state visible before
                    // resetState clears it.
                    resetHandler.sendEmptyMessageDelayed(0, 1000);
                }

                selectedCount = 0;
                for (int i = 0; i < selected.length; i++) {
                    selected[i] = -1;
                }

                // Moves the live touch point onto the last cell centre.
                touchX = lastX;
                touchY = lastY;

                invalidate();
                break;
            }
        }

        return true;
    }

    private int getIndexAt(int x, int y) {
        // Coordinates are first shifted to the square's top-left corner, then scaled to a row and
        // column. With contentSize 900, grid 3 and a shifted x of 450, col = (int)(450 / 900 * 3)
        // = 1.
        if (x >= centerX - radius && x <= centerX + radius && y >= centerY - radius && y <= centerY + radius) {
            x = x - (centerX - radius);
            y = y - (centerY - radius);

            int col = (int) (x / (float) contentSize * gridSize);
            int row = (int) (y / (float) contentSize * gridSize);

            return row * gridSize + col; // 根据坐标计算所在格子的序号
        }
        return -1;
    }

    private boolean isInsideLocker(int x, int y, View locker) {
        if (locker != null) {
            int lx = locker.getLeft() + locker.getWidth() / 2;
            int ly = locker.getTop() + locker.getHeight() / 2;
            // Squared distance is compared with the squared half-size, so no square root is
            // needed. A 300 px cell gives halfSize 150, and a point is inside while the squared
            // distance is below 22500.
            int distance = (lx - x) * (lx - x) + (ly - y) * (ly - y);

            int size = (locker.getWidth() > locker.getHeight()) ? locker.getHeight() : locker.getWidth();
            int halfSize = size / 2;

            if (distance < halfSize * halfSize) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The path is drawn before super.dispatchDraw, so the Locker children paint over the line.
        if (showPath) {
            if (path != null) {
                canvas.drawPath(path, paint);
            }

            // A non-negative first slot means at least one cell is chosen; only then does the
            // segment from the last centre to the finger appear.
            if (selected[0] != -1) {
                canvas.drawLine(lastX, lastY, touchX, touchY, paint); // 绘制已经选中的路线到当前位置的线段
            }
        }

        super.dispatchDraw(canvas);
    }
}
