/*
 * Lists the child nodes of one FileNode as app rows, each with an icon, the node's path as the
 * name, a size, and a second line chosen by the mode given to the constructor. getView reads
 * children straight from the parent node by position, so changes go through that node and need
 * notifyDataSetChanged. A row click records its position in the node's expand state and hands the
 * node and this adapter to UninstallHelper.
 */
package clean.antivirus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.scan.IconCache;
import clean.antivirus.model.FileNode;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.UninstallHelper;

import com.phone.cleaner.browser.free.app.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class AppListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private FileNode info;
	/**
	 * Picks the info line: 0 shows the version summary, 1 and 2 a date, and 3 a frequency count;
	 * with any other value the text keeps whatever the recycled view held.
	 */
	private int mode;
	
	public static FileNode appInfo;
	
	private DateFormat dateFormat = null;
	
	public AppListAdapter(Activity activity, FileNode info, int mode) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.info = info;
		this.mode = mode;
		// Long date style in the device locale, created once and reused for every row.
		dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
	}
	
	@Override
	public int getCount() {
		return info.getChildCount();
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
		AppViewHolder holder;
		View returnView;
		
		if (convertView == null) {
			holder = new AppViewHolder();
			returnView = holder.inflateView();
		} else {
			holder = (AppViewHolder) convertView.getTag();
			returnView = convertView;
		}
		
		final FileNode node = (FileNode) info.getChildren().get(position);
		
		// Select state 3 hides the whole box, but the row still takes its slot in the list.
		if (node.getSelectState() == 3) {
			holder.boxLayout.setVisibility(View.GONE);
		} else {
			holder.boxLayout.setVisibility(View.VISIBLE);
		}
		
		holder.divider.setVisibility(View.GONE);
		IconCache.displayIcon(holder.icon, node.getName(), true);
		
		// The name size shrinks 1.5 per level: level 0 gives 18 and level 2 gives 15.
		holder.nameView.setTextSize(18.0f - node.getLevel()*1.5f);
		holder.nameView.setText(node.getPath());
		
		holder.infoView.setVisibility(View.VISIBLE);
		switch (mode) {
			case 0:
				holder.infoView.setText(activity.getString(R.string.ver) + " " + node.getSummary());
				break;
			case 1:
				// In this mode the value from getFileSize() is formatted as a date, which Date
				// reads as milliseconds since the epoch.
				holder.infoView.setText(dateFormat.format(new Date(node.getFileSize())));
				break;
			case 2:
				holder.infoView.setText(dateFormat.format(new Date(node.getAllocatedSize())));
				break;
			case 3:
				// A priority of 0 hides the line instead of showing a zero count.
				if (node.getPriority() == 0) {
					holder.infoView.setVisibility(View.GONE);
				} else {
					String tip = activity.getResources().getString(R.string.app_freq);
					holder.infoView.setText(tip + ": " + node.getPriority());
				}
				break;
		}
		
		
		// The size comes back from SizeFormatter in parts, which are joined here without a
		// separator.
		final String[] states = SizeFormatter.formatSizeParts(node.getRecursiveSize(), 1);
		holder.sizeView.setText(states[0] + states[1]);
		
		holder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the row position in the node's expand state before the dialog gets the
				// node and this adapter.
				node.setExpandState(position); 
				UninstallHelper.show(activity, AppListAdapter.this, node);
			}
		});
		return returnView;
	}
	
	private class AppViewHolder {
		View divider;
		LinearLayout boxLayout;		
    	LinearLayout itemLayout;
    	LinearLayout checkLayout;
    	
    	ImageView icon;
    	TextView nameView;
    	TextView infoView;
    	TextView sizeView;
    	ImageView optionIcon;
		
		private View inflateView() {
			View rootView = inflater.inflate(R.layout.item_app, null);	
			
			divider = rootView.findViewById(R.id.v_line);
			boxLayout = rootView.findViewById(R.id.lay_box);
			itemLayout = rootView.findViewById(R.id.lay_item);
			checkLayout = rootView.findViewById(R.id.lay_check);
			icon = rootView.findViewById(R.id.iv_ico);
			nameView = rootView.findViewById(R.id.tv_name);
			infoView = rootView.findViewById(R.id.tv_info);
			sizeView = rootView.findViewById(R.id.tv_len);
			optionIcon = rootView.findViewById(R.id.iv_opt);
			
			rootView.setTag(this);
			return rootView;
		}
	}
}
