/*
 * Builds an alert-style dialog on a fixed layout and exposes setters that fill in and toggle its
 * title, subtitle, message, icons, custom content and up to two buttons. The constructor creates a
 * CustomLayoutDialog for that layout, and bindViews looks up each child view once, hides the
 * optional parts and applies the default background and equal button weights. Most setters check
 * their view for null first, so a layout lacking a view turns that setter into a no-op. The button
 * setters share updateDividers, which keeps the button bar and its dividers in step with which
 * buttons are visible. show, dismiss and the listener setters forward to the wrapped dialog.
 */
package fentedex.privacy.antivirus.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.security.resources.R;
import com.ralrilin.security.util.ScreenMetrics;

public class MessageDialogView {
    /**
     * The wrapped dialog; every show, dismiss, cancel and listener call is forwarded to it.
     */
    private CustomLayoutDialog dialog = null;
    /**
     * Root view obtained from the dialog; when it is null, bindViews leaves every view field
     * unset.
     */
    private View dialogRoot = null;
    private LinearLayout contentLayout = null;
    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView subTitleView;
    private RelativeLayout messageLayout;
    private TextView messageView;
    private ImageView icon;
    private ImageView image;
    private View buttonHolder;

    private TextView rightButton;
    private TextView leftButton;
    /**
     * Container whose visibility follows leftButton and which receives the left button's click
     * listener.
     */
    private View leftButtonLayout;
    private View topDivider;
    /**
     * Hidden in bindViews; updateDividers turns it on once both buttons are visible.
     */
    private View verticalDivider;
    private TextView rightButtonRow2;
    private TextView leftButtonRow2;
    private View buttonHolderRow2;
    private View topDividerRow2;
    private View verticalDividerRow2;
    private View mainLayout;
    private ImageView leftIcon;
    /**
     * Spacer shown while there is no message or content view and hidden once either is set.
     */
    private View titleSpace;
    private View listTopDivider;
    private TextView closeView;
    private View confirmedLayout;
    private TextView confirmedCheckBox;
    private TextView confirmedText;

    /**
     * Used for string and colour lookups and to decide whether show is allowed.
     */
    protected Context context;

    public MessageDialogView(Context cx) {
        context = cx;
        // The layout is fixed, so every id looked up in bindViews must exist in it for the
        // matching setter to work.
        dialog = new CustomLayoutDialog(cx, R.layout.intl_lbs_alert_dialog);
        bindViews();
    }

    /**
     * Must run before any setter, since each setter reads the fields assigned here; the
     * constructor calls it right after creating the dialog.
     */
    private void bindViews() {
        dialogRoot = dialog.getView();
        if (null != dialogRoot) {
            contentLayout = dialogRoot.findViewById(R.id.content_layout);

            titleView = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_title);
            titleLayout = dialogRoot.findViewById(R.id.title_main_layout);
            subTitleView = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_sub_title);
            titleSpace = dialogRoot.findViewById(R.id.tv_safe_browsing_title_space);
            messageLayout = dialogRoot.findViewById(R.id.dialog_message_layout);
            messageView = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_text);
            icon = dialogRoot.findViewById(R.id.icon);
            image = dialogRoot.findViewById(R.id.image);

            confirmedLayout = dialogRoot.findViewById(R.id.confirmed_layout);
            confirmedCheckBox = dialogRoot.findViewById(R.id.confirmed_check_box);
            confirmedText = dialogRoot.findViewById(R.id.confirmed_text);

            rightButton = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_continue);
            // The right button is set to gone in default. It can be enabled
            // through setRightButton function.
            if (null != rightButton) {
                rightButton.setVisibility(View.GONE);
            }

            leftButton = dialogRoot.findViewById(R.id.common_dlg_pos_btn_container);
            leftButtonLayout = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_goback);

            buttonHolder = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_button_holder);
            topDivider = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider);

            verticalDivider = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_button_vertical_divider);
            // The vertical divider is set to gone in default, it should only be
            // set to visible when two buttons (left and right) are both visible.
            if (null != verticalDivider) {
                verticalDivider.setVisibility(View.GONE);
            }

            rightButtonRow2 = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_continue_row2);
            // The second-row right button is set to gone in default.
            if (null != rightButtonRow2) {
                rightButtonRow2.setVisibility(View.GONE);
            }
            leftButtonRow2 = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_goback_row2);

            buttonHolderRow2 = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_button_holder_row2);
            topDividerRow2 = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_button_top_divider_row2);

            verticalDividerRow2 = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_button_vertical_divider_row2);
            // The second-row vertical divider is set to gone in default.
            if (null != verticalDividerRow2) {
                verticalDividerRow2.setVisibility(View.GONE);
            }

            mainLayout = dialogRoot.findViewById(R.id.tv_safe_main_layout);
            leftIcon = dialogRoot.findViewById(R.id.dialog_text_left_icon);
            if (titleSpace != null) {
                // The spacer starts visible because the message starts hidden; setMessage and
                // addContentView hide it again.
                titleSpace.setVisibility(View.VISIBLE);
            }
            if (null != messageView) {
                messageView.setVisibility(View.GONE);
            }

            listTopDivider = dialogRoot.findViewById(R.id.tv_safe_browsing_dialog_list_top_divider);

            closeView = dialogRoot.findViewById(R.id.window_close);
            closeView.setVisibility(View.GONE);

            // Starts with background type 4 (the generic background, content padding cleared) and
            // equal button weights; callers may override both after construction.
            applyBackground(4);
            setButtonWeights(1);
        }
    }

    /**
     * set title
     *
     * @param msgId String resource id which is used as title
     */
    public void setTitle(int msgId) {
        // An empty string is ignored, so the title keeps its previous text and visibility rather
        // than being cleared.
        String msg = context.getResources().getString(msgId);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The cast selects the CharSequence overload that actually sets the text.
        setTitle((CharSequence) msg);
    }

    /**
     * set title message
     *
     * @param msg title message
     */
    public void setTitle(CharSequence msg) {
        if (titleView != null) {
            titleView.setText(msg);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftIcon(Drawable bg, int iconSizeDp) {
        if (leftIcon != null) {
            leftIcon.setImageDrawable(bg);
            // Assumes the icon's parent is a LinearLayout; the same dp value sets width and
            // height, so the icon is square, and the params object is edited in place and used
            // when the view is next laid out.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftIcon.getLayoutParams();
            params.width = ScreenMetrics.dpToPx(iconSizeDp);
            params.height = ScreenMetrics.dpToPx(iconSizeDp);
            leftIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param styleType visibility applied to the title view
     */
    public void styleMessage(int styleType) {
        // Both the title and message views must exist; styleType goes straight to setVisibility,
        // so it should be View.VISIBLE, INVISIBLE or GONE.
        if (titleView != null && messageView != null) {
            titleView.setVisibility(styleType);
            // Replaces the message's layout params outright with wrap-content size and 15/20/15/15
            // dp margins, discarding any margins setIcon set earlier.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenMetrics.dpToPx(15), ScreenMetrics.dpToPx(20), ScreenMetrics.dpToPx(15), ScreenMetrics.dpToPx(15));
            messageView.setLayoutParams(params);
            messageView.setTextColor(context.getResources().getColor(R.color.intl_dialog_text_title_color));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16.0);
        }
    }

    public void setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }

    public void setSubTitle(CharSequence msg) {
        if (subTitleView != null) {
            subTitleView.setText(msg);
            subTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * add content view
     *
     * @param content content view which will be added at dialog message layout
     */
    public void addContentView(View content) {
        // Content is appended, so repeated calls stack views in the message layout; the title
        // spacer is hidden because the content now fills that gap.
        if (messageLayout != null) {
            messageLayout.addView(content);
            messageLayout.setVisibility(View.VISIBLE);
        }
        if (titleSpace != null) {
            titleSpace.setVisibility(View.GONE);
        }
    }

    /**
     * This method is equal to addContentView(). Difference is that this function can
     * cancel the margins of the dialog message layout by setting the specific
     * boolean parameters.
     *
     * @param content content view which will be added at dialog message layout
     * @param removeTopMargin if this parameter is true, the top margin of the message layout
     *                        will be canceled.
     * @param removeBottomMargin if this parameter is true, the bottom margin of the message layout
     *                        will be canceled.
     */
    public void addContentViewWithMargins(View content, boolean removeTopMargin, boolean removeBottomMargin) {
        addContentView(content);
        // Edits the existing params after addContentView, keeping whichever margin is not removed;
        // e.g. removeTopMargin true and removeBottomMargin false sets topMargin to 0 and leaves
        // bottomMargin unchanged.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) messageLayout.getLayoutParams();
        if (null != marginParams) {
            marginParams.topMargin = removeTopMargin ? 0 : marginParams.topMargin;
            marginParams.bottomMargin = removeBottomMargin ? 0 : marginParams.bottomMargin;
        }
    }

    /**
     * set message
     *
     * @param msgId String resource id which is used as message content
     */
    public void setMessage(int msgId) {
        // An empty resource string returns early here, so unlike setMessage(String) it never hides
        // an existing message.
        String msg = context.getResources().getString(msgId);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        setMessage(msg);
    }

    /**
     * set message
     *
     * @param msg message
     */
    public void setMessage(String msg) {
        // A null or empty message hides the text and restores the title spacer, so setMessage("")
        // undoes an earlier message.
        if (TextUtils.isEmpty(msg)) {
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
            if (titleSpace != null) {
                titleSpace.setVisibility(View.VISIBLE);
            }
        } else {
            if (messageView != null) {
                messageView.setText(msg);
                messageView.setVisibility(View.VISIBLE);
            }
            if (titleSpace != null) {
                titleSpace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set the right button visible or gone
     *
     * @param visible true: set visible; false: set gone
     */
    public void setRightButtonVisible(boolean visible) {
        if (null != rightButton) {
            rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Dividers are recomputed after every visibility change so the button bar appears or
        // disappears with the buttons.
        updateDividers();
    }

    /**
     * set right button
     *
     * @param textId   id which is used as button text
     * @param listener callback when button is clicked
     */
    public void setRightButton(int textId, View.OnClickListener listener) {
        String text = context.getResources().getString(textId);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setRightButton(text, listener);
    }

    public void setRightButton(int textId, View.OnClickListener listener, int style) {
        String text = context.getResources().getString(textId);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setRightButton(text, listener, style);
    }

    /**
     * set right button
     *
     * @param text     text which is used as right button text
     * @param listener callback when button is clicked
     */
    public void setRightButton(String text, View.OnClickListener listener) {
        // Style 0 falls to the default branch of applyButtonStyle: normal colour, not bold.
        setRightButton(text, listener, 0);
    }

    /**
     * The right button has no separate container, so the listener goes on the text view itself and
     * showing it also makes it eligible for the vertical divider.
     */
    public void setRightButton(String text, View.OnClickListener listener, int style) {
        if (rightButton != null) {
            rightButton.setText(text);
            rightButton.setOnClickListener(listener);
            rightButton.setVisibility(View.VISIBLE);

            applyButtonStyle(rightButton, style);
            updateDividers();
        }
    }

    /**
     * Set the left button visible or gone
     *
     * @param visible true: set visible; false: set gone
     */
    public void setLeftButtonVisible(boolean visible) {
        if (null != leftButton) {
            leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // The container is toggled together with the text view so that a hidden left button leaves
        // no empty tappable area.
        if (null != leftButtonLayout) {
            leftButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        updateDividers();
    }

    /**
     * Set the style of the left button.
     *
     * @param style button style
     */
    public void setLeftButtonStyle(int style) {
        // Changes only colour and boldness; text, listener and visibility are untouched.
        if (null != leftButton) {
            applyButtonStyle(leftButton, style);
        }
    }

    /**
     * set left button
     *
     * @param textId   id which is used as button text
     * @param listener callback when button is clicked
     */
    public void setLeftButton(int textId, View.OnClickListener listener) {
        String text = context.getResources().getString(textId);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setLeftButton(text, listener);
    }

    public void setLeftButton(int textId, View.OnClickListener listener, int style) {
        String text = context.getResources().getString(textId);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setLeftButton(text, listener, style);
    }

    /**
     * set left button
     *
     * @param text     text which is used as button text
     * @param listener callback when button is clicked
     */
    public void setLeftButton(String text, View.OnClickListener listener) {
        setLeftButton(text, listener, 0);
    }

    /**
     * The listener goes on leftButtonLayout rather than leftButton, so taps anywhere in the
     * container fire it; when the container is absent the text is shown but no listener is
     * attached.
     */
    public void setLeftButton(String text, View.OnClickListener listener, int style) {
        if (leftButton != null) {
            leftButton.setText(text);
            leftButton.setVisibility(View.VISIBLE);
            if (leftButtonLayout != null) {
                leftButtonLayout.setVisibility(View.VISIBLE);
            }
            if (leftButtonLayout != null) {
                leftButtonLayout.setOnClickListener(listener);
            }

            applyButtonStyle(leftButton, style);
            updateDividers();
        }
    }

    /**
     * Resets text, listeners and visibility on both the text view and its container, then hides
     * the bar if the right button is also gone.
     */
    public void clearLeftButton() {
        if (leftButton != null) {
            leftButton.setText("");
            leftButton.setOnClickListener(null);
            leftButton.setVisibility(View.GONE);
            if (leftButtonLayout != null) {
                leftButtonLayout.setVisibility(View.GONE);
            }
            if (leftButtonLayout != null) {
                leftButtonLayout.setOnClickListener(null);
            }
            updateDividers();
        }
    }

    /**
     * After this, updateDividers hides the bar only if the left button is also gone.
     */
    public void clearRightButton() {
        if (rightButton != null) {
            rightButton.setText("");
            rightButton.setOnClickListener(null);
            rightButton.setVisibility(View.GONE);
            updateDividers();
        }
    }

    /**
     * Style codes: 1 green, 2 red and 4 normal colour are bold; 3 uses the weak colour and is not
     * bold; any other value, including 0, uses the normal colour and is not bold. Colours are read
     * through the application context.
     */
    private void applyButtonStyle(TextView textView, int style) {
        if (null == textView) {
            return;
        }
        Context appCtx = textView.getContext().getApplicationContext();
        switch (style) {
            case 4: {
                textView.setTextColor(appCtx.getResources().getColor(R.color.intl_dialog_button_text_color_normal));
                textView.getPaint().setFakeBoldText(true);
            }
            break;
            case 1: {
                textView.setTextColor(appCtx.getResources().getColor(R.color.intl_dialog_button_text_color_green));
                textView.getPaint().setFakeBoldText(true);
            }
            break;
            case 2: {
                textView.setTextColor(appCtx.getResources().getColor(R.color.intl_dialog_button_text_color_red));
                textView.getPaint().setFakeBoldText(true);
            }
            break;
            case 3: {
                textView.setTextColor(appCtx.getResources().getColor(R.color.intl_dialog_button_text_color_weak));
                textView.getPaint().setFakeBoldText(false);
            }
            break;
            default: {
                textView.setTextColor(appCtx.getResources().getColor(R.color.intl_dialog_button_text_color_normal));
                textView.getPaint().setFakeBoldText(false);
            }
            break;
        }
    }

    /**
     * Returns early when either button view is missing, leaving the bar as the layout defines it;
     * otherwise the bar and top divider are visible while at least one button is visible, e.g.
     * left VISIBLE and right GONE shows the bar.
     */
    private void updateDividers() {
        if (null == rightButton || null == leftButton) {
            return;
        }

        if (rightButton.getVisibility() == View.VISIBLE
                || leftButton.getVisibility() == View.VISIBLE) {
            if (topDivider != null) {
                topDivider.setVisibility(View.VISIBLE);
            }
            if (buttonHolder != null) {
                buttonHolder.setVisibility(View.VISIBLE);
            }
        } else {
            if (topDivider != null) {
                topDivider.setVisibility(View.GONE);
            }
            if (buttonHolder != null) {
                buttonHolder.setVisibility(View.GONE);
            }
        }

        // Switches the vertical divider on only when both buttons are visible.
        if (rightButton.getVisibility() == View.VISIBLE
                && leftButton.getVisibility() == View.VISIBLE
                && null != verticalDivider) {
            verticalDivider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Weight types: 1 splits the row equally, 0 gives right:left 4:6, 2 gives 3.5:6.5, and any
     * other value leaves the current weights. Both views must sit in a LinearLayout because their
     * params are cast; e.g. type 0 in a 1000 px row with zero base widths gives the right button
     * 400 px and the left container 600 px.
     */
    public void setButtonWeights(int buttonWeightType) {
        if (null == rightButton
                || null == leftButtonLayout) {
            return;
        }

        if (1 == buttonWeightType) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            params.weight = 1.0f;
            rightButton.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) leftButtonLayout.getLayoutParams();
            params.weight = 1.0f;
            leftButtonLayout.setLayoutParams(params);
        } else if (0 == buttonWeightType) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            params.weight = 4f;
            rightButton.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) leftButtonLayout.getLayoutParams();
            params.weight = 6f;
            leftButtonLayout.setLayoutParams(params);
        } else if (2 == buttonWeightType) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            params.weight = 3.5f;
            rightButton.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) leftButtonLayout.getLayoutParams();
            params.weight = 6.5f;
            leftButtonLayout.setLayoutParams(params);
        }
    }

    /**
     * show dialog
     */
    public void show() {
        // A finishing Activity context suppresses the show; a non-Activity context shows without
        // that check.
        if (null != dialog) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * dismiss dialog
     */
    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Showing the icon also replaces the message's layout params with full width and 15/0/15/20 dp
     * margins so the text sits directly below it; a later styleMessage call overrides them.
     */
    public void setIcon(Drawable iconRes) {
        if (icon != null) {
            icon.setImageDrawable(iconRes);
            icon.setVisibility(View.VISIBLE);

            if (messageView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenMetrics.dpToPx(15), ScreenMetrics.dpToPx(0), ScreenMetrics.dpToPx(15), ScreenMetrics.dpToPx(20));
                messageView.setLayoutParams(params);
            }
        }
    }

    /**
     * Types 0, 1 and 2 draw a LogoDrawable built from the type and push content down with a 34 dp
     * top padding; type 4 uses the generic background resource and clears all content padding; any
     * other value removes the background and the minimum height. Exceptions are swallowed, so a
     * failure can leave the background partly applied.
     */
    public void applyBackground(int bgResId) {
        if (mainLayout == null) {
            return;
        }
        try {
            if (bgResId == 1
                    || bgResId == 0
                    || bgResId == 2) {
                LogoDrawable shapeDrawable = new LogoDrawable(context, bgResId);
                contentLayout.setPadding(contentLayout.getPaddingLeft(),
                        shapeDrawable.dpToPx(34), contentLayout.getPaddingRight(),
                        contentLayout.getPaddingBottom());
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    mainLayout.setBackgroundDrawable(shapeDrawable);
                } else {
                    mainLayout.setBackground(shapeDrawable);
                }
            } else if (bgResId == 4) {
                mainLayout.setBackgroundResource(R.drawable.dialog_gen_bg);
                contentLayout.setPadding(0, 0, 0, 0);
            } else {
                mainLayout.setBackgroundResource(0);
                mainLayout.setMinimumHeight(0);
            }
        } catch (Exception e) {
        }

    }

    /**
     * This and the other dialog setters below forward to the dialog and do nothing when it is
     * null.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void setCancelable(boolean isCancelable) {
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
        }
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if (dialog != null) {
            dialog.setOnKeyListener(listener);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void setCanceledOnTouchOutside(boolean isCancelable) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCancelable);
        }
    }
}
