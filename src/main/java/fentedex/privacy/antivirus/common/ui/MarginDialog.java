/*
 * Wraps a platform Dialog around a caller-supplied content view and, when the dialog is created,
 * sizes its window to the screen width minus a horizontal margin on each side. The margin is kept
 * in dp (default 10) and converted to pixels only in onCreate, so setHorizontalMargin must be
 * called before the dialog is first created to have any effect. show is gated on either an overlay
 * window type chosen through setWindowType or an Activity context that is not finishing, and show
 * and dismiss swallow exceptions thrown by the platform dialog.
 */
package fentedex.privacy.antivirus.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrilin.security.util.ViewFinder;

public class MarginDialog extends Dialog {

    private Window window = null;
    private View contentView = null;
    private boolean cancelable = true;
    private Context context = null;
    private boolean bIsOverlayWindow = false;
    /**
     * Horizontal margin in dp applied to each side of the window; read only in onCreate.
     */
    private int mMarginDp = 10;

    public MarginDialog(Context cx, int themeResId, View content,
                        boolean isCancelable) {
        super(cx, themeResId);
        contentView = content;
        // Window captured once at construction; setSize, setPosition and setWindowType all write
        // through this reference.
        window = getWindow();
        context = cx;
        cancelable = isCancelable;
    }

    /**
     * Width is always applied, but height only when positive, so passing 0 keeps the window's
     * existing height; onCreate relies on this to change width alone.
     */
    public void setSize(int screenWidth, int screenHeight) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = screenWidth;
        if (screenHeight > 0) {
            layoutParams.height = screenHeight;
        }
        window.setAttributes(layoutParams);
    }

    public void setHorizontalMargin(int margin) {
        mMarginDp = margin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        // Width is the screen width minus the margin in pixels twice; e.g. if dpToPx yields 30 px
        // for the margin, a 1080 px screen gives 1080 - 60 = 1020 px. Any exception here is
        // swallowed and the window keeps its theme size.
        try {
            setSize(ViewFinder.getScreenWidth(context)
                    - ViewFinder.dpToPx(context, mMarginDp) * 2, 0);
        } catch (Exception e) {

        }

        // Only the non-cancelable case is set here; a cancelable dialog keeps the platform default
        // for outside touches.
        if (!cancelable) {
            setCanceledOnTouchOutside(false);
        }
    }

    public void setPosition(int gravity, int x, int y) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.gravity = gravity;
        window.setAttributes(layoutParams);
    }

    @Override
    public void show() {
        // Overlay windows may show without a live Activity; otherwise the context must be an
        // Activity that is not finishing, and any other context type means the dialog is never
        // shown.
        if (bIsOverlayWindow || isActivityAlive()) {
            try {
                super.show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Returns false for a null or non-Activity context, so such dialogs can show only after
     * setWindowType selects an overlay type.
     */
    private boolean isActivityAlive() {
        if (null != context && context instanceof Activity) {
            return !((Activity) context).isFinishing();
        } else {
            return false;
        }
    }

    /**
     * Call before show, since show reads the overlay flag set here; the four listed types mark the
     * window as an overlay and any other type clears the flag.
     */
    public void setWindowType(int type) {
        if (type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                || type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                || type == WindowManager.LayoutParams.TYPE_TOAST
                || type == WindowManager.LayoutParams.TYPE_PHONE) {
            bIsOverlayWindow = true;
        } else {
            bIsOverlayWindow = false;
        }
        window.setType(type);
    }
}
