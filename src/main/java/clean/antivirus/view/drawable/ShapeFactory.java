package clean.antivirus.view.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Utility for programmatic {@link GradientDrawable}s.
 */
public class ShapeFactory {

    /**
     * Creates a rounded rectangle with a solid fill and an outline.
     *
     * @param fill    solid fill color.
     * @param border  outline color.
     * @param radius  corner radius in pixels.
     * @param stroke  stroke width in pixels.
     * @return rounded drawable.
     */
    public static Drawable createRoundedDrawable(int fill, int border, int radius, int stroke) {
        // Each call builds a new instance, so a caller can change its colour or bounds without
        // touching drawables handed to other views. The radius applies equally to all four
        // corners.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setCornerRadius(radius);
        shape.setStroke(stroke, border);
        return shape;
    }
}
