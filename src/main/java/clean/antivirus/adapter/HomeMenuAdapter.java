/*
 * Builds the fixed ten-row side menu for HomeActivity and binds each row to the item_more layout.
 * The constructor fills items once through loadItems. getView then reads a TabInfo by position and
 * styles the row from its flags, icon code and text settings. It also wires a click that starts
 * the row's target activity and then calls openMenu on the same HomeActivity. Rows are recycled
 * through a MenuItemHolder stored in each view's tag.
 */
package clean.antivirus.adapter;

import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.DeepBoostActivity;
import clean.antivirus.ui.booster.VirusesActivity;
import clean.antivirus.ui.other.AboutActivity;
import clean.antivirus.ui.other.PhoneinfoActivity;
import clean.antivirus.ui.other.RateusActivity;
import clean.antivirus.ui.other.SettingsActivity;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private HomeActivity activity;
    /**
     * Assigned only in loadItems during construction, so getCount always reports the ten rows
     * added there.
     */
    private List<TabInfo> items;

    public HomeMenuAdapter(HomeActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // loadItems must run here because getCount and getView read items without a null check. It
        // also reads strings and colors through activity, so activity has to be set first.
        this.loadItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object or stable id; getView reads items directly by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemHolder holder;
        View inflated;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is stored as the view tag. Otherwise the tag written by inflateItem is cast back,
        // which relies on every row coming from item_more.
        if (convertView == null) {
            holder = new MenuItemHolder();
            inflated = holder.inflateItem(R.layout.item_more);
        } else {
            holder = (MenuItemHolder) convertView.getTag();
            inflated = convertView;
        }


        final TabInfo tab = items.get(position);

        // 0 = plain item, 1 = group header, 2 = last item of a group
        switch (tab.flags){
            // Every case sets both the top line and the bold state, because a recycled view may
            // still carry a header's styling. Plain rows and last-of-group rows render the same. A
            // flags value outside 0 to 2 leaves whatever styling the recycled view had.
            case 0:
                holder.topLine.setVisibility(View.GONE);
                holder.nameText.getPaint().setFakeBoldText(false);

                break;
            case 1:
                holder.topLine.setVisibility(View.VISIBLE);
                holder.nameText.getPaint().setFakeBoldText(true);

                break;

            case 2:
                holder.topLine.setVisibility(View.GONE);
                holder.nameText.getPaint().setFakeBoldText(false);

                break;
        }

        // code holds a drawable id, and 0 marks a header row. A header hides the icon and gets a
        // transparent background instead of the touch drawable. For example, the optimizer header
        // passes 0, while the CPU cooler row passes R.mipmap.i_cpucooler.
        if (tab.code > 0){
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(tab.code);
            holder.itemBox.setBackgroundResource(R.drawable.lay_trans_lidrak_s);
        }else {
            holder.icon.setVisibility(View.GONE);
            holder.itemBox.setBackgroundResource(R.color.trans);
        }
        bindText(holder.nameText, tab.extra);

        // A new listener is set on every bind so that the captured tab matches the row currently
        // shown by a recycled view. Header rows have a null target, so tapping them does nothing.
        holder.itemBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.target != null){
                    activity.startActivity(new Intent(activity, tab.target));
                    activity.openMenu();
                }
            }
        });
        return inflated;
    }

    /**
     * Applies a TabExtra to a TextView: text as the label, the field named size as the text color,
     * and scale as the size in sp (13 for headers, 16 for entries).
     */
    private void bindText(TextView tv, TabInfo.TabExtra te){
        tv.setText(te.text);
        tv.setTextColor(te.size);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, te.scale);
    }

    /**
     * Rows are added in display order as three groups, each a header (flag 1, color w4, 13 sp, no
     * icon or target) followed by entries (color w0, 16 sp). Example: the useful_tool header is
     * followed by phoneinfo with flag 2 as that group's only entry.
     */
    private void loadItems(){
        items = new ArrayList<TabInfo>();
        int w0 = activity.getResources().getColor(R.color.w0);
        int w4 = activity.getResources().getColor(R.color.w4);

        //优化提速
        items.add(new TabInfo(0, new TabInfo.TabExtra(activity.getString(R.string.optimizer),
                w4, 13), null, 1));
        items.add(new TabInfo(R.mipmap.i_cpucooler, new TabInfo.TabExtra(activity.getString(R.string.cpucooler),
                w0, 16), CpuCoolActivity.class, 0));
        items.add(new TabInfo(R.mipmap.i_deepboost, new TabInfo.TabExtra(activity.getString(R.string.deepboost),
                w0, 16), DeepBoostActivity.class, 0));
        items.add(new TabInfo(R.mipmap.i_safe, new TabInfo.TabExtra(activity.getString(R.string.virus_scan),
                w0, 16), VirusesActivity.class, 0));

        items.add(new TabInfo(0, new TabInfo.TabExtra(activity.getString(R.string.useful_tool),
                w4, 13), null, 1));
        items.add(new TabInfo(R.mipmap.i_phoneinfo, new TabInfo.TabExtra(activity.getString(R.string.phoneinfo),
                w0, 16), PhoneinfoActivity.class, 2));

        items.add(new TabInfo(0, new TabInfo.TabExtra(activity.getString(R.string.more),
                w4, 13), null, 1));
        items.add(new TabInfo(R.mipmap.i_settings, new TabInfo.TabExtra(activity.getString(R.string.settings),
                w0, 16), SettingsActivity.class, 0));
        items.add(new TabInfo(R.mipmap.i_safe, new TabInfo.TabExtra(activity.getString(R.string.rate_at),
                w0, 16), RateusActivity.class, 0));
        items.add(new TabInfo(R.mipmap.i_launcher, new TabInfo.TabExtra(activity.getString(R.string.about_screen_title),
                w0, 16), AboutActivity.class, 2));
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById on each bind.
     */
    private class MenuItemHolder {
        ImageView icon;
        TextView nameText, valueText;
        LinearLayout itemBox;
        View topLine, bottomLine;

        /**
         * Inflates without a parent, looks up the children by id, and stores the holder as the
         * view's tag for getView to cast back.
         */
        View inflateItem(int id){
            View inflated = inflater.inflate(id, null);
            icon = inflated.findViewById(R.id.iv_ico);
            itemBox = inflated.findViewById(R.id.lay_item);
            topLine = inflated.findViewById(R.id.v_top);
            bottomLine = inflated.findViewById(R.id.v_bottom);
            nameText = inflated.findViewById(R.id.tv_name);
            valueText = inflated.findViewById(R.id.tv_value);
            inflated.setTag(this);
            return inflated;
        }

    }
}
