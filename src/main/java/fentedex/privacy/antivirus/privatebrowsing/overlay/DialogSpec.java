package fentedex.privacy.antivirus.privatebrowsing.overlay;

import android.content.Context;
import android.view.View;

/**
 * Describes a dialog by title, message and button resource ids, plus callbacks for show, confirm
 * and cancel.
 */
public interface DialogSpec {
    int getTitleRes();

    int getMessageRes();

    int getButtonRes();

    void onShow();

    void onConfirm();

    void onCancel();

    View createView(Context context);
}
