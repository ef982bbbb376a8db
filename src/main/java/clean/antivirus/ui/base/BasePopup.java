/*
 * PopupWindow base that inflates its layout in the constructor, takes focus and resizes for the
 * soft keyboard. Showing is skipped for a finishing activity, and exceptions from showing and
 * dismissing are swallowed.
 */
package clean.antivirus.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopup extends PopupWindow implements View.OnClickListener {
    protected LayoutInflater inflater;
    protected View contentView;
    protected Context context;

    public BasePopup(Context context, int layoutResID) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = this.inflater.inflate(layoutResID, null);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
    }

    public void showAt(int gravity) {
        if (this.context != null) {
            try {
                // The popup is anchored on contentView at the given gravity with no offset.
                if (this.context instanceof Activity && ((Activity) this.context).isFinishing()) {
                    return;
                }
            } catch (Exception e) {
             }

            try {
                this.showAtLocation(this.contentView, gravity, 0, 0);
            } catch (Exception e) {
            }
        }

    }

    public void dismissSafely() {
        try {
            // Failures from dismiss are swallowed.
            this.dismiss();
        } catch (Exception e) {
        }

    }
}
