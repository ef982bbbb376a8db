/*
 * Overlay content contract: builds its view, receives its host, tears down and handles back
 * presses.
 */
package fentedex.privacy.antivirus.privatebrowsing.overlay;

import android.view.View;
import android.view.ViewGroup;

public interface DialogView {
    View createView(ViewGroup parent);
    void setDialogListener(DialogListener listener);
    void onDestroy();

    boolean onBackPressed();
}
