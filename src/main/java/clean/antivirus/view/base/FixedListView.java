/*
 * Measures the list at the full height of all its rows, ignoring the height limit the parent
 * passes in; the width spec passes through unchanged.
 */
package clean.antivirus.view.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link MyListView} that reports its full content height.
 */
public class FixedListView extends MyListView {

    public FixedListView(Context context) {
        super(context);
    }

    public FixedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30-bit size field of a MeasureSpec, and AT_MOST lets
        // the list grow to its content height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
