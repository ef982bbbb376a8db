/*
 * A custom title bar view that, when constructed, inflates its shared layout into itself and keeps
 * references to the child views it later changes. It then applies the XML attributes: logo, back
 * icon text, title, an optional right-hand action text and an optional custom centre layout. After
 * construction, callers switch the first action item and three red-dot markers by passing a View
 * visibility constant. They can also fetch the action text view to change it further.
 */
package fentedex.privacy.antivirus.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;

import fentedex.privacy.antivirus.common.ui.IconFontTextView;

public class TitleBar extends RelativeLayout {

    /**
     * Left-side title text, filled from the titlebarText attribute during init.
     */
    private TextView titleText;

    /**
     * Right-side icon items; of these two, only the first has a visibility setter in this class.
     */
    private IconFontTextView firstActionItem;
    private IconFontTextView secondActionItem;
    private TextView actionText;

    /**
     * Container for a caller-supplied layout; it stays hidden unless the customLayout attribute
     * names one.
     */
    private FrameLayout centerLayout;

    private LinearLayout leftAction;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * Must run before any setter or getActionView is used, because they rely on the fields
     * assigned here.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to the bar itself, so the returned view is
        // the bar and findViewById on either reaches the same children.
        View view = inflater.inflate(ResIds.LayoutIds.common_title_bar, this);
        titleText = view.findViewById(ResIds.IdIds.common_title_bar_left_title);

        firstActionItem = view.findViewById(ResIds.IdIds.common_title_bar_right_first_action_item);
        secondActionItem = view.findViewById(ResIds.IdIds.common_title_bar_right_second_action_item);
        actionText = view.findViewById(ResIds.IdIds.common_title_bar_right_action_text);
        leftAction = view.findViewById(ResIds.IdIds.common_title_bar_left_action);
        centerLayout = view.findViewById(ResIds.IdIds.common_title_bar_center_root);

        // The TypedArray must be recycled, which the finally block does on every exit path,
        // including the early return and a caught exception.
        TypedArray a = context.obtainStyledAttributes(attrs, ResIds.StyleIds.TitleBar);
        try {
            // Without a logoIcon attribute, the logo ImageView keeps whatever the layout declares.
            Drawable logoImg = a.getDrawable(ResIds.StyleIds.TitleBar_logoIcon);
            if (logoImg != null) {
                ((ImageView) view.findViewById(ResIds.IdIds.common_title_bar_left_logo)).setImageDrawable(logoImg);
            }

            // An empty or absent backIcon leaves the layout's default back text in place.
            String backIcon = a.getString(ResIds.StyleIds.TitleBar_backIcon);
            if(!TextUtils.isEmpty(backIcon)) {
                ((TextView)view.findViewById(ResIds.IdIds.common_title_bar_left_back)).setText(backIcon);
            }

            String titlebarText = a.getString(ResIds.StyleIds.TitleBar_titlebarText);
            titleText.setText(titlebarText);

            // The action text is shown only when it is non-empty; for example, actionItemText=""
            // or an omitted attribute gives GONE, so the view takes no space.
            String actionItemText = a.getString(ResIds.StyleIds.TitleBar_actionItemText);
            if (TextUtils.isEmpty(actionItemText))
                actionText.setVisibility(View.GONE);
            else {
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(actionItemText);
            }

            // A resource id of 0 means the attribute is absent, and in that case the centre area
            // is GONE.
            int resource = a.getResourceId(ResIds.StyleIds.TitleBar_customLayout,0);
            if(resource==0) centerLayout.setVisibility(GONE);
            else {
                // Inflation errors here are swallowed, and the centre area is still made visible
                // even if it is left empty.
                try{
                    inflater.inflate(resource,centerLayout);
                }catch (Exception e){}
                centerLayout.setVisibility(VISIBLE);
            }

            return;
        } catch (Exception e) {
            // Any other error skips the remaining steps and is logged only when logging is
            // enabled, leaving the bar in whatever partial state it had reached.
            if (AppLog.enabled) AppLog.log("TitleBar", "TitleBar init exception is " + e.getMessage());
        } finally {
            a.recycle();
        }
    }

    public void setFirstActionItemVisibility(int value) {
        firstActionItem.setVisibility(value);
    }

    /**
     * The red-dot views are looked up by id on each call rather than cached; value is a constant
     * such as VISIBLE or GONE.
     */
    public void setFirstActionRedPointVisibility(int value) {
        findViewById(ResIds.IdIds.common_title_bar_right_first_action_point).setVisibility(value);
    }

    public void setSecondActionRedPointVisibility(int value) {
         findViewById(ResIds.IdIds.common_title_bar_right_second_action_point).setVisibility(value);
    }

    public void setActionRedPointVisibility(int value) {
        findViewById(ResIds.IdIds.common_title_bar_right_action_point).setVisibility(value);
    }

    /**
     * Exposes the cached action text view so callers can change it beyond what the attributes set.
     */
    public TextView getActionView() {
        return actionText;
    }
}
