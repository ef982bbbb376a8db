package fentedex.privacy.antivirus.privatebrowsing.overlay;

import android.widget.RelativeLayout;

/**
 * Host that shows and dismisses a DialogView. canGoBack hands a back press to the shown view.
 */
public interface DialogListener {
    boolean canGoBack();
    boolean isShowing();
    void show(DialogView dialog, RelativeLayout.LayoutParams layoutParams);

    void dismiss();
}
