/*
 * Shows an inflated layout as a dialog by passing every DialogInterface call on to a
 * DialogController. The wrapper inflates the layout once in its constructor and hands that view to
 * the controller on each show. The default controller builds its MarginDialog lazily on the first
 * show. It keeps listeners and flags in fields, so callers may configure it before showing. The
 * cancelable and touch-outside flags take effect only at the next show, while listeners reach a
 * live dialog at once.
 */
package fentedex.privacy.antivirus.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrilin.security.resources.R;

public class CustomLayoutDialog
  implements DialogInterface
{
  private Context context;
  private DialogController controller;
  private View view;

  public CustomLayoutDialog(Context paramContext, int layoutResId)
  {
    this(paramContext, layoutResId, new DefaultDialogController(paramContext));
  }

  public CustomLayoutDialog(Context paramContext, int layoutResId, DialogController paramDialogController)
  {
    this.context = paramContext;
    this.controller = paramDialogController;
    inflateView(layoutResId);
  }

  private void inflateView(int layoutResId)
  {
    try
    {
      // A null root means the layout is not attached to a parent. If inflation throws, the error
      // is only logged and view stays null, and show then passes that null on to the controller.
      this.view = LayoutInflater.from(this.context).inflate(layoutResId, null);
    }
    catch (InflateException localInflateException)
    {
      Log.d(CustomLayoutDialog.class.getSimpleName(), localInflateException.getMessage());
    }
  }

  /**
   * Checks isShowing first and then dismisses through the controller; no cancel-specific step is
   * taken here.
   */
  public void cancel()
  {
    if (this.controller.isShowing())
      this.controller.dismiss(this);
  }

  public void dismiss()
  {
    this.controller.dismiss(this);
  }

  public View getView()
  {
    return this.view;
  }

  public boolean isShowing()
  {
    return this.controller.isShowing();
  }

  public void setCancelable(boolean paramBoolean)
  {
    this.controller.setCancelable(paramBoolean);
  }

  public void setCanceledOnTouchOutside(boolean paramBoolean)
  {
    this.controller.setCanceledOnTouchOutside(paramBoolean);
  }

  public void setOnCancelListener(DialogInterface.OnCancelListener paramOnCancelListener)
  {
    this.controller.setOnCancelListener(paramOnCancelListener);
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener paramOnDismissListener)
  {
    this.controller.setOnDismissListener(paramOnDismissListener);
  }

  public void setOnKeyListener(DialogInterface.OnKeyListener paramOnKeyListener)
  {
    this.controller.setOnKeyListener(paramOnKeyListener);
  }

  public void show()
  {
    this.controller.show(this, this.view);
  }

  public static class DefaultDialogController
    implements CustomLayoutDialog.DialogController
  {
    /**
     * Defaults to false and is applied to the dialog only inside showAtPosition.
     */
    private boolean canceledOnTouchOutside;
    private boolean cancelable = true;
    private DialogInterface.OnCancelListener cancelListener;
    private Context context;
    private MarginDialog dialog = null;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnKeyListener keyListener;
    private DialogInterface.OnShowListener showListener;
    /**
     * -1 means no window type is applied to the dialog.
     */
    private int windowType = -1;

    public DefaultDialogController(Context paramContext)
    {
      this.context = paramContext;
    }

    public void show(CustomLayoutDialog paramCustomLayoutDialog, View paramView)
    {
      // Centered, with no offset and a horizontal margin of 10 passed to MarginDialog.
      showAtPosition(paramCustomLayoutDialog, paramView, Gravity.CENTER, 0, 0, 10);
    }

    public void showAtPosition(CustomLayoutDialog paramCustomLayoutDialog, View paramView, int gravity, int x, int y, int horizontalMargin)
    {
      // The dialog is made once and then reused, so paramView is only used on the first call and
      // later views are ignored. Position, margin, listeners and flags are reapplied on every
      // call.
      if (this.dialog == null)
        this.dialog = new MarginDialog(this.context, R.style.dialog, paramView, true);
      this.dialog.setHorizontalMargin(horizontalMargin);
      this.dialog.setPosition(gravity, x, y);
      this.dialog.setCanceledOnTouchOutside(false);
      if (this.windowType != -1)
      {
        Log.d("CustomLayoutDialog", "showAtPosition--mWindowType=" + this.windowType);
        this.dialog.setWindowType(this.windowType);
      }
      if (-1 != this.windowType)
        this.dialog.setWindowType(this.windowType);
      if (this.dismissListener != null)
        this.dialog.setOnDismissListener(this.dismissListener);
      if (this.showListener != null)
        this.dialog.setOnShowListener(this.showListener);
      if (this.cancelListener != null)
        this.dialog.setOnCancelListener(this.cancelListener);
      if (this.keyListener != null)
        this.dialog.setOnKeyListener(this.keyListener);
      // This runs after the fixed false set above, so the stored flag is what the dialog ends up
      // with.
      this.dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
      this.dialog.setCancelable(this.cancelable);
      if (this.dialog != null)
      {
        // Showing a dialog on a finishing activity would leak its window
        if (this.context instanceof Activity)
        {
          // An Activity context that is finishing gets no show call; the dialog object stays
          // cached either way.
          if (!((Activity)this.context).isFinishing())
            this.dialog.show();
        }
        else
        {
          this.dialog.show();
        }
      }
    }

    /**
     * Each listener setter updates a live dialog at once and also caches the value, so a dialog
     * created later still receives it.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener paramOnCancelListener)
    {
      if (this.dialog != null)
        this.dialog.setOnCancelListener(paramOnCancelListener);
      this.cancelListener = paramOnCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener paramOnDismissListener)
    {
      this.dismissListener = paramOnDismissListener;
      if (this.dialog != null)
        this.dialog.setOnDismissListener(paramOnDismissListener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener paramOnKeyListener)
    {
      if (this.dialog != null)
        this.dialog.setOnKeyListener(paramOnKeyListener);
      this.keyListener = paramOnKeyListener;
    }

    /**
     * The value is only stored; a dialog already showing keeps its old setting until
     * showAtPosition runs again.
     */
    public void setCanceledOnTouchOutside(boolean paramBoolean)
    {
      this.canceledOnTouchOutside = paramBoolean;
    }

    /**
     * Returns false until the first show has created the dialog.
     */
    public boolean isShowing()
    {
      if (this.dialog == null)
        return false;
      return this.dialog.isShowing();
    }

    /**
     * Like setCanceledOnTouchOutside, this is only stored and reaches the dialog on the next
     * showAtPosition.
     */
    public void setCancelable(boolean paramBoolean)
    {
      this.cancelable = paramBoolean;
    }

    /**
     * Does nothing before the first show, because no dialog exists yet.
     */
    public void dismiss(CustomLayoutDialog paramCustomLayoutDialog)
    {
      if (this.dialog != null)
        this.dialog.dismiss();
    }
  }

  /**
   * Lets CustomLayoutDialog change how its view is presented; the two-argument constructor uses
   * DefaultDialogController.
   */
  public static abstract interface DialogController
  {
    public abstract void show(CustomLayoutDialog paramCustomLayoutDialog, View paramView);

    public abstract void setOnCancelListener(DialogInterface.OnCancelListener paramOnCancelListener);

    public abstract void setOnDismissListener(DialogInterface.OnDismissListener paramOnDismissListener);

    public abstract void setOnKeyListener(DialogInterface.OnKeyListener paramOnKeyListener);

    public abstract void setCanceledOnTouchOutside(boolean paramBoolean);

    public abstract boolean isShowing();

    public abstract void dismiss(CustomLayoutDialog paramCustomLayoutDialog);

    public abstract void setCancelable(boolean paramBoolean);
  }
}
