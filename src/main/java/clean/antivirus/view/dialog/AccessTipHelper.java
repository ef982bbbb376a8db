/*
 * Builds a TipDialog with the warning tint icon, the app name as title, the prompt to open access,
 * and no/ok buttons, passes the caller's listener to receive the button taps, and shows it
 * centred.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import com.phone.cleaner.browser.free.app.R;

public class AccessTipHelper {
    public static void show(Activity activity, TipDialog.TipListener listener) {
        final TipDialog tipDlg = new TipDialog(activity);
        Resources res = activity.getResources();
        tipDlg.setData(listener, new TipDialog.TipData(R.mipmap.i_warn,
                null,
                activity.getResources().getString(R.string.app_name),
                res.getString(R.string.access_open_tip),
                res.getString(R.string.no), res.getString(R.string.ok)));
        tipDlg.showAt(Gravity.CENTER);
    }
}
