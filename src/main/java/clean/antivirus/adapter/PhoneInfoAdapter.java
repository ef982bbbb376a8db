/*
 * Shows a caller-supplied list of ItemPair rows as name and value pairs, styled as grouped cards.
 * getView takes the card shape and bold state from item.index and shows a divider and arrow
 * according to item.extra. It binds both texts from Detail objects, and on tap starts an activity
 * using the item's label as an Intent action. Holders kept in the view tag let recycled rows skip
 * view lookups.
 */
package clean.antivirus.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.model.ItemPair;

import com.phone.cleaner.browser.free.app.R;

import java.util.List;

public class PhoneInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ItemPair> items;
    private Context context;

    public PhoneInfoAdapter(Context cx, List<ItemPair> cr) {
        this.context = cx;
        this.inflater = LayoutInflater.from(cx);
        // The caller's list reference is kept as is, so the caller owns it. Changes to it appear
        // only when the list is redrawn.
        this.items = cr;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        PhoneInfoHolder holder;
        View inflated;
        if (convertView == null) {
            holder = new PhoneInfoHolder();
            inflated = inflater.inflate(R.layout.item_phone_info, null);
            holder.box = inflated.findViewById(R.id.lay_box);
            holder.topLine = inflated.findViewById(R.id.v_top);
            holder.line = inflated.findViewById(R.id.v_line);
            holder.nameText = inflated.findViewById(R.id.tv_name);
            holder.valueText = inflated.findViewById(R.id.tv_value);
            holder.optIcon = inflated.findViewById(R.id.iv_opt);
            inflated.setTag(holder);
        } else {
            holder = (PhoneInfoHolder) convertView.getTag();
            inflated = convertView;
        }

        final ItemPair item = items.get(position);
        // index 1 starts a card with a bold name, a visible top line and a rounded top background.
        // 2 ends a card with a rounded bottom, and 0 is a middle row on the plain w0 color. Any
        // other value leaves the recycled row's styling in place.
        switch (item.index) {
            case 0:
                holder.nameText.getPaint().setFakeBoldText(false);
                holder.topLine.setVisibility(View.GONE);
                holder.box.setBackgroundResource(R.color.w0);
                break;

            case 1:
                holder.nameText.getPaint().setFakeBoldText(true);
                holder.topLine.setVisibility(View.VISIBLE);
                holder.box.setBackgroundResource(R.drawable.lay_radius_top_s);
                break;
            case 2:
                holder.nameText.getPaint().setFakeBoldText(false);
                holder.topLine.setVisibility(View.GONE);
                holder.box.setBackgroundResource(R.drawable.lay_radius_bottom);
                break;
        }

        // extra 1 marks a tappable row with a divider and a right arrow, and 0 hides both.
        switch (item.extra) {
            case 0:
                holder.line.setVisibility(View.GONE);
                holder.optIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.line.setVisibility(View.VISIBLE);
                holder.optIcon.setVisibility(View.VISIBLE);
                holder.optIcon.setImageResource(R.mipmap.i_arrow_r);
                break;
        }
        bindText(holder.nameText, item.first);
        bindText(holder.valueText, item.second);

        holder.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // label is used as an Intent action string, and a null label leaves the row inert.
                // Any exception from startActivity, such as no activity handling that action, is
                // swallowed, so the tap does nothing.
                if (item.label != null) {
                    try {
                        context.startActivity(new Intent(item.label));
                    } catch (Exception e) {}
                }
            }
        });
        return inflated;
    }

    /**
     * Same pattern as the other adapters: name as the text, count as the text color, ratio as the
     * size in sp.
     */
    private void bindText(TextView tv, ItemPair.Detail te) {
        tv.setText(te.name);
        tv.setTextColor(te.count);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, te.ratio);
    }

    private class PhoneInfoHolder {
        LinearLayout box;
        TextView nameText;
        TextView valueText;
        ImageView optIcon;
        View topLine, line;
    }
}
