/*
 * Keeps one lazily built manager that shows a single private-browsing message dialog at a time and
 * remembers enough about it to rebuild it. Each show method first dismisses any showing dialog and
 * swaps in the new callback, then builds a fresh MessageDialogView, fills in its text and buttons,
 * records a dialogType code and shows it. Buttons and cancels report to a DialogCallback through
 * onPositive, onTutorial or onCancel. restoreDialog replays the stored type, callback and message
 * on a new context, and onDismiss clears that stored state unless a replay is under way. Dialogs
 * built on the controller's own context also listen on the default EventBus until they are
 * dismissed.
 */
package fentedex.privacy.antivirus.privatebrowsing.dialog;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.LazyValue;

import fentedex.privacy.antivirus.common.ui.MessageDialogView;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.event.PrivateBrowsingStateEvent;

public class BrowsingDialogManager
        implements DialogInterface.OnDismissListener {
    /**
     * Holds the one manager; createInstance is the only place the private constructor is called,
     * so every caller goes through getInstance.
     */
    private static final LazyValue<BrowsingDialogManager> instance = new LazyValue<BrowsingDialogManager>() {
        @Override
        protected BrowsingDialogManager createInstance() {
            return new BrowsingDialogManager();
        }
    };
    /**
     * Receiver for the current dialog's buttons and cancels; onTutorial also reads it,
     * restoreDialog hands it back to the rebuilt dialog, and a normal dismissal sets it to null.
     */
    private DialogCallback callback;
    /**
     * Whether the browser dialog was given its floating-window button; showPendingDialog reads it
     * only when replaying type 1.
     */
    private boolean floatingWindow;
    private MessageDialogView dialog;
    private int mode;
    private String title;
    /**
     * Code of the last dialog shown: 0 default browser, 1 browser, 2 reset, 3 leaving, 4 auto
     * open, 5 search notification, 8 password, 9 download video, 10 download missing; -1 means
     * none.
     */
    private int dialogType;
    /**
     * Name given to the password or download-video dialog, replayed as their subtitle when type 8
     * or 9 is restored.
     */
    private String message;
    // Set while the current dialog is re-shown, so its dismissal keeps the saved state
    private boolean suppressReset;

    private BrowsingDialogManager() {
        dialog = null;
        callback = null;
        floatingWindow = false;
        mode = 0;
        title = null;
        message = null;
        dialogType = -1;
        suppressReset = false;
    }

    /**
     * Replaces the dialog reference with a new view each time. focus decides whether a touch
     * outside cancels it, and the manager becomes the dismiss listener, so every dismissal passes
     * through onDismiss.
     */
    private void setupDialog(
            final Context context, final boolean force, final boolean focus) {
        dialog = new MessageDialogView(context);
        dialog.applyBackground(4);
        dialog.setCanceledOnTouchOutside(focus);
        dialog.setOnDismissListener(this);
        // Only dialogs built on the controller's context subscribe to state events; the
        // isRegistered check keeps a second such dialog from registering the manager twice.
        if (context == PrivateBrowsingController.getInstance().getContext()) {
            final EventBus bus = EventBus.getDefault();
            if (!bus.isRegistered(this)) {
                bus.register(this);
            }
        }
    }

    /**
     * Every show method calls this first, so a dialog that is still showing is dismissed before
     * the callback it reports to is replaced.
     */
    private void setCallback(final DialogCallback cb) {
        this.dismissDialog();
        this.callback = cb;
    }

    public static BrowsingDialogManager getInstance() {
        return BrowsingDialogManager.instance.get();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // A normal dismissal forgets the dialog. During a replay the flag is used up here once, so
        // the dismissal after that clears the state again.
        if (!this.suppressReset) {
            this.callback = null;
            this.dialogType = -1;
            this.mode = 0;
            this.title = null;
            this.message = null;
        } else {
            this.suppressReset = false;
        }
        // Dropping the subscription here stops a dismissed dialog from reacting to later state
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A dialog shown on the app context hears this while it shows: the private-browsing entry was
     * switched, so the dialog that leads back to the browser goes.
     */
    public void onEventMainThread(final PrivateBrowsingStateEvent event) {
        this.dismissDialog();
    }

    /**
     * Hands a leave to the waiting dialog's tutorial hook; false when no dialog waits.
     */
    public boolean onTutorial() {
        if (this.callback == null) {
            return false;
        }
        this.callback.onTutorial();
        return true;
    }

    /**
     * True whenever the shortcut-dialog preference reads false; otherwise the result follows
     * shouldShowDefaultBrowserDialog, so shown=true and default=false gives false.
     */
    public boolean shouldShowBrowserDialog() {
        return !BrowsingPrefs.getInstance().isShortcutDialogShow()
                || BrowsingPrefs.getInstance().shouldShowDefaultBrowserDialog();
    }

    /**
     * Does nothing unless a dialog is showing, and only that path drops the reference, so a dialog
     * that is built but hidden stays referenced.
     */
    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Rebuilds the showing dialog on the given context. For example, after showPasswordDialog(ctx,
     * cb, "a") stored type 8 and message "a", this calls showPasswordDialog(context, cb, "a").
     * Nothing happens when no dialog is showing.
     */
    public void restoreDialog(final Context context) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.suppressReset = true;
            this.showPendingDialog(context);
        }
    }

    private void showPendingDialog(final Context context) {
        // Types with no case here, such as -1, 6 or 7, show nothing.
        switch (this.dialogType) {
            case 0: {
                this.showDefaultBrowserDialog(context, this.callback);
                break;
            }
            case 1: {
                this.showBrowserDialog(context, this.callback, this.floatingWindow);
                break;
            }
            case 2: {
                this.showResetDialog(context, this.callback);
                break;
            }
            case 3: {
                this.showLeavingDialog(context, this.callback);
                break;
            }
            case 4: {
                this.showAutoOpenDialog(context, this.callback);
                break;
            }
            case 5: {
                this.showSearchNotificationDialog(context, this.callback);
                break;
            }
            case 8: {
                this.showPasswordDialog(context, this.callback, this.message);
                break;
            }
            case 9: {
                this.showDownloadVideoDialog(context, this.callback, this.message);
                break;
            }
            case 10: {
                this.showDownloadMissingDialog(context, this.callback);
                break;
            }
        }
    }

    public void showResetDialog(final Context context, final DialogCallback cb) {
        this.setCallback(cb);
        this.setupDialog(context, false, true);
        // The reset dialog's text comes from the controller's context, not from the context passed
        // in.
        this.dialog
                .setTitle((CharSequence) PrivateBrowsingController.getInstance().getContext().getResources().getString(ResIds.string.pb_default_reset_title));
        this.dialog
                .setSubTitle(PrivateBrowsingController.getInstance().getContext().getResources().getString(ResIds.string.pb_default_reset));
        this.dialog.setButtonWeights(1);
        // Left positive button with style 0; the right, cancel-labelled button reports onTutorial,
        // as setButtons does for every caller.
        this.setButtons(
                ResIds.string.intl_scan_result_type_virus_freeze,
                ResIds.string.intl_general_btn_cancel,
                cb,
                0);
        // A cancel by back or by an outside touch dismisses the dialog and then reports onCancel.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface d) {
                BrowsingDialogManager.this.dialog.dismiss();
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });
        this.dialogType = 2;
        this.dialog.show();
    }

    public void showBrowserDialog(
            final Context context, final DialogCallback cb, final boolean floating) {
        this.setCallback(cb);
        this.setupDialog(context, false, true);
        // Stored so that restoreDialog rebuilds the same button layout.
        this.floatingWindow = floating;
        this.dialog.setTitle(ResIds.string.pb_default_browser_success);
        this.dialog.setIcon(androidx.core.content.ContextCompat.getDrawable(
                PrivateBrowsingController.getInstance().getContext(),
                ResIds.drawable.pb_desktop_icon));
        this.dialog.setRightButton(
                ResIds.string.pb_browser_tutorial_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (cb != null) {
                            cb.onTutorial();
                        }
                        BrowsingDialogManager.this.dismissDialog();
                    }
                });
        // A non-floating dialog keeps only the right tutorial button.
        if (!floating) {
            this.dialog.clearLeftButton();
        } else {
            this.dialog.setLeftButton(
                    ResIds.string.pb_porn_website_floating_window_btn_action,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (cb != null) {
                                cb.onPositive();
                            }
                            BrowsingDialogManager.this.dismissDialog();
                        }
                    },
                    1);
        }
        this.dialog.setCancelable(true);
        this.dialogType = 1;
        this.dialog.show();
    }

    public void showAutoOpenDialog(final Context context, final DialogCallback cb) {
        this.setCallback(cb);
        this.setupDialog(context, false, true);
        this.dialog.setTitle(ResIds.string.pb_enable_auto_open_result_dialog_title);
        this.dialog.setMessage(ResIds.string.pb_enable_auto_open_result_dialog_content);
        // Here the dialog is dismissed before onPositive runs, the reverse of the order in
        // setButtons.
        this.dialog
                .setLeftButton(ResIds.string.pb_browser_tutorial_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        BrowsingDialogManager.this.dismissDialog();
                        if (cb != null) {
                            cb.onPositive();
                        }
                    }
                });
        // Cancelling by back or by an outside touch reports onCancel; the manager stays the dismiss
        // listener, so the saved state is cleared as for the other dialogs.
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (cb != null) {
                    cb.onCancel();
                }
            }
        });
        this.dialog.setCancelable(true);
        this.dialogType = 4;
        this.dialog.show();
    }

    public void showLeavingDialog(final Context context, final DialogCallback cb) {
        this.setCallback(cb);
        // focus is false, so a touch outside does not close the leaving dialog; a button or back
        // must answer it.
        this.setupDialog(context, false, false);
        this.dialog.setTitle(ResIds.string.pb_leaving_dialog_title);
        this.dialog.setMessage(ResIds.string.pb_leaving_dialog_content);
        this.setButtons(
                ResIds.string.pb_leaving_dialog_positive,
                ResIds.string.pb_leaving_dialog_negative,
                cb,
                1);
        this.dialogType = 3;
        this.dialog.show();
    }

    public void showSearchNotificationDialog(
            final Context context, final DialogCallback cb) {
        this.setCallback(cb);
        this.setupDialog(context, false, true);
        this.dialog.setTitle(ResIds.string.pb_search_on_notification_dialog_title);
        this.dialog.setMessage(ResIds.string.pb_search_on_notification_dialog_subtitle);
        this.dialog.setLeftButton(
                ResIds.string.pb_report_menu_adult_ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        BrowsingDialogManager.this.dismissDialog();
                        if (cb != null) {
                            cb.onPositive();
                        }
                    }
                });
        this.dialog.setCancelable(true);
        this.dialogType = 5;
        this.dialog.show();
    }

    public void showDefaultBrowserDialog(final Context context, final DialogCallback cb) {
        this.setCallback(cb);
        this.setupDialog(context, false, false);
        // Title, subtitle and icon all come from the controller's context rather than from the
        // context passed in.
        final Context pcontext = PrivateBrowsingController.getInstance().getContext();
        this.dialog.setTitle((CharSequence) pcontext.getResources().getString(ResIds.string.pb_checkbox_text));
        this.dialog.setSubTitle(
                pcontext.getResources().getString(ResIds.string.pb_default_browser_dialog_subtitle));
        this.dialog.setLeftIcon(androidx.core.content.ContextCompat.getDrawable(pcontext, ResIds.drawable.pb_desktop_icon), 50);
        this.setButtons(
                ResIds.string.pb_browser_tutorial_btn,
                ResIds.string.intl_general_btn_cancel,
                cb,
                1);
        this.dialogType = 0;
        this.dialog.show();
    }

    /**
     * Wires the right button to onTutorial and the left to onPositive, and each one then
     * dismisses. leftBtnStyle goes only to the left button. A null callback still lets either
     * button close the dialog.
     */
    private void setButtons(
            final int leftBtn,
            final int rightBtn,
            final DialogCallback cb,
            final int leftBtnStyle) {
        this.dialog.setRightButton(rightBtn, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (cb != null) {
                    cb.onTutorial();
                }
                BrowsingDialogManager.this.dismissDialog();
            }
        });
        this.dialog.setLeftButton(leftBtn, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (cb != null) {
                    cb.onPositive();
                }
                BrowsingDialogManager.this.dismissDialog();
            }
        }, leftBtnStyle);
    }

    public void showPasswordDialog(
            final Context context, final DialogCallback cb, final String name) {
        this.setCallback(cb);
        this.setupDialog(context, false, true);
        // The title is resolved from the given context. The name is kept in message so that
        // restoreDialog can pass it back as the subtitle.
        this.title = context.getResources()
                .getString(ResIds.string.pb_enable_fentedex_password_dialog_title);
        this.message = name;
        this.dialog.setTitle((CharSequence) this.title);
        this.dialog.setSubTitle(name);
        this.setButtons(
                ResIds.string.lionmobibackup_antitheft_backup_auto_noti_btn,
                ResIds.string.intl_general_btn_cancel,
                cb,
                1);
        this.dialog.show();
        // Here the type is recorded after show(), while types 0 to 5 are recorded before it.
        this.dialogType = 8;
    }

    public void showDownloadVideoDialog(
            final Context context, final DialogCallback cb, final String name) {
        this.setCallback(cb);
        this.setupDialog(context, false, true);
        // The title comes from the given context. The name is kept in message so that a replay of
        // type 9 shows it again.
        this.title = context.getResources()
                .getString(ResIds.string.pb_download_video_dlg_title);
        this.message = name;
        this.dialog.setTitle((CharSequence) this.title);
        this.dialog.setSubTitle(this.message);
        this.setButtons(
                ResIds.string.pb_download_btn_text,
                ResIds.string.scan_wifi_shortcut_create_cancel,
                cb,
                1);
        this.dialog.show();
        this.dialogType = 9;
    }

    /**
     * Not cancelled by an outside touch; back or its two buttons close it.
     */
    public void showDownloadMissingDialog(final Context context, final DialogCallback cb) {
        this.setCallback(cb);
        this.setupDialog(context, false, false);
        this.dialog.setTitle((CharSequence) context.getResources()
                .getString(ResIds.string.pb_download_video_missing_dialog_title));
        this.dialog.setSubTitle(context.getResources()
                .getString(ResIds.string.pb_download_video_missing_dialog_content));
        this.setButtons(
                ResIds.string.pb_download_video_missing_dialog_positive,
                ResIds.string.pb_download_video_missing_dialog_negative,
                cb,
                1);
        this.dialog.show();
        this.dialogType = 10;
    }
}
