/*
 * Asks for confirmation before removing one ignore-list entry. The info text shows the entry's
 * label and the value stored in its package-name field, labelled as a path or as a package
 * depending on the type. Confirming removes the entry from WhiteListManager by that value and
 * type, then calls the caller's onConfirm; cancelling changes nothing.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.model.WhiteEntry;
import clean.antivirus.model.WhiteListManager;

import com.phone.cleaner.browser.free.app.R;

public class IgnoreRemoveHelper {
    public static void show(Activity activity, final WhiteEntry wi, final IgnoreRemoveListener listener) {
        Resources res = activity.getResources();
        final TipDialog dialog = new TipDialog(activity);

        String info = "";
        // type 2100 entries hold a path, the others a package name
        if (wi.getType() == 2100) {
            info = String.format(activity.getString(R.string.name_format) + "<br>" + activity.getString(R.string.path_format), wi.getLabel(), wi.getPackageName());
        } else {
            info = String.format(activity.getString(R.string.name_format) + "<br>" + activity.getString(R.string.pkg_format), wi.getLabel(), wi.getPackageName());
        }

        TipDialog.TipData data = new TipDialog.TipData(R.mipmap.i_warn, null,
                res.getString(R.string.ignorelist_rm),
                info,
                res.getString(R.string.no), res.getString(R.string.rm));
        dialog.setData(new TipDialog.TipListener() {
            @Override
            public void onYes() {
                // The removal finishes before onConfirm runs, so a listener that reloads the list
                // no longer sees the entry; listener must be non-null or this tap throws.
                WhiteListManager.removeWhite(wi.getPackageName(), wi.getType());
                listener.onConfirm();
            }

            @Override
            public void onNo() {

            }
        }, data);
        dialog.showAt(Gravity.CENTER);
    }

    /**
     * Callback fired only after a confirmed removal, never on cancel.
     */
    public interface IgnoreRemoveListener {
        void onConfirm();
    }
}
