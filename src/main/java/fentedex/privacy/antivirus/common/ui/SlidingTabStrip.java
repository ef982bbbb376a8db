/*
 * Draws the decorations of a horizontal row of tab views: an optional bottom border, an optional
 * selection indicator under the selected tab, and short vertical dividers between neighbouring
 * tabs. Colours come from a custom colorizer when one is set, or else from a built-in one whose
 * indicator and divider colour arrays repeat by position. selectedPosition and positionOffset
 * drive the indicator, which slides and blends colour from the selected tab toward the next as the
 * offset goes from 0 to 1. The colour setters clear the custom colorizer and invalidate so the
 * next onDraw uses the new colours.
 */
package fentedex.privacy.antivirus.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private final int bottomLineHeight;
    private final Paint bottomLinePaint;

    private final int indicatorHeight;
    private final Paint indicatorPaint;

    private final Paint dividerPaint;
    private final float dividerHeightRatio;

    private boolean showBottomBorder = true;
    private boolean showIndicator = false;

    private final int indicatorPadding;

    private int selectedPosition;
    private float positionOffset;

    private SlidingTabLayout.TabColorizer customColors;
    private final SlidingTabStrip.DefaultTabColorizer defaultColors;
    private final int bottomLineColor;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips drawing by default; without this onDraw would never run.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        // data holds the resolved colour of the theme's foreground attribute, which tints the
        // bottom line and dividers.
        final int themeForegroundColor = outValue.data;

        // Foreground colour at alpha 0x26 of 0xFF, roughly 15% opaque; dividers below use 0x20,
        // roughly 12.5%.
        bottomLineColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColors = new SlidingTabStrip.DefaultTabColorizer();
        defaultColors.setIndicatorColors(0xFF33B5E5);
        defaultColors.setDividerColors2(withAlpha(themeForegroundColor,
                (byte) 0x20));

        // Sizes scale with density: at density 3 the indicator is inset 36 px per side and the
        // bottom line and indicator are 6 px tall.
        indicatorPadding = (int) (12 * density);

        bottomLineHeight = (int) (2 * density);
        bottomLinePaint = new Paint();
        bottomLinePaint.setColor(bottomLineColor);

        indicatorHeight = bottomLineHeight;
        indicatorPaint = new Paint();

        dividerHeightRatio = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
    }

    void setIndicatorColors(int... colors) {
        customColors = null;
        defaultColors.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        customColors = null;
        defaultColors.setDividerColors2(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // The ratio is clamped to [0, 1] before scaling; e.g. a 48 px strip at ratio 0.5 gives 24
        // px dividers.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio),
                1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = customColors != null ? customColors
                : defaultColors;

        // The indicator needs at least one child, since it reads the child at selectedPosition.
        if (showIndicator && childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft() + indicatorPadding;
            int right = selectedTitle.getRight() - indicatorPadding;
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // While moving toward the next tab, both edges are interpolated linearly; e.g. offset
            // 0.25 with padded left edges 100 and 300 gives 0.25 * 300 + 0.75 * 100 = 150.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // blendColors weights its first argument by the ratio, so the next tab's
                    // colour grows as the offset rises; equal colours skip the blend.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (positionOffset * (nextTitle.getLeft() + indicatorPadding) + (1.0f - positionOffset)
                        * left);
                right = (int) (positionOffset
                        * (nextTitle.getRight() - indicatorPadding) + (1.0f - positionOffset)
                        * right);
            }

            indicatorPaint.setColor(color);

            // The indicator fills the bottom indicatorHeight pixels of the strip; the bottom
            // border drawn next covers the same band but is translucent.
            canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        }

        if (showBottomBorder) {
            canvas.drawRect(0, height - bottomLineHeight, getWidth(), height, bottomLinePaint);
        }

        // Dividers are centred vertically and drawn at the right edge of every tab except the
        // last.
        final int dividerTop = (height - dividerHeightPx) / 2;
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), dividerTop, child.getRight(), dividerTop
                    + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Keeps the RGB channels of color and replaces its alpha with the given byte.
     */
    private static int withAlpha(int color, byte normalizedAlpha) {
        return Color.argb(normalizedAlpha, Color.red(color), Color.green(color),
                Color.blue(color));
    }

    /**
     * Per-channel linear mix, truncated to int and fully opaque: ratio 1 yields color1 and 0
     * yields color2; e.g. reds 200 and 100 at ratio 0.25 give 200 * 0.25 + 100 * 0.75 = 125.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Takes effect on the next draw; like setIndicatorVisible, this setter does not invalidate.
     */
    public void setBottomBorderVisible(boolean visible) {
        showBottomBorder = visible;
    }

    public void setIndicatorVisible(boolean visible) {
        showIndicator = visible;
    }

    /**
     * Positions wrap modulo the array length, so a single colour applies to every tab; e.g. with
     * three colours, position 4 uses colors[1].
     */
    private static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {

        private int[] indicatorColors;

        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors2(int... colors) {
            dividerColors = colors;
        }
    }
}
