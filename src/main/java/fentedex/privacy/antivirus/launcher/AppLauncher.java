package fentedex.privacy.antivirus.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.phone.cleaner.browser.free.app.R;
import com.ralrilin.global.AppContext;

import clean.antivirus.util.LockPasswordUtil;
import clean.gesturelock.GestureLock;
import clean.gesturelock.Locker;

/**
 * Gate of the app lock: asks for the lock pattern, then starts the success intent, or the
 * failure intent when the check is cancelled. Without a lock password every check passes.
 */
public final class AppLauncher {

    /** Set once the pattern was drawn correctly in this process. */
    private static volatile boolean unlocked = false;

    private AppLauncher() {
    }

    public static boolean isPasswordSet() {
        return !TextUtils.isEmpty(LockPasswordUtil.getPassword(AppContext.getContext()));
    }

    /** True when the app is not locked, or was unlocked in this process. */
    public static boolean isUnlocked() {
        return unlocked || !isPasswordSet();
    }

    /**
     * Checks the password on the given context. A context that is not an Activity cannot show
     * the prompt, so the check then fails unless no password is set. newTask adds
     * FLAG_ACTIVITY_NEW_TASK to the intent that is started; a null intent is not started.
     */
    public static void startPasswordCheck(Context context, Intent onSuccess, Intent onFailure, boolean newTask) {
        if (newTask) {
            if (onSuccess != null) onSuccess.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (onFailure != null) onFailure.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!isPasswordSet()) {
            launch(context, onSuccess);
        } else if (context instanceof Activity) {
            showPrompt((Activity) context, onSuccess, onFailure);
        } else {
            launch(context, onFailure);
        }
    }

    public static void startPasswordCheckFromActivity(Activity activity, Intent onSuccess, Intent onFailure) {
        startPasswordCheck(activity, onSuccess, onFailure, false);
    }

    private static void showPrompt(final Activity activity, final Intent onSuccess, final Intent onFailure) {
        if (activity.isFinishing()) {
            return;
        }
        final String expected = LockPasswordUtil.getPassword(activity);
        GestureLock lock = new GestureLock(activity);
        // The password is the pattern's cell indices on a 3x3 grid, for example "0124".
        lock.setAdapter(new GestureLock.LockerAdapter() {
            {
                gridSize = 3;
                maxErrorCount = 1;
            }

            @Override
            public Locker createLocker(Context context, int index) {
                return new Locker(context);
            }

            @Override
            public String getPassword() {
                return expected;
            }
        });
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.applock_password_check_title)
                .setView(lock)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        launch(activity, onFailure);
                    }
                })
                .show();
        lock.setOnGestureEventListener(new GestureLock.GestureListener() {
            @Override
            public void onGestureComplete(boolean isCorrect, String gesture) {
                dialog.dismiss();
                if (isCorrect) {
                    unlocked = true;
                    launch(activity, onSuccess);
                } else {
                    Toast.makeText(activity, R.string.applock_password_check_wrong, Toast.LENGTH_SHORT).show();
                    launch(activity, onFailure);
                }
            }

            @Override
            public void onErrorLimitReached(int times) {
                // One wrong pattern already ends the check.
            }
        });
    }

    private static void launch(Context context, Intent intent) {
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
