/*
 * Lists follow-up actions shown on a junk or RAM result screen, where each row opens another
 * activity when tapped. The constructor seeds one app manager row. addDeepBoost can later insert a
 * deep boost row at the top, at most once per adapter, and then notifies the list to redraw. Rows
 * come from item_junk_ram_result and are recycled through a ResultItemHolder kept in the view tag.
 */
package clean.antivirus.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.ui.app.AppMgerActivity;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.booster.DeepBoostActivity;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

public class JunkResultAdapter extends BaseAdapter {
    /**
     * Guards addDeepBoost so that repeated calls cannot insert a second deep boost row.
     */
    private boolean deepBoostAdded = false;
    private LayoutInflater inflater;
    private Resources resources;
    private BaseActivity activity;
    private List<ResultItem> items;

    public JunkResultAdapter(BaseActivity ac) {
        super();
        this.activity = ac;
        this.inflater = LayoutInflater.from(activity);
        this.resources = activity.getResources();
        // loadItems must run here because getCount and getView read items without a null check.
        this.loadItems();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResultItemHolder holder;
        View inflated;
        if (convertView == null) {
            holder = new ResultItemHolder();
            inflated = holder.inflateItem(R.layout.item_junk_ram_result);
        } else {
            holder = (ResultItemHolder) convertView.getTag();
            inflated = convertView;
        }
        ResultItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.titleText.setText(item.title);

        // A null tip hides the tip view. Otherwise the tip is parsed with Html.fromHtml so that
        // markup in the string is rendered. Both branches set visibility so a recycled row does
        // not keep the previous row's state.
        if (item.tip == null) {
            holder.tipText.setVisibility(View.GONE);
        } else {
            holder.tipText.setVisibility(View.VISIBLE);
            holder.tipText.setText(Html.fromHtml(item.tip));
        }
        holder.itemBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current screen is finished first, then the row's target is started using the
                // same activity as context. The item is read from items at click time by the
                // captured position.
                activity.finish();
                ResultItem at = items.get(position);
                activity.startActivity(new Intent(activity, at.target));
            }
        });
        return inflated;
    }

    private class ResultItemHolder {
        ImageView icon, indicator;
        TextView titleText, tipText;
        LinearLayout itemBox;

        private View inflateItem(int id){
            View inflated = inflater.inflate(id, null);

            itemBox = inflated.findViewById(R.id.lay_item);
            titleText = inflated.findViewById(R.id.tv_title);
            tipText = inflated.findViewById(R.id.tv_tip);
            icon = inflated.findViewById(R.id.iv_ico);
            indicator = inflated.findViewById(R.id.iv_indicator);

            inflated.setTag(this);
            return inflated;
        }
    }

    /**
     * Holds one row's data: icon resource, title, optional HTML tip and the activity class to
     * open.
     */
    private class ResultItem {
        int iconRes;
        String title, tip;
        Class target;

        public ResultItem(int icon, String t, String tipx, Class to) {
            this.iconRes = icon;
            this.title = t;
            this.tip = tipx;
            this.target = to;
        }
    }

    private void loadItems() {
        items = new ArrayList<ResultItem>();
        items.add(new ResultItem(R.mipmap.i_apk, activity.getString(R.string.app_mgr), activity.getString(R.string.app_mgr_tip), AppMgerActivity.class));
    }

    /**
     * The parameter items is a count that shadows the field, so the list is reached through
     * this.items. A count of 0 or less, or any call after the first insert, changes nothing.
     * Example: addDeepBoost(5) formats 5 into deepboost_tip_format and inserts the row at index 0,
     * moving the app manager row to position 1.
     */
    public void addDeepBoost(final int items) {
        if (items > 0) {
            if (!deepBoostAdded) {
                deepBoostAdded = true;
                String tipText = activity.getString(R.string.deepboost_tip_format, items);
                this.items.add(0, new ResultItem(R.mipmap.i_deepboost, activity.getString(R.string.deepboost),
                        tipText, DeepBoostActivity.class));
                this.notifyDataSetChanged();
            }
        }
    }
}
