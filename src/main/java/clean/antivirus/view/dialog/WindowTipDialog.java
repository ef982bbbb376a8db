/*
 * Confirm dialog drawn as a full-screen overlay window through WindowManager rather than as an
 * activity popup, so it can appear above other apps. The constructor inflates dlg_win_tip, wires
 * the clicks and adds the view straight away unless the context is a finishing Activity. setData
 * then fills the content and sets the listener. Yes and no call the listener and remove the
 * window. Tapping the check icon toggles a local flag, reports it through onCheck and swaps the
 * icon.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.phone.cleaner.browser.free.app.R;

public class WindowTipDialog implements View.OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvInfo;
    private TextView tvYes;
    private TextView tvNo;
    private TextView tvCheckTip;
    private LinearLayout layYes;
    private LinearLayout layNo;
    private LinearLayout layCheck;
    private ImageView ivCheck;

    private WindowTipListener listener;

    public WindowTipDialog(Context ctx) {
        // Unlike AccessGuideWindow, this uses the caller's context directly instead of the
        // application context.
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The flags hide the status bar and lay the window out over the whole screen; without
        // FLAG_NOT_FOCUSABLE the window also takes key focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // TYPE_SYSTEM_ALERT is refused for overlays from Android O on.
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        rootView = LayoutInflater.from(ctx).inflate(R.layout.dlg_win_tip, null);
        ivIcon = rootView.findViewById(R.id.iv_ico_app);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvInfo = rootView.findViewById(R.id.tv_info);
        tvCheckTip = rootView.findViewById(R.id.tv_check_tip);
        tvYes = rootView.findViewById(R.id.tv_yes);
        tvNo = rootView.findViewById(R.id.tv_no);

        layCheck = rootView.findViewById(R.id.lay_check);
        ivCheck = rootView.findViewById(R.id.iv_check);
        ivCheck.setOnClickListener(this);
        layNo = rootView.findViewById(R.id.lay_no);
        layYes = rootView.findViewById(R.id.lay_yes);
        layNo.setOnClickListener(this);
        layYes.setOnClickListener(this);
        try {
            // A finishing Activity returns before addView, so the object can still take setData
            // but never appears.
            if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                return;
            }
        } catch (Exception e) {
        }
        // Failures to add the overlay are swallowed, so the caller gets no sign that nothing is
        // shown.
        try {
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * Because the view is already added, setData updates content that may be on screen.
     */
    public WindowTipDialog setData(WindowTipListener listener, WindowTipData data) {
        this.listener = listener;
        // A null icon falls back to the launcher icon.
        if (data.icon == null) {
            ivIcon.setImageResource(R.mipmap.i_launcher);
        } else {
            ivIcon.setImageDrawable(data.icon);
        }

        tvTitle.setText(data.title);
        tvInfo.setText(Html.fromHtml(data.info));
        // The check tip is set as plain text, unlike the info, which is parsed as HTML.
        tvCheckTip.setText(data.checkTipText);
        tvNo.setText(data.noText);
        if (data.yesText == null) {
            layYes.setVisibility(View.GONE);
        } else {
            layYes.setVisibility(View.VISIBLE);
            tvYes.setText(data.yesText);
        }
        return this;
    }

    /**
     * Starts unchecked and changes only through taps on iv_check; this class never shows or hides
     * layCheck.
     */
    private boolean isChecked = false;

    @Override
    public void onClick(View v) {
        // With no listener, no tap does anything, including closing the window, so setData must
        // run first.
        if (listener != null) {
            try {
                switch (v.getId()) {
                    case R.id.lay_yes:
                        listener.onYes();
                        // The listener runs before the window is removed.
                        windowManager.removeView(rootView);
                        break;
                    case R.id.lay_no:
                        listener.onNo();
                        windowManager.removeView(rootView);
                        break;
                    case R.id.iv_check:
                        // Example: the first tap sets true and shows i_checked_all; the second
                        // sets false and shows i_checked_un.
                        isChecked = !isChecked;
                        listener.onCheck(isChecked);
                        if (isChecked) {
                            ivCheck.setImageResource(R.mipmap.i_checked_all);
                        } else {
                            ivCheck.setImageResource(R.mipmap.i_checked_un);
                        }
                        break;
                }
            } catch (Exception e) {
            }

        }

    }

    public static class WindowTipData {
        Drawable icon;
        String title;
        String info;
        String yesText;
        String noText;
        String checkTipText;

        /**
         * Order is icon, title, info, check tip, then noText before yesText; a null yesText hides
         * the yes button.
         */
        public WindowTipData(Drawable icon, String title, String info, String checkTipText, String noText, String yesText) {
            this.icon = icon;
            this.title = title;
            this.info = info;
            this.checkTipText = checkTipText;
            this.noText = noText;
            this.yesText = yesText;
        }
    }

    /**
     * onCheck receives the new state after each toggle; onYes and onNo fire before the window is
     * removed.
     */
    public interface WindowTipListener {
        void onYes();

        void onNo();

        void onCheck(boolean isChecked);
    }
}
