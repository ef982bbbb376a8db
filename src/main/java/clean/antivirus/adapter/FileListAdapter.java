/*
 * Shows a directory listing of ScanItem rows for a FileBrowserFragment. Each row gets a type icon,
 * a created date or a back label, and a size. Clicking a directory or the parent entry asks the
 * fragment to load that path, and any other item opens a file info dialog. The adapter holds the
 * list the fragment passed in, so changes to that list show only after notifyDataSetChanged.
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

import clean.antivirus.scan.FileTypes;
import clean.antivirus.model.ScanItem;
import clean.antivirus.ui.file.FileBrowserFragment;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.FileInfoHelper;

import com.phone.cleaner.browser.free.app.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileListAdapter extends BaseAdapter {
	private FileBrowserFragment listener;
	private Activity activity;
	private LayoutInflater inflater;
	private List<ScanItem> files;
	
	private DateFormat dateFormat;
	/**
	 * Localized prefix, read once and put before each row's formatted date.
	 */
	private String createdPrefix;
	
	public FileListAdapter(FileBrowserFragment listener, Activity activity, List<ScanItem> files) {
		super();
		this.listener = listener;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.files = files;
		this.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
		this.createdPrefix = this.activity.getString(R.string.file_create_at);
	}
	
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileViewHolder holder;
		View returnView;
		
		if (convertView == null) {
			holder = new FileViewHolder();
			returnView = holder.inflateView(R.layout.item_file);
		} else {
			holder = (FileViewHolder) convertView.getTag();
			returnView = convertView;
		}
		
		// A position at or past the list size returns the view unbound instead of throwing.
		if (position >= files.size()) {
			return returnView;
		}
		
		ScanItem file = files.get(position);
		
		holder.nameView.setText(file.getName());
		
		try {
			// The item's state keys the icon table; any exception here is swallowed and leaves the
			// icon as it was.
			holder.icon.setImageResource(FileTypes.typeIcons.get(file.getState()));
		} catch (Exception e) {
		}
		
		// State 3 is the parent entry, so it shows the back label instead of a date.
		if (file.getState() == 3) {
			holder.info1View.setText(R.string.back_parent);
		} else {
			holder.info1View.setText(createdPrefix + dateFormat.format(new Date(file.getTimestamp())));
		}
		
		// Counts of 0 or less show "--" instead of a size.
		holder.info2View.setText(file.getBytesDone() > 0 ? SizeFormatter.formatSize(file.getBytesDone(), 1) : "--");
		holder.itemLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up again at click time and the position is rechecked, because
				// the list can change between binding and the click; exceptions are swallowed.
				try {
					if (position >= files.size())
						return;

					ScanItem theFile = files.get(position);
					// 2 = directory, 3 = parent entry
					if (theFile.getState() == 2 || theFile.getState() == 3) {
						// The state travels with the path, so loadDirectory receives either 2 or
						// 3.
						listener.loadDirectory(theFile.getPath(), theFile.getState());
					} else {
						FileInfoHelper.show(activity, theFile.getName(), theFile.getPath());
					}
				} catch (Exception e) {
				}
			}
		});
		
		return returnView;
	}
	
	private class FileViewHolder {
		LinearLayout itemLayout;		
    	LinearLayout optLayout;
		View divider;
    	TextView nameView;
    	TextView info1View;
    	TextView info2View;
    	ImageView icon;
    	ImageView optionIcon;
		
		private View inflateView(int layout) {
			View rootView = inflater.inflate(layout, null);
			
			divider = rootView.findViewById(R.id.v_line);
			itemLayout = rootView.findViewById(R.id.lay_item);
			optLayout = rootView.findViewById(R.id.lay_opt);
			nameView = rootView.findViewById(R.id.tv_name);
			info1View = rootView.findViewById(R.id.tv_info1);
			info2View = rootView.findViewById(R.id.tv_info2);
			icon = rootView.findViewById(R.id.iv_ico);
			optionIcon = rootView.findViewById(R.id.iv_opt);
			
			rootView.setTag(this);
			return rootView;
		}
	}
}
