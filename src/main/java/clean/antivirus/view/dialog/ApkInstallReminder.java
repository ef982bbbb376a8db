/*
 * Shows a window-level tip dialog offering to delete the file at a given path, with the path and
 * its formatted size in the message. The static apkPaths list is the shared state: show() records
 * the path, and both the yes and no callbacks empty the list again, which lets a later show()
 * through. The checkbox does not touch the list; it only writes a preference flag.
 */
package clean.antivirus.view.dialog;

import android.content.Context;
import android.content.res.Resources;

import clean.antivirus.scan.FileDeleter;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.SizeFormatter;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one reminder can be pending: a non-empty list makes show() return early until the user
 * answers it. Entries are passed to FileDeleter when the user confirms.
 */
public class ApkInstallReminder {
    /**
     * Public and static, so every caller sees the same list and any code can clear it; a pending
     * dialog's confirm action deletes whatever the list holds when it is tapped.
     */
    public static List<String> apkPaths = new ArrayList();

    public static void clearPaths() {
        if (apkPaths != null) {
            apkPaths.clear();
        }
    }

    public static void show(Context ctx, String path, String name, long size) {
        // Only one reminder at a time: a non-empty list means one is already pending.
        if (apkPaths == null) {
            apkPaths = new ArrayList();
        } else if (apkPaths.size() != 0) {
            return;
        } else {
            apkPaths.add(path);
        }
        Resources res = ctx.getResources();
        WindowTipDialog dialog = new WindowTipDialog(ctx.getApplicationContext());
        // The format string receives the path as its first argument and the formatted size as its
        // second.
        String content = String.format(res.getString(R.string.install_clean_format), new Object[]{path, SizeFormatter.formatSize(size, 1)});
        dialog.setData(new WindowTipDialog.WindowTipListener() {
            public void onYes() {
                try {
                    // An exception from any delete ends the loop, so later entries are skipped,
                    // but the list is still cleared below.
                    if (ApkInstallReminder.apkPaths != null) {
                        for (String p : ApkInstallReminder.apkPaths) {
                            FileDeleter.delete(p);
                        }
                    }
                } catch (Exception e) {
                }
                ApkInstallReminder.clearPaths();
            }

            public void onCheck(boolean checked) {
                // Ticking the box stores 0 under remind_install_apk_clean and unticking it stores
                // 1.
                PrefManager.instance.putInt("remind_install_apk_clean", checked ? 0 : 1);
            }

            public void onNo() {
                // Declining also clears the list, so the next show() is not blocked.
                ApkInstallReminder.clearPaths();
            }
        }, new WindowTipDialog.WindowTipData(null, res.getString(R.string.app_name), content, res.getString(R.string.not_remind_again), res.getString(R.string.no), res.getString(R.string.clean)));
    }
}
