/*
 * Chooses a dialog for a file by its extension. Image files go to the image preview in
 * AlertHelper. Video and audio files get a confirm dialog whose yes opens the file in an external
 * app. Every other file gets an information dialog with a single button. The info text is HTML
 * that TipDialog renders.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;

import clean.antivirus.scan.FileTypes;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.IntentUtil;

import com.phone.cleaner.browser.free.app.R;

public class FileInfoHelper {
    public static void show(final Activity activity, String path, final String fullPath) {
        Resources res = activity.getResources();
        final TipDialog dialog = new TipDialog(activity);

        // The two format strings are joined with "<br>" and filled in order: path as the name and
        // fullPath as the path.
        String info = String.format(activity.getString(R.string.name_format) + "<br>" + activity.getString(R.string.path_format), path, fullPath);
        String ext = FileNameUtil.getExtension(path);
        // Images return here, so the TipDialog created above is never shown for them.
        if (FileTypes.imageExtensions.contains(ext)) {
            AlertHelper.show(activity, fullPath);
            return;
        }
        if (FileTypes.videoExtensions.contains(ext) || FileTypes.audioExtensions.contains(ext)) {
            TipDialog.TipData data = new TipDialog.TipData(R.mipmap.i_warn, null,
                    res.getString(R.string.ex_app_open),
                    info,
                    res.getString(R.string.no), res.getString(R.string.ok));
            dialog.showAt(Gravity.CENTER);
            // showAt runs before setData, so the popup is already on screen when its texts and
            // listener are filled in.
            dialog.setData(new TipDialog.TipListener() {
                @Override
                public void onYes() {
                    IntentUtil.openFile(activity, fullPath);
                }

                @Override
                public void onNo() {

                }
            }, data);
            return;
        }

        // "ok" goes in the noText slot and yesText is null, so TipDialog hides the yes button and
        // the single remaining button closes the dialog through the empty onNo.
        TipDialog.TipData data = new TipDialog.TipData(R.mipmap.i_warn, null,
                res.getString(R.string.file_info),
                info,
                res.getString(R.string.ok), null);
        dialog.showAt(Gravity.CENTER);
        dialog.setData(new TipDialog.TipListener() {
            @Override
            public void onYes() {

            }

            @Override
            public void onNo() {

            }
        }, data);
    }
}
