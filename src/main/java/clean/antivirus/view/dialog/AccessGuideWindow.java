/*
 * Shows the inflated guide layout as a centred, non-focusable overlay window one second after
 * construction, and takes it down six seconds after it appears or as soon as its image is tapped.
 * The constructor builds the window parameters, inflates the view and posts message 1 to the
 * handler. The handler adds the view and schedules message 0, which removes it. A tap calls
 * dismiss, which removes the view at once; when the delayed removal later runs on a view that is
 * no longer attached, its exception is caught and ignored.
 */
package clean.antivirus.view.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.phone.cleaner.browser.free.app.R;

public class AccessGuideWindow implements View.OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private View rootView;
    private ImageView imageView;

    // message 1 shows the guide, message 0 removes it again
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The catch absorbs failures from addView when the overlay cannot be added and from
            // removeView when the view is not attached.
            try {
                switch (msg.what) {
                    case 0:
                        windowManager.removeView(rootView);
                        break;
                    case 1:
                        windowManager.addView(rootView, layoutParams);
                        // The 6000 ms removal is counted from the moment the view is added, not
                        // from construction, so the guide disappears about seven seconds after the
                        // object is built.
                        handler.sendEmptyMessageDelayed(0, 6000);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    public AccessGuideWindow(Context ctx, int guideType) {
        // The window manager comes from the application context, which fits an overlay window that
        // needs no activity token.
        windowManager = (WindowManager) ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // FLAG_NOT_FOCUSABLE keeps key input away from the overlay and lets touches outside it
        // reach the windows underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // TYPE_TOAST is refused for overlays from Android O on.
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.y = 0;
        layoutParams.x = 0;

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's own layout attributes, so layoutParams
        // alone decide the window size.
        rootView = inflater.inflate(R.layout.dlg_usage_accessibility_guide, null);

        imageView = rootView.findViewById(R.id.iv_opt);
        imageView.setOnClickListener(this);
        // The constructor never shows anything itself; message 1 adds the view one second later on
        // the handler's thread.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * removeViewImmediate detaches synchronously; the catch covers a view that was already
     * removed.
     */
    private void dismiss() {
        try {
            windowManager.removeViewImmediate(rootView);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_opt) {
            dismiss();
        }
    }
}
