/*
 * Static helpers for popups: a gradient background for a popup's root view, the guide popup built
 * from R.layout.pb_vpn_guide_pop_layout, and a toggle that shows a popup near the top-right corner
 * of an anchor's window or hides it.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrilin.security.util.ViewFinder;
import com.ralrilin.security.app.R;

public class PopupHelper {
    /**
     * Apply gradient color background and round
     * circle to popup background
     *
     * @param view The root view of popup view.
     */
    public static void applyGradientBackground(Context context, View view) {
        if (view == null) {
            return;
        }
        int[] colors = new int[]{0xFF0876F2, 0xFF1248A6};
        // The radial type and the radius of half the screen width apply only on SDK 16 and above.
        // The older branch builds its own linear drawable.
        GradientDrawable gdColor = new GradientDrawable();
        gdColor.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gdColor.setGradientRadius(ViewFinder.getScreenWidth(context) / 2);
        if (Build.VERSION.SDK_INT >= 16) {
            gdColor.setColors(colors);
            view.setBackground(gdColor);
        } else {
            // Before SDK 16 there is no View.setBackground, so this draws a bottom-right to
            // top-left linear gradient and uses setBackgroundDrawable instead.
            GradientDrawable deftGradient = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);
            view.setBackgroundDrawable(deftGradient);
        }
    }

    /**
     * Create the VPN guide popup
     */
    public static PopupWindow createGuidePopup(final Context context) {
        PopupWindow popup;
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.pb_vpn_guide_pop_layout, null);
        mView.setBackgroundResource(R.drawable.ss_menuicon_bkg);
        // -2 is LayoutParams.WRAP_CONTENT for both width and height. The true makes the popup
        // focusable, so it can receive the key events handled below.
        popup = new PopupWindow(mView, -2, -2, true);
        popup.setBackgroundDrawable(null);
        popup.setAnimationStyle(R.style.menushow);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // Without focus in touch mode the content view would not get key events, so Back and Menu
        // would not close the popup.
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode,
                                 KeyEvent event) {
                // Acts only on ACTION_DOWN of Menu or Back and consumes the event. All other keys
                // return false and pass through.
                if ((keyCode == KeyEvent.KEYCODE_MENU && event
                        .getAction() == KeyEvent.ACTION_DOWN)
                        || (keyCode == KeyEvent.KEYCODE_BACK && event
                        .getAction() == KeyEvent.ACTION_DOWN)) {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return true;
                }

                return false;
            }
        });
        popup.update();
        return popup;
    }

    /**
     * show or hide popup menu above the anchor view.
     *
     * @param popupWindow Popup menu.
     * @param anchor      The view popup menu should anchor to.
     */
    public static void togglePopup(Context context, PopupWindow popupWindow, View anchor) {
        if (popupWindow == null || anchor == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Before the anchor is laid out its size is 0, so fixed dp sizes stand in for it.
            int anchorWidth = anchor.getWidth() != 0 ? anchor.getWidth() : ViewFinder.dpToPx(context, 45f);
            int anchorHeight = anchor.getHeight() != 0 ? anchor.getHeight() : ViewFinder.dpToPx(context, 50f);
            // The integer division runs before the multiply. For example, a width of 120 px gives
            // 120/50=2 and then 20, and widths under 50 px give 0. A height of 100 px gives 130.
            popupWindow.showAtLocation(anchor,
                    Gravity.TOP | Gravity.RIGHT,
                    anchorWidth / 50 * 10,
                    anchorHeight * 13 / 10);
        }
    }
}
