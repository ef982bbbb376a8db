/*
 * Draws the text of an IconFontTextView inline inside other text as one replacement glyph. getSize
 * measures the view and reports its whole height as ascent, so the line makes room for the icon
 * above the baseline. draw then paints the view's text at the span's origin using the view's
 * typeface and size, and applies the stored color when it is non-zero.
 */
package fentedex.privacy.antivirus.common.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import fentedex.privacy.antivirus.common.ui.IconFontTextView;

public class IconFontSpan extends ReplacementSpan {
    private int              color;
    private IconFontTextView iconView;

    public IconFontSpan(IconFontTextView iV, int co) {
        this.iconView = iV;
        color = co;
    }

    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        paint.setTypeface(iconView.getTypeface());
        paint.setTextSize(iconView.getTextSize());
        // A color of 0 keeps whatever color the paint already has, so fully transparent black
        // cannot be requested.
        if (color != 0)
            paint.setColor(color);
        canvas.drawText(iconView.getText().toString(), x, y, paint);
        canvas.restore();
    }

    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
        // Both specs of 0 mean MeasureSpec.UNSPECIFIED with size 0, so the view reports its
        // natural size.
        iconView.measure(0, 0);
        if (fontMetrics != null) {
            // The icon sits entirely above the baseline: a measured height of 40 gives ascent -40
            // and descent 0.
            fontMetrics.ascent = (-iconView.getMeasuredHeight());
            fontMetrics.descent = 0;
            fontMetrics.top = fontMetrics.ascent;
            fontMetrics.bottom = 0;
        }
        return iconView.getMeasuredWidth();
    }
}
