/*
 * Shows a centred ImageDialog for the given path with an empty option callback, so the dialog only
 * displays the image; its position is set before its content.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.view.Gravity;

public class AlertHelper {
    public static void show(Activity activity, String path) {
        ImageDialog imageDialog = new ImageDialog(activity);
        imageDialog.showAt(Gravity.CENTER);
        imageDialog.show(new ImageDialog.Callback() {
            @Override
            public void onOptionClick() {

            }
        }, path);
    }
}
