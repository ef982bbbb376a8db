/*
 * Renders a FileList of junk nodes as a tree in which only visible nodes are rows. Nodes without a
 * group name can fold and show a child count, while the others open a remove dialog. Each foldable
 * row's check icon comes from its selected size against its total size, and binding writes that
 * result back to the node's select mode. Clicks re-read the node at the row's position, change the
 * FileList and call notifyDataSetChanged, and a check change also calls the fragment's poll.
 */
package clean.antivirus.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.scan.IconCache;
import clean.antivirus.scan.JunkReport;
import clean.antivirus.model.FileNode;
import clean.antivirus.model.FileList;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.RemoveConfirmHelper;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.phone.cleaner.browser.free.app.R;

public class JunkListAdapter extends BaseAdapter {
	/**
	 * Background per tree level, indexed by getLevel(), so levels must stay within 0 to 4.
	 */
	private int[] colors = {
			R.color.w0,
			R.color.w1,
			R.color.w2,
			R.color.w3,
			R.color.w4
	};
	
	private Activity activity;
	private LayoutInflater inflater;
	private Resources resources;
	private PeriodicTaskFragment listener;
	
	private FileList junk;
	
	public JunkListAdapter(Activity activity, FileList junk, PeriodicTaskFragment listener) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.junk = junk;
		this.listener = listener;
		this.resources = this.activity.getResources();
	}
	
	@Override
	public int getCount() {
		return junk.getVisibleCount();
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
		JunkViewHolder holder;
		View returnView;
		
		if (convertView == null) {
			holder = new JunkViewHolder();
			returnView = holder.inflateView();
		} else {
			holder = (JunkViewHolder) convertView.getTag();
			returnView = convertView;
		}
		
		FileNode node = junk.getVisibleNode(position);
		
		// A node of size 0 keeps its row slot but hides its box and skips the rest of the binding.
		if (node.getRecursiveSize() == 0) {
			holder.boxLayout.setVisibility(View.GONE);
			return returnView;
		} else {
			holder.boxLayout.setVisibility(View.VISIBLE);
		}
				
		holder.boxLayout.setBackgroundResource(colors[node.getLevel()]);
		
		//Display icon
		if (node.getName() == null) {
			// Nodes without a name use the expand state code: 1010 and 1020 show an up or down
			// fold arrow, and 2100 and 2110 show a file or folder icon. Named nodes get their icon
			// from IconCache.
			switch (node.getExpandState()) {
				case 1010:
					holder.foldIcon.setImageResource(R.mipmap.i_arrow_u);
					holder.foldIcon.setVisibility(View.VISIBLE);
					holder.icon.setVisibility(View.GONE);
					break;
				case 1020:
					holder.foldIcon.setImageResource(R.mipmap.i_arrow_d);
					holder.foldIcon.setVisibility(View.VISIBLE);
					holder.icon.setVisibility(View.GONE);
					break;
				case 2100:
					holder.foldIcon.setVisibility(View.GONE);
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(R.mipmap.ai_type_file);
					break;
					
				case 2110:
					holder.foldIcon.setVisibility(View.GONE);
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(R.mipmap.ai_type_fold);
					break;
			}
		} else {
			holder.foldIcon.setVisibility(View.GONE);
			holder.icon.setVisibility(View.VISIBLE);
			IconCache.display(holder.icon, node.getName(), true);
		}
		
		// Text shrinks 1.2 per level: level 0 gives 18 and level 4 gives 13.2.
		holder.progress.setTextSize(18.0f - node.getLevel() * 1.2f);
		// A node with no group name is the foldable kind and shows its child count, so a path with
		// 3 children reads "path(3)".
		if(node.getGroupName() == null)
			holder.progress.setText(node.getPath() + "(" + node.getChildCount() + ")");
		else
			holder.progress.setText(node.getPath());
		
		// Level 0 rows have no advice line; deeper rows look up advice by the node's rank.
		if (node.getLevel() == 0) {
			holder.adviceView.setVisibility(View.GONE);
		} else {
			holder.adviceView.setVisibility(View.VISIBLE);
			holder.adviceView.setText(JunkReport.adviceText.get(node.getRank()));
		}
		holder.infoView.setText(SizeFormatter.formatSize(node.getRecursiveSize(), 1));
		
		// Select state 2 shows the progress wheel and removes both click listeners, so the row
		// cannot be toggled or opened.
		if(node.getSelectState() == 2) {
			holder.progressWheel.setVisibility(View.VISIBLE);
			holder.checkIcon.setVisibility(View.GONE);
			holder.checkLayout.setOnClickListener(null);
			holder.boxLayout.setOnClickListener(null);
		} else {
			holder.progressWheel.setVisibility(View.GONE);
			
			if(node.getGroupName() == null) {
				// Zero-size nodes already returned, so equal sizes here mean a nonzero total that
				// is fully selected. For example, 40 of 100 selected gives partial mode 2, and 0
				// of 100 gives mode 0.
				if(node.getSelectedSize() == node.getRecursiveSize()) {
					node.setSelectMode(1);
					holder.checkIcon.setImageResource(R.mipmap.i_checked_all);
				} else if (node.getSelectedSize() > 0) {
					node.setSelectMode(2);
					holder.checkIcon.setImageResource(R.mipmap.i_checked_some);
				} else {
					node.setSelectMode(0);
					holder.checkIcon.setImageResource(R.mipmap.i_checked_un);
				}
			} else {
				// Other nodes show only checked or unchecked, from their stored select mode.
				if(node.getSelectMode() == 1) {
					holder.checkIcon.setImageResource(R.mipmap.i_checked_all);
				} else {
					holder.checkIcon.setImageResource(R.mipmap.i_checked_un);
				}
			}
			
			// Select state 1 hides the check icon but keeps the listeners.
			if(node.getSelectState() == 1) {
				holder.checkIcon.setVisibility(View.GONE);
			} else {
				holder.checkIcon.setVisibility(View.VISIBLE);
			}
			
			holder.checkLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						FileNode theNode = junk.getVisibleNode(position);
						
						// Only state 0 accepts a toggle: mode 1 clears the selection, while mode 0
						// or partial mode 2 selects everything.
						if(theNode.getSelectState() == 0) {
							theNode.setSelected(theNode.getSelectMode() == 1 ? 
									0 : 1);
							// Redraws first so the new check icon shows, then polls the fragment;
							// exceptions are swallowed.
							JunkListAdapter.this.notifyDataSetChanged();
							listener.poll();
						}
					} catch (Exception e) {
					}
				}
			});
			
			holder.boxLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						FileNode theNode = junk.getVisibleNode(position);
						
						// Foldable nodes toggle expansion at this position. Other nodes open the
						// remove dialog with their expand state and are removed from the visible
						// list only when the dialog is applied, though the list redraws either
						// way.
						if(theNode.getGroupName() == null) {
							junk.toggleExpand(position);
							JunkListAdapter.this.notifyDataSetChanged();
						} else {
							RemoveConfirmHelper.show(activity, theNode, theNode.getExpandState(), new RemoveConfirmHelper.RemoveConfirmListener() {
								@Override
								public void onResult(boolean isApply) {
									if(isApply) {
										junk.removeVisibleAt(position);
									}
									JunkListAdapter.this.notifyDataSetChanged();
								}
							});
						}
					} catch (Exception e) {
					}
					
				}
			});
		}
		
		return returnView;
	}
	
	private class JunkViewHolder {
		LinearLayout boxLayout;
    	LinearLayout checkLayout;
    	ImageView foldIcon;
    	ImageView icon;
    	TextView progress;
    	TextView infoView;
    	TextView adviceView;
    	ProgressWheel progressWheel;
    	ImageView checkIcon;
		
		private View inflateView() {
			View rootView = inflater.inflate(R.layout.item_junk, null);	
			
			boxLayout = rootView.findViewById(R.id.lay_box);
			checkLayout = rootView.findViewById(R.id.lay_check);
			foldIcon = rootView.findViewById(R.id.iv_fold);
			icon = rootView.findViewById(R.id.iv_ico);
			progress = rootView.findViewById(R.id.tv_name);
			infoView = rootView.findViewById(R.id.tv_info);
			adviceView = rootView.findViewById(R.id.tv_advice);
			progressWheel = rootView.findViewById(R.id.v_progress);
			checkIcon = rootView.findViewById(R.id.iv_check);
			
			rootView.setTag(this);
			return rootView;
		}
	}
}
