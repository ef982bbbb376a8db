/*
 * Backs a four-row about menu. The constructor fills a fixed list of titles and optional tips, and
 * getView binds each row through a recycled holder. A click acts by the row's position: 0 shares a
 * market link, 1 opens the market page, and 2 and 3 open a bundled HTML page in H5Activity with
 * title and URL extras. The click switch relies on the row order set in loadItems, so adding or
 * reordering items means changing both places.
 */
package clean.antivirus.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.RuntimeConfig;
import clean.antivirus.ui.other.H5Activity;
import clean.antivirus.util.IntentUtil;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

public class AboutMenuAdapter extends BaseAdapter {
	private BaseActivity activity;
	private LayoutInflater inflater;
	private Resources resources;
	/**
	 * Filled once by loadItems from the constructor; its order is the position order that the
	 * click handler's switch expects.
	 */
	private List<MenuItem> items = new ArrayList<AboutMenuAdapter.MenuItem>(); 
	
	public AboutMenuAdapter(BaseActivity activity) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.resources = activity.getResources();
		
		loadItems();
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
		final MenuHolder holder;
		View returnView;
		
		// A new row view carries its holder as a tag, and a recycled one returns that same holder,
		// so only the binding below runs again.
		if (convertView == null) {
			holder = new MenuHolder();
			returnView = holder.inflateView(R.layout.item_subtext_nav);
		} else {
			holder = (MenuHolder) convertView.getTag();
			returnView = convertView;
		}
		
		MenuItem item = items.get(position);
		holder.titleView.setText(item.title);			
		
		// An item built with info id 0 keeps a null tip, so its second line is hidden;
		// Html.fromHtml(...).toString() drops any markup and keeps only the text.
		if (item.tip == null) {
			holder.infoView.setVisibility(View.GONE);
		} else {
			holder.infoView.setText(Html.fromHtml(item.tip).toString());
			holder.infoView.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on every bind, so a recycled view always acts on the position
		// it now shows.
		holder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (position) {
					case 0:		
						//Share with friends
						IntentUtil.shareText(activity, resources.getString(R.string.share_with_friends), "market://details?id=" + RuntimeConfig.extraPath); 
						break;
					case 1:
						//Rate at
						IntentUtil.openMarket(activity, RuntimeConfig.extraPath);
						break;
					case 2:							//Term of use
						Intent intent = new Intent(activity, H5Activity.class);
						intent.putExtra("TITLE", resources.getString(R.string.terms_of_use));
						intent.putExtra("URL", "file:///android_asset/use.htm");
						activity.startActivity(intent);
						break;
					case 3:							//Privacy policy
						Intent intent2 = new Intent(activity, H5Activity.class);
						intent2.putExtra("TITLE", resources.getString(R.string.privacy_policy));
						intent2.putExtra("URL", "file:///android_asset/policy.htm");
						activity.startActivity(intent2);
						break;
				}				
			}
		});
		return returnView;
	}
	
	private class MenuItem {
		String title;
		String tip;
		
		public MenuItem(int titleId, int infoId) {
			title = resources.getString(titleId);
			// Only positive ids are looked up; 0 marks an item with no tip.
			if (infoId > 0)
				tip = resources.getString(infoId);
		}
	}
	
	private void loadItems() {
		items.add(new MenuItem(R.string.share_with_friends, 0));
		items.add(new MenuItem(R.string.rate_at, R.string.rate_at_tip));
		items.add(new MenuItem(R.string.terms_of_use, 0));
		items.add(new MenuItem(R.string.privacy_policy, 0));
	}
	
	private class MenuHolder {
		LinearLayout itemLayout;
		ImageView indicator;
		TextView titleView;
		TextView infoView;
		
		private View inflateView(int layout) {
			View rootView = inflater.inflate(layout, null);
			itemLayout = rootView.findViewById(R.id.lay_item);
			indicator = rootView.findViewById(R.id.iv_indicator);
			titleView = rootView.findViewById(R.id.tv_title);
			infoView = rootView.findViewById(R.id.tv_info);
			rootView.setTag(this);
			return rootView;
		}
	}
}
