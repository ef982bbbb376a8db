package fentedex.privacy.antivirus.privatebrowsing.overlay;

import android.widget.RelativeLayout;

/**
 * Host that shows and dismisses a DialogView and reports whether it can show one.
 */
public interface DialogListener {
    boolean canShow();
    boolean isShowing();
    void show(DialogView dialog, RelativeLayout.LayoutParams layoutParams);

    void dismiss();
}
