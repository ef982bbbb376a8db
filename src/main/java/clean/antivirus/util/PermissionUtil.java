/*
 * Checks and requests external storage access at runtime. Before API 23 permissions are granted at
 * install time, so every check reports true.
 */
package clean.antivirus.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Asks for read and write storage access together, with request code 1, only when write access
     * is missing. Returns true when a request was shown and the result will arrive later, and
     * false when access was already held.
     */
    public static boolean requestStoragePermission(Activity activity) {
        boolean hasPermission = hasStoragePermission(activity);
        if (!hasPermission) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
        return !hasPermission;
    }
}
