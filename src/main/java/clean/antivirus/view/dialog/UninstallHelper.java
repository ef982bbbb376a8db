/*
 * Confirm popup for uninstalling an app node. The info lists the package name, the version and a
 * long-format date. Pressing yes stores the node in AppListAdapter.appInfo and then starts the
 * uninstall of that package through AppUtil.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.view.Gravity;

import clean.antivirus.adapter.AppListAdapter;
import clean.antivirus.model.FileNode;
import clean.antivirus.util.AppUtil;

import com.phone.cleaner.browser.free.app.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class UninstallHelper {
    public static void show(final Activity activity, final AppListAdapter adapter, final FileNode node) {
        final TipDialog uninstallDlg = new TipDialog(activity);
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        // The node's file size field is read as milliseconds since the epoch and formatted as a
        // long date in the default locale.
        String dates = formatter.format(new Date(node.getFileSize()));
        String info = String.format(activity.getString(R.string.pkg_format) + "<br>" + activity.getString(R.string.ver_format) + "<br>" + activity.getString(R.string.date_format),
                node.getName(), node.getSummary(), dates);
        // The package name fills the icon-source slot and the node path fills the title slot;
        // cancel is the no label and uninstall the yes label.
        TipDialog.TipData data = new TipDialog.TipData(0, node.getName(), node.getPath(), info, activity.getString(R.string.cancel), activity.getString(R.string.uninstall));
        uninstallDlg.setData(new TipDialog.TipListener() {
            @Override
            public void onYes() {
                // The static field is set before the uninstall starts, so it already holds this
                // node when the uninstall flow returns.
                AppListAdapter.appInfo = node;
                AppUtil.uninstall(activity, node.getName());
            }

            @Override
            public void onNo() {

            }
        }, data);
        uninstallDlg.showAt(Gravity.CENTER);
    }
}
