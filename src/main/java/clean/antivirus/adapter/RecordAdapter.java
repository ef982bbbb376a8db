/*
 * Shows a list of WhiteEntry records, one row per entry, and removes an entry after a confirmation
 * dialog. getView reuses rows through a holder, picks the icon from the entry's type and fills in
 * the name and info text. On confirm, the entry is removed from the same list object the
 * constructor received, so the caller's list changes too, and then the view is notified.
 */
package clean.antivirus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.model.WhiteEntry;
import clean.antivirus.scan.IconCache;
import clean.antivirus.view.dialog.IgnoreRemoveHelper;

import com.phone.cleaner.browser.free.app.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordAdapter extends BaseAdapter {
	private List<WhiteEntry> records;
	private LayoutInflater inflater;
	private DateFormat dateFormat;

	private Activity activity;

	public RecordAdapter(Activity activity, List<WhiteEntry> records) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.records = records;
		// Long date format in the device's default locale, applied to each entry's timestamp.
		dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
	}

	@Override
	public int getCount() {
		return records.size();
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
		View row = convertView;
		RecordHolder rowHolder;
		if (row == null) {
			rowHolder = new RecordHolder();
			row = rowHolder.inflate(R.layout.item_white);
		} else {
			rowHolder = (RecordHolder) row.getTag();
		}
		final WhiteEntry record = records.get(position);
		// Types 2100 and 2110 get fixed file and folder icons. Every other type has its icon
		// loaded by package name through IconCache.
		switch (record.getType()) {
		default:
			IconCache.display(rowHolder.iconView, record.getPackageName(), true);
			break;
		case 2100:
			rowHolder.iconView.setImageResource(R.mipmap.ai_type_file);
			break;
		case 2110:
			rowHolder.iconView.setImageResource(R.mipmap.ai_type_fold);
			break;
		}
		rowHolder.nameView.setText(record.getLabel());
		rowHolder.infoView.setText(dateFormat.format(new Date(record.getTimestamp())));
		rowHolder.infoView.setText(record.getPackageName());
		rowHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener keeps the position from bind time. On click the dialog gets the
				// entry at that index, and on confirm that same index is removed.
				IgnoreRemoveHelper.show(activity, records.get(position), new IgnoreRemoveHelper.IgnoreRemoveListener() {
					@Override
					public void onConfirm() {
						try {
							// Any exception from remove, such as an index past the end, is
							// ignored, and notifyDataSetChanged still runs.
							records.remove(position);
						} catch (Exception e) {
						}
						notifyDataSetChanged();
					}
				});
			}
		});
		
		return row;
	}

	private class RecordHolder {
		LinearLayout itemLayout;

		LinearLayout boxLayout;
		LinearLayout checkLayout;
		ImageView iconView;
		TextView nameView;
		TextView infoView;
		ImageView optionIcon;

		/**
		 * Inflates one row and stores this holder as its tag, which getView reads back from
		 * recycled rows.
		 */
		private View inflate(int resId) {
			View row = inflater.inflate(resId, null);
			boxLayout = row.findViewById(R.id.lay_box);
			itemLayout = row.findViewById(R.id.lay_item);
			checkLayout = row.findViewById(R.id.lay_check);
			iconView = row.findViewById(R.id.iv_ico);
			nameView = row.findViewById(R.id.tv_name);
			infoView = row.findViewById(R.id.tv_info);
			optionIcon = row.findViewById(R.id.iv_opt);
			row.setTag(this);
			return row;
		}
	}
}
