/*
 * Lists app nodes from FileResults, each with a check box and a remove action. Checking or
 * unchecking an app flips its select mode and moves its package name out of or into the protected
 * set in PackageLists, so a checked app is one that is not protected. A row click opens the remove
 * dialog and, when the dialog is applied, drops that row from the shared list.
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

import clean.antivirus.scan.IconCache;
import clean.antivirus.model.FileNode;
import clean.antivirus.model.PackageLists;
import clean.antivirus.model.FileResults;
import clean.antivirus.view.dialog.RemoveConfirmHelper;

import com.phone.cleaner.browser.free.app.R;

/**
 * Rows come from the shared static FileResults.results, so any change to that list must be
 * followed by notifyDataSetChanged.
 */
public class SimpleAppAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	
	public SimpleAppAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return FileResults.getResultCount();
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
		SimpleAppHolder holder;
		
		View returnView;
		if (convertView == null) {
			holder = new SimpleAppHolder();
			returnView = holder.inflateView(R.layout.item_app_simple);
		} else {
			holder = (SimpleAppHolder) convertView.getTag();
			returnView = convertView;
		}
		
		final FileNode node = FileResults.results.get(position);
		
		// Only the first row shows the divider; the others hide it explicitly because views are
		// recycled.
		if (position == 0) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		IconCache.display(holder.icon, node.getName(), true);
		holder.nameView.setText(node.getPath());
		
		// Mode 1 shows as checked, and any other mode shows as unchecked.
		if (node.getSelectMode() == 1) {
			holder.optionIcon.setImageResource(R.mipmap.i_checked_all);
		} else {
			holder.optionIcon.setImageResource(R.mipmap.i_checked_un); 
		}
		holder.optLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks the node up again at click time; an unchecked app becomes checked and is
				// unprotected, and a checked one becomes unchecked and is protected.
				FileNode selectedNode = FileResults.results.get(position);
				if (selectedNode.getSelectMode() == 1) {
					selectedNode.setSelectMode(0);
					PackageLists.protect(selectedNode.getName());
				} else {
					selectedNode.setSelectMode(1);
					PackageLists.unprotect(selectedNode.getName());
				}
				// Prints the protected set to standard output after each toggle.
				System.out.println("CheckAppList=" + PackageLists.protectedPackages);
				SimpleAppAdapter.this.notifyDataSetChanged();
			}
		});
		
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final FileNode theNode = FileResults.results.get(position);
				
				// Passes the fixed code 2120 to the dialog, where JunkListAdapter passes the
				// node's expand state.
				RemoveConfirmHelper.show(activity, theNode, 2120, new RemoveConfirmHelper.RemoveConfirmListener() {
					@Override
					public void onResult(boolean isApply) {
						if (isApply) {
							// Removal happens only when the dialog is applied and the list is not
							// empty; the adapter redraws whether or not anything was removed.
							if (FileResults.getResultCount() > 0) {
								FileResults.results.remove(position);
							}							
						}
						SimpleAppAdapter.this.notifyDataSetChanged();
					}					
				});
			}
		});
		return returnView;
	}
	
	private class SimpleAppHolder {
		View divider;
		LinearLayout itemLayout;
		LinearLayout optLayout;
		
    	ImageView icon;
    	TextView tipView;
    	TextView nameView;
    	ImageView optionIcon;
		
		private View inflateView(int layoutId) {
			View rootView = inflater.inflate(layoutId, null);	
			
			divider = rootView.findViewById(R.id.v_line);
			itemLayout = rootView.findViewById(R.id.lay_item);
			optLayout = rootView.findViewById(R.id.lay_opt);
			icon = rootView.findViewById(R.id.iv_ico);
			tipView = rootView.findViewById(R.id.tv_app_tip);
			nameView = rootView.findViewById(R.id.tv_name);
			optionIcon = rootView.findViewById(R.id.iv_opt);
			
			rootView.setTag(this);
			return rootView;
		}
	}
}
