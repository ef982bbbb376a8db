/*
 * Puts an action behind the app password and runs the action's callback once the check succeeds.
 * Each callback is stored in a SparseArray under a request code taken from an increasing counter.
 * That code travels in the "extra_callback_from_password_flow" extra of both the success intent
 * and the failure intent that lead back to the current activity. When a returned intent reaches
 * onPasswordResult, the code is looked up and its entry removed, and onSuccess runs only if the
 * check passed. Callbacks live only in this instance's memory, so the result must reach the same
 * instance that started the flow.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.launcher.AppLauncher;
import fentedex.privacy.antivirus.privatebrowsing.IntentHandler;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivity;
import fentedex.privacy.antivirus.privatebrowsing.dialog.BrowsingDialogManager;
import fentedex.privacy.antivirus.privatebrowsing.dialog.DialogCallback;

public class PasswordFlowManager {

    public interface UnlockCallback extends Serializable {
        void onSuccess();
    }

    /**
     * Pending callbacks by request code; an entry is removed by the first result carrying its
     * code.
     */
    private SparseArray<UnlockCallback> pendingCallbacks = new SparseArray<PasswordFlowManager.UnlockCallback>(1);
    private AtomicInteger requestCounter = new AtomicInteger(0);

    private static final String TAG = "j";

    public PasswordFlowManager() {

    }

    /**
     * Returns the helper owned by a PrivateBrowsingActivity, or null for any other context.
     */
    public static PasswordFlowManager from(Context c) {
        PasswordFlowManager instance = null;
        if (c instanceof PrivateBrowsingActivity) {
            instance = ((PrivateBrowsingActivity) c).getLaunchHelper();
        }
        return instance;
    }

    /**
     * Shows a dialog with the given message and starts the password check on the positive button,
     * returning to successIntent; no callback is registered and no failure intent is given.
     */
    public static void startPasswordActivity(final Context context, final Intent successIntent, int resId) {
        BrowsingDialogManager.getInstance().showPasswordDialog(context, new DialogCallback() {
            @Override
            public void onPositive() {
                super.onPositive();
                AppLauncher.startPasswordCheck(context, successIntent, null, false);
            }
        }, context.getString(resId));
    }

    /**
     * The runnable runs right away, before the check is launched, not after it succeeds.
     */
    public void runThenStartFlow(final Activity activity, final UnlockCallback callback, final Runnable runnable, final int resId) {
        if (runnable != null) {
            runnable.run();
        }
        startPasswordFlow(activity, callback);
    }

    public void startPasswordFlow(Context context, UnlockCallback callback) {
        int requestCode = registerCallback(callback);

        Intent resultIntent;
        Intent failureIntent;
        // The cast throws ClassCastException unless the context is a PrivateBrowsingActivity.
        PrivateBrowsingActivity activity = (PrivateBrowsingActivity) context;
        String className = activity.getIntent().getComponent().getClassName();
        // When the activity was opened through one of three alias component names, both return
        // intents name that same component explicitly so the user comes back through it; otherwise
        // they target the activity's class.
        if ("fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake".equals(className)
                || "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.facebook".equals(className)
                || "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.amazon".equals(className)) {
            failureIntent = new Intent();
            ComponentName component = new ComponentName(activity.getPackageName(), className);
            failureIntent.setComponent(component);
            failureIntent.setPackage(activity.getPackageName());
            resultIntent = new Intent();
            resultIntent.setComponent(component);
            resultIntent.setPackage(activity.getPackageName());
        } else {
            failureIntent = new Intent(context, activity.getClass());
            resultIntent = new Intent(context, activity.getClass());
        }

        // Failure and success intents get different launch-source values but the same request
        // code.
        IntentHandler.setLaunchSource(failureIntent, -2147483630);

        failureIntent.putExtra("extra_callback_from_password_flow", requestCode);

        if (AppLog.enabled) {
            AppLog.verbose(TAG, "Return activity name=" + activity.getClass().getCanonicalName());
        }

        IntentHandler.setLaunchSource(resultIntent, -2147483631);
        resultIntent.putExtra("extra_callback_from_password_flow", requestCode);

        AppLauncher.startPasswordCheck(context, resultIntent, failureIntent, false);
    }

    /**
     * Builds the same intents as startPasswordFlow but starts the check through the activity-based
     * launcher entry.
     */
    public void startPasswordFlowFromActivity(Activity context, UnlockCallback callback) {
        int requestCode = registerCallback(callback);

        Intent resultIntent;
        Intent failureIntent;
        PrivateBrowsingActivity activity = (PrivateBrowsingActivity) context;
        String className = activity.getIntent().getComponent().getClassName();
        if ("fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake".equals(className)
                || "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.facebook".equals(className)
                || "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.amazon".equals(className)) {
            failureIntent = new Intent();
            ComponentName component = new ComponentName(activity.getPackageName(), className);
            failureIntent.setComponent(component);
            failureIntent.setPackage(activity.getPackageName());
            resultIntent = new Intent();
            resultIntent.setComponent(component);
            resultIntent.setPackage(activity.getPackageName());
        } else {
            failureIntent = new Intent(context, activity.getClass());
            resultIntent = new Intent(context, activity.getClass());
        }

        IntentHandler.setLaunchSource(failureIntent, -2147483630);
        failureIntent.putExtra("extra_callback_from_password_flow", requestCode);

        resultIntent.putExtra("extra_callback_from_password_flow", requestCode);
        IntentHandler.setLaunchSource(resultIntent, -2147483631);

        AppLauncher.startPasswordCheckFromActivity(context, resultIntent, failureIntent);
    }

    public void onPasswordResult(Intent data, boolean success) {
        if (data == null) {
            return;
        }
        // Gives -1 when the extra is absent; codes are handed out from 0 upward, so that lookup
        // finds nothing.
        int requestCode = data.getIntExtra("extra_callback_from_password_flow", -1);
        UnlockCallback callback = takeCallback(requestCode);
        // A failed check still removes the callback, so no later result for that code can fire it.
        if (callback != null && success) {
            callback.onSuccess();
        }
    }

    private UnlockCallback takeCallback(int requestCode) {
        // Reading and then removing means each code fires at most once; an unknown code yields
        // null.
        UnlockCallback callback = pendingCallbacks.get(requestCode);
        pendingCallbacks.remove(requestCode);
        return callback;
    }

    private int registerCallback(UnlockCallback callback) {
        // getAndIncrement hands out 0, 1, 2 and so on, each value once even across threads.
        int code = requestCounter.getAndIncrement();
        pendingCallbacks.put(code, callback);
        return code;
    }
}
