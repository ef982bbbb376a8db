/*
 * Shows toast-like messages by adding a view straight to the WindowManager instead of using the
 * platform Toast. SafeToast holds the view and duration. Its WindowToast keeps the window layout
 * parameters and adds or removes the view on the Handler of the thread that built it. show hands
 * WindowToast to the shared ToastManager queue. The queue calls WindowToast.show when the record
 * reaches the head and hide when its timeout fires. setView or makeText must run before show, and
 * construction needs a thread with a Looper.
 */
package fentedex.privacy.antivirus.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;

public class SafeToast {

    final Context context;
    final WindowToast impl;
    int duration;
    View view;

    /**
     * Uses the toast window type; callers needing another type pass it to the second constructor.
     */
    public SafeToast(Context context) {
        this(context, WindowManager.LayoutParams.TYPE_TOAST);
    }

    public SafeToast(Context context, int type) {
        this.context = context;
        impl = new WindowToast(type);
        // Default vertical offset from resources; setGravity replaces it.
        impl.yOffset = context.getResources().getDimensionPixelSize(ResIds.DimenIds.toast_y_offset);
    }

    public void show() {
        if (view == null) {
            throw new RuntimeException("setView must have been called");
        }

        // On Android 7.1 and later, only show when the device allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !PrivateBrowsingController.getInstance().getDeviceCompat().canShowToast()) {
            return;
        }

        // Each SafeToast reuses the same WindowToast, so showing again updates its queued record
        // instead of adding a second one.
        WindowToast tn = impl;
        tn.nextView = view;
        if (AppLog.DEBUG) {
            Log.d("SafeToast", "Toast->show()");
        }
        // Example: a second show while the first is still on screen finds the existing head
        // record, so its timeout restarts. handleShow then sees view equal to nextView and adds
        // nothing.
        ToastManager.getInstance().enqueueToast(tn, duration);
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Values are only stored here; they reach the window on the next handleShow that adds a view.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        impl.gravity = gravity;
        impl.xOffset = xOffset;
        impl.yOffset = yOffset;
    }

    /**
     * Inflates the layout without a parent, so the view stays detached until WindowToast adds it.
     * The text goes into the TextView with id android.R.id.message.
     */
    public static SafeToast makeText(Context context, CharSequence text, int duration) {
        SafeToast result = new SafeToast(context);

        LayoutInflater inflate = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(ResIds.LayoutIds.fentedex_intl_safe_toast, null);
        TextView tv = v.findViewById(android.R.id.message);
        tv.setText(text);

        result.view = v;
        result.duration = duration;

        return result;
    }

    /**
     * Callback queued in ToastManager. All window changes happen in the two runnables on handler,
     * never directly inside show or hide.
     */
    private static class WindowToast implements ToastCallback {

        float horizontalMargin;
        float verticalMargin;
        int xOffset;
        int yOffset;
        /**
         * view is what is currently attached and nextView is what the next show should display;
         * handleShow acts only when they differ.
         */
        View view;
        View nextView;
        WindowManager windowManager;

        /**
         * Created in the constructor, so it is bound to the constructing thread's Looper;
         * Handler() throws on a thread without one.
         */
        final Handler handler;
        int gravity;
        private final WindowManager.LayoutParams layoutParams;
        final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                handleShow();
            }
        };

        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                handleHide();
                // Don't do this in handleHide() because it is also invoked by handleShow()
                nextView = null;
            }
        };

        WindowToast(int type) {
            handler = new Handler();
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = android.R.style.Animation_Toast;
            layoutParams.type = type;
            layoutParams.setTitle("Toast");
            // Not touchable and not focusable let touches and key focus pass to what lies beneath;
            // keep screen on holds the display on while the view is shown.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        @Override
        public void show() {
            if (AppLog.DEBUG) {
                Log.v("SafeToast", "SHOW: " + this);
            }
            // Posting moves the add to handler's thread, so ToastManager may call this from any
            // thread.
            handler.post(showRunnable);
        }

        @Override
        public void hide() {
            if (AppLog.DEBUG) {
                Log.v("SafeToast", "HIDE: " + this);
            }
            handler.post(hideRunnable);
        }

        /**
         * Swaps the attached view for nextView. The old view is removed, the new one is placed
         * with the current gravity and offsets, then added and announced. nextView must be
         * non-null when they differ.
         */
        public void handleShow() {
            if (AppLog.DEBUG) {
                Log.v("SafeToast", "HANDLE SHOW: " + this + " mView=" + view + " mNextView=" + nextView);
            }

            if (view != nextView) {
                handleHide();
                view = nextView;
                // Prefers the application context for the WindowManager and falls back to the
                // view's own context when that is null.
                Context context = view.getContext().getApplicationContext();
                if (context == null) {
                    context = view.getContext();
                }

                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                view.getContext().getResources().getConfiguration();
                layoutParams.gravity = gravity;
                // FILL gravity on an axis gives that axis weight 1, so the window stretches across
                // it.
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL)
                    layoutParams.horizontalWeight = 1.0f;
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL)
                    layoutParams.verticalWeight = 1.0f;
                layoutParams.x = xOffset;
                layoutParams.y = yOffset;
                layoutParams.verticalMargin = verticalMargin;
                layoutParams.horizontalMargin = horizontalMargin;

                // A view that still has a parent is detached first, since adding a view that
                // already has a parent fails.
                if (view.getParent() != null) {
                    if (AppLog.DEBUG) {
                        Log.v("SafeToast", "REMOVE! " + view + " in " + this);
                    }
                    try {
                        windowManager.removeView(view);
                    } catch (Exception e) {

                    }
                }
                if (AppLog.DEBUG) {
                    Log.v("SafeToast", "ADD! " + view + " in " + this);
                }
                // Add failures are only logged. view keeps the new value, so showing the same view
                // again does nothing until a hide clears it.
                try {
                    windowManager.addView(view, layoutParams);
                    sendAccessibilityEvent();
                } catch (Exception e) {
                    Log.e("SafeToast", "Failed to show safe toast, exception:" + e.getLocalizedMessage());
                }
            }
        }

        /**
         * Skipped when accessibility is off. Otherwise the view fills the event with its content
         * so services can announce the message.
         */
        private void sendAccessibilityEvent() {
            final AccessibilityManager accessibilityManager = (AccessibilityManager) view.getContext()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (!accessibilityManager.isEnabled()) {
                return;
            }
            final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            event.setClassName(getClass().getName());
            event.setPackageName(view.getContext().getPackageName());
            view.dispatchPopulateAccessibilityEvent(event);
            accessibilityManager.sendAccessibilityEvent(event);
        }

        /**
         * Clears view in every case, so the next handleShow with a non-null nextView adds it
         * again.
         */
        public void handleHide() {
            if (AppLog.DEBUG) {
                Log.v("SafeToast", "HANDLE HIDE: " + this + " mView=" + view);
            }

            if (view != null) {
                // Only remove the view if it has been added to a window.
                if (view.getParent() != null) {
                    if (AppLog.DEBUG) {
                        Log.v("SafeToast", "REMOVE! " + view + " in " + this);
                    }
                    try {
                        windowManager.removeView(view);
                    } catch (Exception e) {
                        Log.e("SafeToast", "Failed to hide safe toast, exception:" + e.getLocalizedMessage());
                    }
                }

                view = null;
            }
        }
    }
}
