/*
 * Supplies rows for a single-choice option list. Each row is inflated once with a text label and a
 * radio image, cached in a ViewHolder stored as the view's tag, and rebound on every getView call.
 * selectedIndex starts at 0 and decides which row gets the pressed radio drawable.
 * setSelectedIndex only stores the value, so the list shows the change only after the adapter is
 * next notified or its rows are redrawn.
 */
package fentedex.privacy.antivirus.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.ViewFinder;

import java.util.List;

public class OptionListAdapter extends BaseAdapter {
    private Context context;
    private List<CharSequence> items;
    private int selectedIndex;
    private boolean singleLine = true;


    public OptionListAdapter(Context context, List<CharSequence> items) {
        this.context = context;
        this.items = items;
        this.selectedIndex = 0;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // A null list behaves as empty, so the list view shows no rows instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResIds.LayoutIds.intl_applock_dialog_intruder_selfie_option_item_layout, parent, false);
            ViewFinder.disableOverScroll(convertView);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(ResIds.IdIds.option_text);
            // Line mode and padding are applied only when a row is first inflated; recycled rows
            // keep whatever they were built with.
            holder.label.setSingleLine(singleLine);
            if (!singleLine) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // 10 dp is converted to pixels for the current screen density and used as both top
                // and bottom padding, keeping the inflated side padding.
                int paddingVertical = ViewFinder.dpToPx(context, 10f);
                convertView.setPadding(convertView.getPaddingLeft(), paddingVertical, convertView.getPaddingRight(), paddingVertical);
            }
            holder.radioButton = convertView.findViewById(ResIds.IdIds.radio_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (items != null) {
            holder.label.setText(items.get(position));
        }

        // Both branches set the drawable because rows are recycled: without the else, a reused row
        // could keep the pressed look of an earlier position.
        if (selectedIndex == position) {
            holder.radioButton.setBackgroundResource(ResIds.DrawableIds.intl_antitheft_radio_pressed);
        } else {
            holder.radioButton.setBackgroundResource(ResIds.DrawableIds.intl_antitheft_radio_normal);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView label;
        public ImageView radioButton;
    }
}
