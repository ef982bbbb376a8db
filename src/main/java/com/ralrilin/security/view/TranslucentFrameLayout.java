/*
 * A FrameLayout that, on KitKat or later, takes over system-window inset handling. With soft-input
 * resize mode on, which the constructor sets, the bottom inset becomes bottom padding and is
 * zeroed before FrameLayout sees the remaining insets. With resize mode off and bottom fitting
 * disabled, it pads left, top and right itself and reports the insets as not consumed.
 */
package com.ralrilin.security.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrilin.security.util.SystemBarHelper;

public class TranslucentFrameLayout extends FrameLayout {

    private boolean translucent = false;
    private boolean resizeSoftInput = true;// default behavior
    private boolean fitBottomSystemWindows = true;

    public TranslucentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Decided once at construction; below KitKat every inset passes straight to FrameLayout.
        translucent = SystemBarHelper.isKitKatOrLater();
        setResizeSoftInputMode(true);
    }

    public void setResizeSoftInputMode(boolean flag) {
        resizeSoftInput = flag;
        // Turning the flag off later does not clear fitsSystemWindows; only the true case changes
        // it.
        if (translucent && resizeSoftInput) {
            setFitsSystemWindows(true);
        }
    }

    public void setFitBottomSystemWindows(boolean fitBottomSystemWindows) {
        this.fitBottomSystemWindows = fitBottomSystemWindows;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (translucent) {
            if (resizeSoftInput) {
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                        insets.bottom);
                // Cleared after the bottom inset is moved into padding, and insets.bottom is
                // zeroed so super does not apply that amount again.
                setFitsSystemWindows(false);
                insets.bottom = 0;
            } else {
                if (!fitBottomSystemWindows) {
                    setPadding(getPaddingLeft() + insets.left, insets.top,
                            getPaddingRight() + insets.right,
                            getPaddingBottom() + (fitBottomSystemWindows ? insets.bottom : 0));
                    setFitsSystemWindows(false);
                    return false;
                }
            }
        }
        return super.fitSystemWindows(insets);
    }
}
