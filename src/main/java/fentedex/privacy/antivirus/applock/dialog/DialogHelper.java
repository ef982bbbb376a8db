/*
 * Wraps a MessageDialogView behind the small DialogBuilder interface so callers can show, dismiss
 * and fill a dialog through chained calls. create builds a StandardDialogBuilder, which makes the
 * view at construction and hooks one internal dismiss listener into it. It then calls
 * setCancelable(false) and setCanceledOnTouchOutside(false), which here hide both buttons. On
 * dismissal the internal listener first runs the DismissCallback, if one is set, and then the
 * listener passed to create. AbstractDialogBuilder gives no-op setters, so other builders only
 * need to supply the show and state methods.
 */
package fentedex.privacy.antivirus.applock.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import fentedex.privacy.antivirus.common.ui.MessageDialogView;

public class DialogHelper {
    public static class StandardDialogBuilder extends AbstractDialogBuilder {

        private DismissCallback dismissCallback;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnDismissListener internalDismissListener;

        private MessageDialogView dialog;
        private Context context;

        public StandardDialogBuilder(Context context, DialogInterface.OnDismissListener dismissListener) {
            // The dialog must exist before the listener is bound and the defaults are applied,
            // since both call into it.
            initDialog(context);
            this.dismissListener = dismissListener;
            bindDismissListener();
            applyDefaults();
        }

        private void initDialog(Context context) {
            this.context = context;
            dialog = new MessageDialogView(this.context);
            dialog.applyBackground(4);
        }

        private void applyDefaults() {
            dialog.setLeftButtonStyle(1);
        }

        private void bindDismissListener() {
            // Any dismissal of the view, not only one through dismiss(), goes through this
            // listener; a null callback or null listener is skipped.
            internalDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissCallback != null) {
                        dismissCallback.onDismissed();
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            };
            dialog.setOnDismissListener(internalDismissListener);
        }

        @Override
        public boolean isShowing() {
            if (dialog == null) {
                return false;
            }
            return dialog.isShowing();
        }

        @Override
        public DialogBuilder show() {
            dialog.show();
            return this;
        }

        @Override
        public DialogBuilder dismiss() {
            if (dialog == null) {
                return this;
            }
            dialog.dismiss();
            // Runs the hook after the dialog is told to close; it does nothing here, so subclasses
            // can override it to react.
            onDialogReady();
            return this;
        }

        public void onDialogReady() {

        }

        @Override
        public DialogBuilder setMessage(String message) {
            // The message is shown as the view's title text.
            dialog.setTitle((CharSequence) message);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean flag) {
            // Here the flag is passed on as the left button's visibility.
            dialog.setLeftButtonVisible(flag);
            return this;
        }

        @Override
        public DialogBuilder setCanceledOnTouchOutside(boolean flag) {
            // Likewise, this flag is passed on as the right button's visibility.
            dialog.setRightButtonVisible(flag);
            return this;
        }

        @Override
        public DialogBuilder setCustomView(View v, boolean addTopMargin, boolean addBottomMargin) {
            dialog.addContentViewWithMargins(v, addTopMargin, addBottomMargin);
            return this;
        }
    }

    public abstract static class AbstractDialogBuilder implements DialogBuilder {

        /**
         * Each default returns this without doing anything, so chained calls still work on
         * builders that ignore a setting.
         */
        @Override
        public DialogBuilder setMessage(String message) {
            return this;
        }

        public DialogBuilder setCancelable(boolean flag) {
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean flag) {
            return this;
        }

        @Override
        public DialogBuilder setCustomView(View v, boolean addTopMargin, boolean addBottomMargin) {
            return this;
        }
    }

    public interface DialogBuilder {

        public interface DismissCallback {
            void onDismissed();
        }

        boolean isShowing();

        DialogBuilder setMessage(String message);

        DialogBuilder show();

        DialogBuilder dismiss();

        DialogBuilder setCustomView(View v, boolean addTopMargin, boolean addBottomMargin);
    }

    public static DialogBuilder create(Context context, DialogInterface.OnDismissListener dismissListener) {
        // With false passed to both, the new dialog starts with its left and right buttons hidden.
        StandardDialogBuilder builder = new StandardDialogBuilder(context, dismissListener);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        return builder;
    }
}
