package fentedex.privacy.antivirus.privatebrowsing.overlay;

import android.content.Context;
import android.view.View;

/**
 * Describes a dialog by its content view, the positive and negative button text resource ids and
 * a type, plus callbacks for the two buttons and dismissal.
 */
public interface DialogSpec {
    int getPositiveTextRes();

    int getNegativeTextRes();

    int getType();

    void onPositiveClick();

    void onNegativeClick();

    void onDismiss();

    View createView(Context context);

    /**
     * 0 keeps the dialog's own background.
     */
    default int getBackgroundResId() {
        return 0;
    }
}
