/*
 * Shows one dialog for a scanned node that either adds it to the white list or removes it, or, for
 * expand states 2150 and 2140, only shows its details. The expand state picks both the key (group
 * name or name) and the check used (isProtected or isWhite). The check's result picks the remove
 * or join wording and, through the captured flag fcn, what onYes does. The listener receives false
 * after a removal and true after an addition.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.model.FileNode;
import clean.antivirus.model.WhiteListManager;

import com.phone.cleaner.browser.free.app.R;

public class RemoveConfirmHelper {
    public static void show(Activity activity, final FileNode node, final int type, final RemoveConfirmListener listener) {
        Resources res = activity.getResources();
        final TipDialog dialog = new TipDialog(activity);
        boolean con = false;
        TipDialog.TipData data;
        String pkgn = "";
        String info = "";
        // 2110 and 2100 are identified by path, the other types by package name
        if (node.getExpandState() == 2110 || node.getExpandState() == 2100) {
            // For these states the group name is printed under the path label, while
            // node.getPath() fills the name slot.
            pkgn = node.getGroupName();
            con = WhiteListManager.isProtected(pkgn);
            info = String.format(activity.getString(R.string.name_format) + "<br>" + activity.getString(R.string.path_format), node.getPath(), pkgn);
        } else {
            pkgn = node.getName();
            con = WhiteListManager.isWhite(pkgn);
            info = String.format(activity.getString(R.string.name_format) + "<br>" + activity.getString(R.string.pkg_format), node.getPath(), pkgn);
        }
        // Final copies let the anonymous listener capture them, so membership is judged when the
        // dialog is built, not re-checked on the tap.
        final String pn = pkgn;
        final boolean fcn = con;
        // These states get only an ok button in the noText slot with a null yesText, so onYes can
        // never fire and the list is left unchanged.
        if (node.getExpandState() == 2150 || node.getExpandState() == 2140) {
            data = new TipDialog.TipData(R.mipmap.i_warn, null,
                    res.getString(R.string.app_info),
                    info,
                    res.getString(R.string.ok), null);
        } else {
            if (con) {
                data = new TipDialog.TipData(R.mipmap.i_warn, null,
                        res.getString(R.string.rm),
                        info,
                        res.getString(R.string.no), res.getString(R.string.rm));
            } else {
                data = new TipDialog.TipData(R.mipmap.i_safe, null,
                        res.getString(R.string.ignorelist_join),
                        info,
                        res.getString(R.string.no), res.getString(R.string.ok));
            }
        }
        dialog.setData(new TipDialog.TipListener() {
            @Override
            public void onYes() {
                if (fcn) {
                    // Removal passes the node's expand state as the list type, while the addition
                    // below passes the caller's type along with the node path and key.
                    WhiteListManager.removeWhite(pn, node.getExpandState());
                    listener.onResult(false);
                } else {
                    WhiteListManager.addWhite(node.getPath(), pn, type);
                    listener.onResult(true);
                }
            }

            @Override
            public void onNo() {

            }
        }, data);
        dialog.showAt(Gravity.CENTER);
    }

    public interface RemoveConfirmListener {
        void onResult(boolean isWhiteList);
    }
}
