/*
 * Popup listing three reminder intervals of one, three and seven days; picking one stores its
 * length in milliseconds under "remind_freq" and closes the popup. The constructor builds the item
 * list, and show() binds the views and displays them. The adapter passed in belongs to the caller
 * and is only notified after a choice, so the caller's own list can redraw.
 */
package clean.antivirus.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.ui.base.PrefManager;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrequencyDialog extends BasePopup {
    /**
     * Public lookup from interval in milliseconds to the same label text the list shows, so code
     * holding a stored remind_freq value can find its label.
     */
    public final HashMap<Integer, String> labels = new HashMap<>();
    /**
     * The caller's adapter, not the one backing this popup's list.
     */
    private BaseAdapter adapter;
    private List<FrequencyItem> items;
    private ListView listView;
    private TextView titleView;

    private class FrequencyItem {
        String label;
        int millis;

        public FrequencyItem(String label, int millis) {
            this.label = label;
            this.millis = millis;
        }
    }

    private class FrequencyAdapter extends BaseAdapter {

        private class FrequencyViewHolder {
            LinearLayout itemLayout;
            TextView nameView;

            private FrequencyViewHolder() {
            }

            private View createView() {
                View convertView = inflater.inflate(R.layout.item_frequency, null);
                this.itemLayout = convertView.findViewById(R.id.lay_item);
                this.nameView = convertView.findViewById(R.id.tv_name);
                convertView.setTag(this);
                return convertView;
            }
        }

        public int getCount() {
            return FrequencyDialog.this.items.size();
        }

        /**
         * getView reads rows straight from items by position, so getItem and getItemId are not
         * relied on here.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            FrequencyViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag instead of inflating again.
            if (convertView == null) {
                holder = new FrequencyViewHolder();
                convertView = holder.createView();
            } else {
                holder = (FrequencyViewHolder) convertView.getTag();
            }
            FrequencyItem item = (FrequencyItem) FrequencyDialog.this.items.get(position);
            holder.nameView.setText(item.label);
            // A new listener is set on every bind, so a recycled row always acts on its current
            // position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FrequencyItem item = (FrequencyItem) FrequencyDialog.this.items.get(position);
                    PrefManager.instance.putInt("remind_freq", item.millis);
                    // The preference is written before the caller's adapter refreshes, so the
                    // refresh can read the new value.
                    FrequencyDialog.this.adapter.notifyDataSetChanged();
                    FrequencyDialog.this.dismissSafely();
                }
            });
            return convertView;
        }
    }

    /**
     * Items are built here, but views are bound only when show() runs.
     */
    public FrequencyDialog(BaseActivity context, BaseAdapter adapter) {
        super(context, R.layout.dlg_theme_frequency_lang);
        this.adapter = adapter;
        initItems();
    }

    public void show() {
        this.titleView = this.contentView.findViewById(R.id.tv_title);
        this.titleView.setText(R.string.reminder_freq);
        this.listView = this.contentView.findViewById(R.id.lv);
        this.listView.setAdapter(new FrequencyAdapter());
        // -1 is MATCH_PARENT for both width and height.
        setWidth(-1);
        setHeight(-1);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setContentView(this.contentView);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.mask)));
        setAnimationStyle(R.style.pop_anim_bottom_style);
        try {
            // 17 is Gravity.CENTER; a failure to show, such as a window token that is no longer
            // valid, is swallowed.
            showAtLocation(this.contentView, 17, 0, 0);
        } catch (Exception e) {
        }
    }

    private void initItems() {
        // 86400000 ms is 24 × 60 × 60 × 1000, one day; 259200000 is three days and 604800000 is
        // seven, all well within int range.
        this.labels.put(Integer.valueOf(86400000), this.context.getString(R.string.freq_every_day));
        this.labels.put(Integer.valueOf(259200000), this.context.getString(R.string.freq_every_3day));
        this.labels.put(Integer.valueOf(604800000), this.context.getString(R.string.freq_every_7day));
        // The list must repeat the same millisecond values as labels, or a stored choice would
        // have no label to look up.
        this.items = new ArrayList();
        this.items.add(new FrequencyItem(this.context.getString(R.string.freq_every_day), 86400000));
        this.items.add(new FrequencyItem(this.context.getString(R.string.freq_every_3day), 259200000));
        this.items.add(new FrequencyItem(this.context.getString(R.string.freq_every_7day), 604800000));
    }

    public void onClick(View v) {
    }
}
