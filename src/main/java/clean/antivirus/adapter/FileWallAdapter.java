/*
 * Backs a list view of scanned files grouped by folder, drawing each row from a ScanTree by
 * position. getView recycles one row layout through a holder and, depending on the node at that
 * position, shows a folder header, a file entry or an empty row. Click handlers call selection
 * methods on tree nodes and then ask the owning BaseListActivity to refresh, so rows are rebuilt
 * from the updated tree. Header and item rows share the checkIcons array to turn a node's
 * selection state into an icon.
 */
package clean.antivirus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.model.FolderNode;
import clean.antivirus.model.ScanTree;
import clean.antivirus.scan.FileTypes;
import clean.antivirus.ui.base.BaseListActivity;
import clean.antivirus.view.dialog.FileInfoHelper;

import com.phone.cleaner.browser.free.app.R;

public class FileWallAdapter extends BaseAdapter {
	/**
	 * Indexed by getSelectState(): 0 is the unchecked icon, 1 all checked and 2 partly checked.
	 * Any state outside 0..2 would throw ArrayIndexOutOfBoundsException.
	 */
	public static final int[] checkIcons = new int[]{R.mipmap.i_checked_un, R.mipmap.i_checked_all, R.mipmap.i_checked_some};
	protected LayoutInflater inflater;
	protected BaseListActivity activity;
	private ScanTree wallData;

	public FileWallAdapter(BaseListActivity activity, ScanTree wallData) {
		this.activity = activity;
		this.wallData = wallData;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// The row count is the tree's file count, not a list size. When getItemAt returns null for
		// a position, getView returns the row without rebinding it.
		return wallData.stats.fileCount;
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; getView reaches each row's data through
		// wallData.getItemAt instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// this is called per row in the list
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		FileRowHolder holder;

		// A row is inflated only when the list has none to recycle. The holder kept as the row's
		// tag saves repeating the findViewById lookups.
		if (row == null) {
			holder = new FileRowHolder();
			row = holder.inflate(R.layout.item_wall_1);
		} else {
			holder = (FileRowHolder) row.getTag();
		}
		final FolderNode node = wallData.getItemAt(position);

		if (node == null) { return row; }

		// render either a folder label, an item, or an empty row
		if (node.kind == 2) {
			// Both boxes get their visibility set on every branch, because a recycled row may
			// still show the other kind of content.
			holder.itemBox.setVisibility(View.GONE);
			holder.labelBox.setVisibility(View.VISIBLE);
			bindFolderRow(holder, node);
		} else if (node.childCount() == 0) {
			// A node that is not kind 2 and has no children hides both boxes, leaving an empty
			// row.
			holder.labelBox.setVisibility(View.GONE);
			holder.itemBox.setVisibility(View.GONE);
		} else {
			holder.labelBox.setVisibility(View.GONE);
			holder.itemBox.setVisibility(View.VISIBLE);
			bindItemRow(holder, node);
		}
		return row;
	}
	
	private void bindFolderRow(FileRowHolder holder, final FolderNode node){
		// The header text is the node's own path, but size, arrow and check state all come from
		// the parent, so a null parent would throw NullPointerException here.
		final FolderNode parent = node.parent;
		
		// title
		holder.labelText.setText(node.path);
		
		// info label
		holder.infoText.setText(parent.stats.formatBytes(1));
		
		// <u> = up arrow, <d> = down arrow
		holder.foldIcon.setImageResource(parent.hasChanged() ? R.mipmap.i_arrow_u : R.mipmap.i_arrow_d);
		
		// unchecked/checked/partially checked icon
		holder.checkIcon.setImageResource(checkIcons[parent.getSelectState()]);
		holder.checkIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The header checkbox acts on the parent node and passes the whole tree along; the
				// refresh redraws all visible rows so their checks stay in step.
				parent.selectAll(wallData);
				// refresh
				activity.refreshList();
			}
		});

		holder.foldBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				node.parent.toggleSelection(wallData);
				// refresh
				activity.refreshList();
			}
		});
	}

	private void bindItemRow(FileRowHolder holder, final FolderNode node) {
		// Only the first child of an item node is drawn. The icon, labels, size and checkbox all
		// describe that child.
		final FolderNode child = node.getChild(0);

		if (child != null) {
			// row icon
			try {
				// The icon is looked up by the child's kind. A missing entry or a bad resource
				// throws, which is swallowed here, so the recycled view keeps its previous icon.
				holder.iconView.setImageResource(FileTypes.typeIcons.get(child.kind));
			} catch (Exception e) { }

			// row label
			holder.nameText.setText(child.path);

			holder.infoSubText.setText(child.name);

			holder.countText.setText(child.stats.formatBytes(1));

			// an icon showing if item is selected or not
			holder.checkItemIcon.setImageResource(checkIcons[child.getSelectState()]);
			holder.checkItemIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The toggle applies to the child node, not to the row node, before the list
					// is refreshed.
					child.toggleChildren(wallData);
					// refresh list
					activity.refreshList();
				}
			});

			// show detail dialog about this file
			holder.itemBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping anywhere in the item box opens a dialog with the child's path and
					// name.
					FileInfoHelper.show(activity, child.path, child.name);
				}
			});
		}
	}

	/**
	 * Holds views for both row kinds from one layout, because getView switches between them by
	 * visibility.
	 */
	private class FileRowHolder{
		LinearLayout foldBox;
		LinearLayout labelBox;
		TextView labelText;
		TextView infoText;
		ImageView foldIcon;
		ImageView checkIcon;

		LinearLayout itemBox;
		ImageView iconView;
		TextView nameText;
		TextView infoSubText;
		TextView countText;

		ImageView checkItemIcon;

		View lineView;
		public View inflate(int layoutId){
			View row = inflater.inflate(layoutId, null);
			foldBox = row.findViewById(R.id.lay_fold);
			labelBox = row.findViewById(R.id.lay_labelbox);
			labelText = row.findViewById(R.id.tv_label);
			infoText = row.findViewById(R.id.tv_info);
			foldIcon = row.findViewById(R.id.iv_fold);
			checkIcon = row.findViewById(R.id.iv_check);
			itemBox = row.findViewById(R.id.lay_itembox);
			iconView = row.findViewById(R.id.iv_ico);
			nameText = row.findViewById(R.id.tv_name);
			infoSubText = row.findViewById(R.id.tv_info_sub);
			countText = row.findViewById(R.id.tv_info_count);
			checkItemIcon = row.findViewById(R.id.iv_check_item);
			lineView = row.findViewById(R.id.v_line);
			// Storing the holder as the tag is what lets getView recover it from a recycled row.
			row.setTag(this);
			return row;
		}
	}
}
