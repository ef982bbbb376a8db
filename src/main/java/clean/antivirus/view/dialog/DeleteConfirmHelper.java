/*
 * Asks the user to confirm deleting count items. The warning dialog's message is formatted from
 * count and which_str, and it carries a checkbox. The callback runs only when the user confirms,
 * and it receives the checkbox state; cancelling calls nothing.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;

import com.phone.cleaner.browser.free.app.R;

public class DeleteConfirmHelper {

    public interface Callback {
        void onResult(boolean z);
    }

    public static void show(int which, Activity activity, int count, String which_str, final Callback callback) {
        Resources resources = activity.getResources();
        final TipDialog dialog = new TipDialog(activity);
        dialog.setData(new TipDialog.TipListener() {

            public void onYes() {
                // Reads isChecked at the moment of the tap, so it reflects any change the user
                // made to the box.
                callback.onResult(dialog.isChecked);
            }

            public void onNo() {
            }
        }, new TipDialog.TipData(R.mipmap.i_warn, null, resources.getString(R.string.confirm), String.format(resources.getString(R.string.del_warning_format), new Object[]{Integer.valueOf(count), which_str}), resources.getString(R.string.cancel), resources.getString(R.string.rm)));
        dialog.showCheck(resources.getString(R.string.del_permanently_tip), R.mipmap.i_checked_all, true);
        // 17 is the value of Gravity.CENTER.
        dialog.showAt(17);
    }
}
