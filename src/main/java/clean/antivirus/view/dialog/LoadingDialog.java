/*
 * Full-screen, non-focusable popup that shows a progress bar and an optional message over a mask
 * colour; the caller shows and dismisses it through BasePopup.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import clean.antivirus.ui.base.BasePopup;

import com.phone.cleaner.browser.free.app.R;

public class LoadingDialog extends BasePopup {
    private ContentLoadingProgressBar progressBar;
    /**
     * Java runs field initializers after super(...) returns, so contentView is already set when
     * this lookup runs.
     */
    private TextView tipView = ((TextView) this.contentView.findViewById(R.id.tv_tip));

    public LoadingDialog(Activity context, int msg) {
        super(context, R.layout.dlg_doing);
        // msg is a string resource id; 0 or a negative value keeps the layout's own text.
        if (msg > 0) {
            this.tipView.setText(msg);
        }
        this.progressBar = this.contentView.findViewById(R.id.pbar_doing);
        this.progressBar.show();
        setFocusable(false);
        setOutsideTouchable(false);
        setWidth(-1);
        setHeight(-1);
        setContentView(this.contentView);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.mask)));
    }

    public void onClick(View v) {
    }
}
