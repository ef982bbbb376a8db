/*
 * Shows HTML-formatted toasts on the main thread, using the context held by
 * PrivateBrowsingController, and cancels them through ToastManager. Both show methods feed
 * showToastInternal. It posts its work to the main looper, builds either an inflated hint layout
 * or a plain text toast, and places it with a vertical offset derived from screen metrics.
 */
package fentedex.privacy.antivirus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.ScreenMetrics;
import fentedex.privacy.antivirus.toast.ToastManager;
import fentedex.privacy.antivirus.toast.ToastWrapper;

public class ToastHelper {

    /**
     * Bound to the main looper, so toast work runs on the UI thread whichever thread calls the
     * show methods.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void showToastInternal(final String info, final int gravity, final boolean longDuration, final int optionalY, final boolean isApplock, final int toastType) {
        // Null or empty text posts nothing.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The context is read when the runnable runs, not at call time; if none is held
                // then, the toast is silently dropped.
                Context activity = PrivateBrowsingController.getInstance().getContext();
                if (activity == null) {
                    return;
                }
                final int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                ToastWrapper toastWrapper = new ToastWrapper(activity, toastType);
                boolean isCustomLayout = false;
                int offset = 0;
                if (isApplock) {
                    isCustomLayout = true;
                    try {
                        View applockToast = View.inflate(activity, ResIds.LayoutIds.intl_toast_applock_hint, null);
                        TextView tv = applockToast.findViewById(ResIds.IdIds.applock_toast_text);
                        tv.setText(Html.fromHtml(info));
                        // Measuring with UNSPECIFIED specs gives getMeasuredHeight a value before
                        // the view is shown.
                        applockToast.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // Half of (half the landscape height left after 283 dp, less the view
                        // height): with 1000 px, 283 dp as 600 px and a 60 px view, ((400 / 2) -
                        // 60) / 2 = 70.
                        offset = ((ScreenMetrics.getLandscapeHeight() - ScreenMetrics.dpToPx(283.0F)) / 2 - applockToast.getMeasuredHeight()) / 2;
                        toastWrapper.setView(applockToast);
                    } catch (Exception e) {
                        // A failure while inflating, finding the text view or measuring falls back
                        // to the plain text toast below.
                        isCustomLayout = false;
                    }

                }
                if (!isCustomLayout) {
                    toastWrapper = ToastWrapper.makeText(activity, Html.fromHtml(info), duration);
                    // Leaves out the view height: with the same numbers, (400 / 2) / 2 = 100.
                    offset = ((ScreenMetrics.getLandscapeHeight() - ScreenMetrics.dpToPx(283.0F)) / 2) / 2;
                }
                toastWrapper.setDuration(duration);
                // optionalY is added to the computed offset; both public callers pass 0.
                toastWrapper.setGravity(gravity, 0, offset + optionalY);
                toastWrapper.show();
            }
        });
    }

    public static void showToast(String info) {
        showToastInternal(info, Gravity.BOTTOM, true, 0, true, WindowManager.LayoutParams.TYPE_TOAST);
    }

    public static void showPlainToast(String info) {
        showToastInternal(info, Gravity.BOTTOM, false, 0, false, WindowManager.LayoutParams.TYPE_TOAST);
    }

    public static void dismissToast() {
        ToastManager.getInstance().cancelAll();
    }
}
