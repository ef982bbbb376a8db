/*
 * Shows a one-button warning popup with the caller's title and HTML info: ok fills the noText slot
 * and yesText is null, and both listener methods are empty, so the tap just closes it.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import com.phone.cleaner.browser.free.app.R;

public class WarnHelper {
    public static void show(Activity activity, String title, String info) {
        Resources res = activity.getResources();
        final TipDialog dialog = new TipDialog(activity);
        final TipDialog.TipData data = new TipDialog.TipData(R.mipmap.i_warn, null,
                title,
                info,
                res.getString(R.string.ok), null);
        dialog.setData(new TipDialog.TipListener() {
            @Override
            public void onYes() {

            }

            @Override
            public void onNo() {

            }
        }, data);
        dialog.showAt(Gravity.CENTER);
    }
}
