/*
 * Full-screen popup that lists every theme in themeStyles, each row tinted with that theme's
 * colour and labelled with the app name. Tapping a row closes the popup. If the row differs from
 * the stored "theme_index" preference, the tap saves the new index and asks the owning
 * BaseActivity to restart. getThemeStyle maps a stored index back to its style resource. The popup
 * shows itself from its constructor.
 */
package clean.antivirus.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.phone.cleaner.browser.free.app.R;

import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.ui.base.PrefManager;

public class ThemePickerDialog extends BasePopup {

    private TextView tvDlgTitle;
    private ListView lvTheme;
    private BaseActivity owner;

    /**
     * Each row pairs a style resource at index 0 with its tint colour at index 1; the row position
     * is the value saved as "theme_index", so reordering rows changes what saved indexes mean.
     */
    private static int[][] themeStyles = {
            {R.style.AppTheme_Hui, R.color.hui},
            {R.style.AppTheme_Cyan, R.color.qin},
            {R.style.AppTheme_Huang, R.color.huang},
            {R.style.AppTheme_Zi, R.color.zi},
            {R.style.AppTheme_Lv, R.color.lv},
            {R.style.AppTheme_Hong, R.color.hong},
            {R.style.AppTheme_Lan, R.color.lan},
            {R.style.AppTheme_Fen, R.color.fen},
    };

    public static int getThemeStyle(int index) {
        // Out-of-range indexes fall back to row 0; with eight rows, both -1 and 8 give the first
        // style instead of throwing.
        if (index < 0 || index >= themeStyles.length) {
            index = 0;
        }
        return themeStyles[index][0];
    }

    public ThemePickerDialog(BaseActivity ctx) {
        super(ctx, R.layout.dlg_theme_frequency_lang);
        owner = ctx;

        tvDlgTitle = contentView.findViewById(R.id.tv_title);
        tvDlgTitle.setText(R.string.theme_settings);

        lvTheme = contentView.findViewById(R.id.lv);
        lvTheme.setAdapter(new ThemeAdapter());

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setContentView(contentView);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.mask)));
        setAnimationStyle(R.style.pop_anim_bottom_style);
        // showAtLocation can throw when the anchor view has no window token; the exception is
        // swallowed so construction still completes, and then nothing is shown.
        try {
            showAtLocation(contentView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Row taps are handled by the listeners set in getView, so the popup's own click hook has
     * nothing to do.
     */
    @Override
    public void onClick(View v) {

    }

    private class ThemeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return themeStyles.length;
        }

        /**
         * Placeholder values; rows are bound straight from themeStyles by position.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View v = convertView;
            ThemeViewHolder vh;
            // New rows inflate a holder and store it as the view tag; recycled rows read it back,
            // so every row view must come from ThemeViewHolder.inflate.
            if (v == null) {
                vh = new ThemeViewHolder();
                v = vh.inflate();
            } else {
                vh = (ThemeViewHolder) v.getTag();
            }
            int[] hrep = themeStyles[position];
            final int color = androidx.core.content.ContextCompat.getColor(owner, hrep[1]);
            vh.nameBar.setBackgroundColor(color);
            vh.nameView.setTextColor(color);
            vh.nameView.setText(R.string.app_name);
            // A fresh listener is set on every bind so it captures this position; a recycled view
            // would otherwise keep the previous row's position.
            vh.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup closes before any restart, including when the same theme is chosen
                    // again.
                    dismissSafely();
                    int themeIndex = PrefManager.instance.getInt("theme_index");
                    // only a different theme needs a restart
                    if (position != themeIndex) {
                        PrefManager.instance.putInt("theme_index", position);
                        owner.restartActivity();
                    }
                }
            });
            return v;
        }

        private class ThemeViewHolder {
            LinearLayout itemLayout;
            TextView nameView;
            View nameBar;

            private View inflate() {
                // inflater comes from BasePopup; a null parent drops the item root's layout
                // attributes.
                View v = inflater.inflate(R.layout.item_theme, null);
                itemLayout = v.findViewById(R.id.lay_item);
                nameBar = v.findViewById(R.id.v_theme_name);
                nameView = v.findViewById(R.id.tv_theme_name);
                v.setTag(this);
                return v;
            }
        }
    }
}
