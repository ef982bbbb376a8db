/*
 * Offers one toast API on all SDK levels. From KITKAT on, every call goes to a SafeToast; below
 * that, to a platform Toast. Each call checks the SDK level again, which never changes at runtime,
 * so only one of the two fields is ever used. Build with the constructor and call setView before
 * show, or use makeText, which fills the text layout on either path.
 */
package fentedex.privacy.antivirus.toast;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

public class ToastWrapper {

    SafeToast safeToast;

    Toast toast;

    private static boolean useSafeToast() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * type is the window type for SafeToast; the platform Toast path does not use it.
     */
    public ToastWrapper(Context context, int type) {
        if (useSafeToast()) {
            safeToast = new SafeToast(context, type);
        } else {
            toast = new Toast(context);
        }
    }

    /**
     * Used only by makeText, which assigns the one field that matches the SDK level.
     */
    private ToastWrapper() {
    }

    public void show() {
        if (useSafeToast()) {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->SafeToast show!");
            }

            // Repeats the device check that SafeToast.show makes; from N_MR1 on, a device that
            // cannot show toasts gets nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !PrivateBrowsingController.getInstance().getDeviceCompat().canShowToast()) {
                return;
            }

            safeToast.show();
        } else {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->Toast show!");
            }
            // Below KITKAT the platform toast is handed to the device compatibility helper rather
            // than shown directly.
            PrivateBrowsingController.getInstance().getDeviceCompat().showToast(toast);
        }
    }

    public void setView(View mNextView) {
        if (useSafeToast()) {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->SafeToast setView!");
            }
            safeToast.setView(mNextView);
        } else {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->Toast setView!");
            }
            toast.setView(mNextView);
        }
    }

    /**
     * type here is the duration. SafeToast gives Toast.LENGTH_LONG 3.5 s and any other value 2 s.
     */
    public void setDuration(int type) {
        if (useSafeToast()) {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->SafeToast setDuration!");
            }
            safeToast.setDuration(type);
        } else {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->Toast setDuration!");
            }
            toast.setDuration(type);
        }
    }

    public void setGravity(int type, int xOffset, int yOffset) {
        if (useSafeToast()) {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->SafeToast setGravity!");
            }
            safeToast.setGravity(type, xOffset, yOffset);
        } else {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->Toast setGravity!");
            }
            toast.setGravity(type, xOffset, yOffset);
        }
    }

    /**
     * type is the duration, as in setDuration.
     */
    public static ToastWrapper makeText(Context context, CharSequence charSequence, int type) {
        ToastWrapper toastWrapper = new ToastWrapper();
        if (useSafeToast()) {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->SafeToast makeText!");
            }
            toastWrapper.safeToast = SafeToast.makeText(context, charSequence, type);
        } else {
            if (AppLog.DEBUG) {
                Log.d("ToastWrapper", "ToastWrapper->Toast makeText!");
            }
            toastWrapper.toast = Toast.makeText(context, charSequence, type);
        }
        return toastWrapper;
    }

    /**
     * Resolves the resource text first, so an unknown id throws Resources.NotFoundException before
     * any toast is built.
     */
    public static ToastWrapper makeText(Context context, int resId, int type) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), type);
    }
}
