/*
 * Shows a prompt that offers to save or update the credentials for one host and carries out the
 * user's choice through background tasks. createView inflates the layout once and routes clicks on
 * four views to a single listener. setDialogListener must come after createView, because it
 * relabels okButton. Saving first removes the host's old credentials and then stores the new ones,
 * but only directly when AppLauncher.isUnlocked is true; otherwise it runs the unlock flow and
 * saves when that flow succeeds. Cancel records an ignore for a new-password prompt, Ignore hands
 * the host to IgnoreHostTask, and onDestroy releases the views and the callback.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;
import fentedex.privacy.antivirus.launcher.AppLauncher;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogListener;
import fentedex.privacy.antivirus.privatebrowsing.overlay.DialogView;
import fentedex.privacy.antivirus.toast.ToastWrapper;

public class SavePasswordPrompt implements DialogView {
    private static final String TAG = "l";
    /**
     * Fixed at construction and passed unchanged to the save, remove and ignore tasks.
     */
    final String host;
    final String username;
    final String password;
    final boolean canDismiss;
    /**
     * When true, the OK button reads as an update, the success toast says updated, and Cancel
     * records no ignore.
     */
    final boolean isUpdate;

    /**
     * Set by setDialogListener and cleared in onDestroy; the click listener checks it before any
     * action.
     */
    DialogListener callback;

    View rootView;
    View okButton;
    View cancelButton;
    View menuButton;
    View menuHost;
    View ignoreButton;

    public SavePasswordPrompt(String host, String username, String password, boolean canDismiss, boolean isUpdate) {
        this.host = host;
        this.username = username;
        this.password = password;
        this.canDismiss = canDismiss;
        this.isUpdate = isUpdate;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Inflation and listener setup happen only on the first call; later calls return the same
        // view with the same listeners.
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(ResIds.LayoutIds.intl_private_browsing_savepassword, parent, false);
            okButton = rootView.findViewById(ResIds.IdIds.ok);
            cancelButton = rootView.findViewById(ResIds.IdIds.cancel);
            menuButton = rootView.findViewById(ResIds.IdIds.menu);
            menuHost = rootView.findViewById(ResIds.IdIds.menu_host);
            ignoreButton = rootView.findViewById(ResIds.IdIds.ignore);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After onDestroy() the callback is null, so clicks do nothing.
                    if (callback == null) {
                        return;
                    }
                    int id = v.getId();

                    if (id == ResIds.IdIds.ok) {
                        boolean isUpdateTask = isUpdate;
                        // The save is started before dismissing; onSave takes okButton's context
                        // and may cast it to an Activity.
                        onSave(okButton.getContext());
                        callback.dismiss();
                    } else if (id == ResIds.IdIds.cancel) {
                        // Only a prompt for a new password records a cancel; cancelling an update
                        // counts nothing.
                        if (!isUpdate) {
                            recordCancelIgnore();
                        }
                        callback.dismiss();
                    } else if (id == ResIds.IdIds.menu) {
                        // Toggles the menu; isShown is also false when an ancestor is hidden, in
                        // which case the menu is made visible.
                        if (menuHost.isShown()) {
                            menuHost.setVisibility(View.GONE);
                        } else {
                            menuHost.setVisibility(View.VISIBLE);
                        }
                    } else if (id == ResIds.IdIds.ignore) {
                        onIgnore();
                        callback.dismiss();
                    }
                }
            };
            menuButton.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
            ignoreButton.setOnClickListener(clickListener);
        }
        return rootView;
    }

    private void recordCancelIgnore() {
        if (AppLog.enabled) {
            AppLog.info(TAG, "onIncreaseIgnoreShowSavePassword");
        }
        SavedPasswordLookupTask task = new SavedPasswordLookupTask();
        task.execute(new String[]{host});
    }

    @Override
    public void setDialogListener(DialogListener callback) {
        this.callback = callback;
        // okButton is set only by createView, so calling this first would throw a
        // NullPointerException when isUpdate is true.
        if (isUpdate) {
            ((TextView) okButton).setText(ResIds.StringIds.pb_save_password_update);
        }
    }

    /**
     * Leaves the back key unhandled, so only its own buttons close it.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        // rootView is kept while the button fields are cleared, so a later createView call returns
        // the old view without finding the buttons again.
        menuHost.setVisibility(View.GONE);
        menuHost = null;
        menuButton = null;
        okButton = null;
        cancelButton = null;
        ignoreButton = null;
        callback = null;
    }

    /**
     * Runs the unlock flow and saves the credentials only if it succeeds; a cancel does nothing.
     * okButton's context must be an Activity for the cast to work.
     */
    private void showIgnorePrompt(Context context) {
        PasswordFlowManager.UnlockCallback onSuccess = new PasswordFlowManager.UnlockCallback() {
            @Override
            public void onSuccess() {
                SavePasswordTask task = new SavePasswordTask(host, username, password);
                task.execute(new String[]{});
            }
        };

        Runnable onCancel = new Runnable() {
            @Override
            public void run() {
                // ignored
            }
        };

        PasswordFlowManager.from(context).runThenStartFlow((Activity) okButton.getContext(), onSuccess, onCancel, 0);
    }

    private void onSave(Context context) {
        if (AppLog.enabled) {
            AppLog.info(TAG, "onSave");
        }
        // The old rows for the host are removed first. AsyncTask.execute runs tasks one after
        // another by default, so the removal finishes before the save that follows.
        PasswordRemoveTask removeTask = new PasswordRemoveTask();
        removeTask.execute(new String[]{host});
        boolean unlocked = AppLauncher.isUnlocked();
        if (unlocked) {
            SavePasswordTask task = new SavePasswordTask(host, username, password);
            task.execute(new String[]{});
            if (isUpdate) {
                ToastWrapper.makeText(context, ResIds.StringIds.pb_update_password_successfully, Toast.LENGTH_LONG).show();
            } else {
                ToastWrapper.makeText(context, ResIds.StringIds.pb_save_password_successfully, Toast.LENGTH_LONG).show();
            }
        } else {
            showIgnorePrompt(context);
        }
    }

    /**
     * Starts IgnoreHostTask, which replaces the host's timed ignore counter with a permanent
     * ignore entry.
     */
    private void onIgnore() {
        if (AppLog.enabled) {
            AppLog.info(TAG, "onIgnore");
        }
        IgnoreHostTask task = new IgnoreHostTask();
        task.execute(new String[]{host});
    }

    /**
     * The ignore option applies when the prompt may be dismissed or is an update.
     */
    public boolean shouldShowIgnoreOption() {
        return canDismiss || isUpdate;
    }
}
