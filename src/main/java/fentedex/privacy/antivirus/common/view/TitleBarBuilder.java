/*
 * A fluent helper that looks up the child views of an already inflated TitleBar, lets callers wire
 * the back area's click handler and set the right-hand action text, then returns the bar. Calls go
 * create, then any setters, then build. build fails unless setBackLayoutAction ran first, so every
 * bar returned by build has a back handler registered.
 */
package fentedex.privacy.antivirus.common.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.security.privatebrowsing.ResIds;

import fentedex.privacy.antivirus.common.ui.IconFontTextView;

public class TitleBarBuilder {

    private final TitleBar titleBar;

    private TextView titleView;

    private IconFontTextView firstActionItem;

    private IconFontTextView secondActionItem;

    private TextView actionText;

    private LinearLayout leftAction;

    private TextView backView;

    private ImageView logoView;

    /**
     * Set by setBackLayoutAction and checked by build.
     */
    private boolean backActionSet = false;

    public TitleBarBuilder(TitleBar bar) {
        titleBar = bar;
        titleView = titleBar.findViewById(ResIds.IdIds.common_title_bar_left_title);
        firstActionItem = titleBar.findViewById(ResIds.IdIds.common_title_bar_right_first_action_item);
        secondActionItem = titleBar.findViewById(ResIds.IdIds.common_title_bar_right_second_action_item);
        actionText = titleBar.findViewById(ResIds.IdIds.common_title_bar_right_action_text);
        leftAction = titleBar.findViewById(ResIds.IdIds.common_title_bar_left_action);
        backView = titleBar.findViewById(ResIds.IdIds.common_title_bar_left_back);
        logoView = titleBar.findViewById(ResIds.IdIds.common_title_bar_left_logo);
    }

    public static TitleBarBuilder create(TitleBar bar) {
        return new TitleBarBuilder(bar);
    }

    /**
     * Registers the handler on the whole left action area, not just the back text, and marks the
     * builder ready for build.
     */
    public TitleBarBuilder setBackLayoutAction(View.OnClickListener listener) {
        leftAction.setOnClickListener(listener);
        backActionSet = true;

        return this;
    }

    /**
     * resId is a string resource. The method returns unchanged when the layout has no action text
     * view; otherwise it forces the view VISIBLE, overriding a GONE set during TitleBar init.
     */
    public TitleBarBuilder setActionText(int resId, View.OnClickListener listener) {
        if (actionText == null) {
            return this;
        }

        actionText.setVisibility(View.VISIBLE);
        actionText.setText(resId);
        actionText.setOnClickListener(listener);

        return this;
    }

    public TitleBar build() {
        ensureBackLayoutAction();

        return titleBar;
    }

    /**
     * Throws IllegalArgumentException, for example on create(bar).setActionText(id, l).build()
     * when no back handler has been set.
     */
    private void ensureBackLayoutAction() {
        if (!backActionSet) {
            throw new IllegalArgumentException("Please make sure setBackLayoutAction is properly set.");
        }
    }
}
