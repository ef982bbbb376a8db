/*
 * A layout that can paint a radial gradient over its whole area behind its content and can apply
 * window insets as its own padding. updateCenter or resetCenter measures the display in portrait
 * terms and fixes the gradient's center and radius. applyGradient then builds the shader from
 * those values and turns drawing on, so a center must be set first; otherwise both values are
 * still zero. fitSystemWindows handles insets itself only when the flags ask for it.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ScanScreenView extends RelativeLayout {

    private float gradientCenterX;

    private float gradientCenterY;

    private int screenWidth = 0;

    private int screenHeight = 0;

    private Paint gradientPaint = null;

    private boolean fitSelf = false;

    private boolean fitBottom = true;

    private Context context;

    public ScanScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScanScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ScanScreenView(Context context) {
        super(context);
        this.context = context;
    }

    public void resetCenter() {
        updateCenter(0, 0);
    }

    // Centers the gradient on the screen in portrait orientation, shifted by the given offsets.
    public void updateCenter(float dX, float dY) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);

        // In landscape the width and height are swapped, so a 1920x1080 display is treated as 1080
        // wide and 1920 tall.
        if (metric.widthPixels < metric.heightPixels) {
            screenHeight = metric.heightPixels;
            screenWidth = metric.widthPixels;
        } else {
            screenWidth = metric.heightPixels;
            screenHeight = metric.widthPixels;
        }
        // Integer halves: with 1080x1920 and no offsets the center is (540, 960), and positive
        // offsets move it left and up.
        gradientCenterX = screenWidth / 2 - dX;
        gradientCenterY = screenHeight / 2 - dY;
    }

    public void applyGradient(int fromColor, int toColor) {
        try {
            // The radius is half the portrait height, 960px in that example, and CLAMP fills
            // everything beyond it with toColor.
            RadialGradient gradient = new RadialGradient(gradientCenterX, gradientCenterY,
                    screenHeight / 2, fromColor, toColor, Shader.TileMode.CLAMP);
            gradientPaint = new Paint();
            gradientPaint.setDither(true);
            gradientPaint.setShader(gradient);
            // A ViewGroup skips onDraw by default, so drawing is turned on here to let the
            // gradient be painted.
            setWillNotDraw(false);
            invalidate();
        } catch (NoSuchFieldError nsfe) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradientPaint != null) {
            canvas.drawPaint(gradientPaint);
        }
        super.onDraw(canvas);
    }

    public void setFitSystemWindowsSelf(boolean fit) {
        this.fitSelf = fit;
    }

    public void setFitBottomSystemWindows(boolean fit) {
        this.fitBottom = fit;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {

        boolean fits = false;
        try {
            fits = getFitsSystemWindows();
        } catch (NoSuchMethodError e) {
        }

        // The custom handling runs only when fitsSystemWindows is set and either fitSelf is on or
        // the bottom inset is excluded; otherwise the default handling applies.
        if (fits && (fitSelf || !fitBottom)) {
            // With insets of 72 at the top and 144 at the bottom and fitBottom false, 72 is added
            // to the top padding and 0 to the bottom.
            int fitBottom = !this.fitBottom ? 0 : insets.bottom;
            setPadding(getPaddingLeft() + insets.left, getPaddingTop() + insets.top, getPaddingRight() + insets.right,
                    getPaddingBottom() + fitBottom);
            // Clearing the flag and returning false leaves the insets unconsumed and keeps later
            // passes from adding them to the padding again.
            setFitsSystemWindows(false);
            return false;
        }
        return super.fitSystemWindows(insets);
    }

}
