/*
 * Backs a list view of scanned photos grouped by folder, where each row from a ScanTree is either
 * a folder header or a strip of up to three thumbnails. It extends ScrollAwareAdapter and uses the
 * inherited idle flag to choose how thumbnails load with Universal Image Loader. While idle it
 * uses loadImage guarded by a view tag; otherwise it uses displayImage through an ImageViewAware.
 * Header and thumbnail clicks call selection methods on tree nodes and then ask the
 * BaseListActivity to refresh, so rows are rebuilt from the updated tree.
 */
package clean.antivirus.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import clean.antivirus.model.FolderNode;
import clean.antivirus.model.ScanTree;
import clean.antivirus.ui.base.BaseListActivity;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.view.dialog.AlertHelper;

import com.phone.cleaner.browser.free.app.R;

public class PhotoWallAdapter extends ScrollAwareAdapter {
	/**
	 * Indexed by getSelectState(): 0 unchecked, 1 all checked, 2 partly checked.
	 */
	public static final int[] checkIcons = new int[]{R.mipmap.i_checked_un, R.mipmap.i_checked_all, R.mipmap.i_checked_some};
	private DisplayImageOptions imageOptions;
	private ImageSize imageSize;
	protected BaseListActivity listActivity;
	private ScanTree wallData;

	public PhotoWallAdapter(BaseListActivity activity, ScanTree wallData, AbsListView scrollListView){
		super(activity, scrollListView);
		this.listActivity = activity;
		this.wallData = wallData;
		this.listView = scrollListView;
		// The target size is 40 dp converted to pixels in both directions, so the loader decodes a
		// reduced bitmap instead of the full photo.
		imageSize = new ImageSize(DisplayUtil.dpToPx(40.0F), DisplayUtil.dpToPx(40.0F));
		// Images come from file URIs, and only the memory cache is kept. RGB_565 uses 2 bytes per
		// pixel against 4 for ARGB_8888 and drops alpha.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		// The row count is the tree's file count. getItemAt maps each position to a node, and a
		// null node leaves the row as it is.
		return wallData.stats.fileCount;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PhotoRowHolder holder;
		
		// A row is inflated only when none can be recycled. bindViews stores the holder as the tag
		// for later reuse.
		if(row == null){
			holder = new PhotoRowHolder();
			row = holder.bindViews(inflater.inflate(R.layout.item_photo_wall, null));
		}else{
			holder = (PhotoRowHolder) row.getTag();
		}
		final FolderNode node = wallData.getItemAt(position);
		
		if(node == null){ return row; }
		
		if (node.kind == 2) {
			// The spacer is hidden only for a header at position 0, so the first group starts at
			// the top and later groups are separated.
			holder.spaceView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			holder.picBox.setVisibility(View.GONE);
			holder.labelBox.setVisibility(View.VISIBLE);
			bindFolderRow(holder, node);
		} else if (node.childCount() == 0) {
			holder.labelBox.setVisibility(View.GONE);
			holder.picBox.setVisibility(View.GONE);
		} else {
			holder.labelBox.setVisibility(View.GONE);
			holder.picBox.setVisibility(View.VISIBLE);
			bindPhotoRow(holder, node);
		}
		
		// Runs for every row kind and shows the node path, the parent's child count and the node's
		// own child count. It reads node.parent, so a node without a parent would throw here.
		holder.countText.setText(node.path +": P=" + node.parent.childCount() + ", S=" + node.childCount());

		return row;
	}
	
	/**
	 * Static because it needs no adapter state. Its three arrays hold the slots pic0 to pic2 at
	 * the same index i that bindPhotoRow uses.
	 */
	private static class PhotoRowHolder {		
		View spaceView;
		
		LinearLayout foldBox;
		LinearLayout labelBox;
		TextView labelText;
		TextView infoText;
		ImageView checkIcon;
		ImageView foldIcon;

		LinearLayout picBox;
		RelativeLayout[] picLayouts = new RelativeLayout[3];
		ImageView[] picImages = new ImageView[3];
		ImageView[] picChecks = new ImageView[3];
		
		TextView countText;
		
		View lineView;
		
		protected View bindViews(View rowView) {
			spaceView = rowView.findViewById(R.id.v_space);
			
			foldBox = rowView.findViewById(R.id.lay_fold);
			labelBox = rowView.findViewById(R.id.lay_labelbox);
			labelText = rowView.findViewById(R.id.tv_label);
			infoText = rowView.findViewById(R.id.tv_info);
			checkIcon = rowView.findViewById(R.id.iv_check);
			foldIcon = rowView.findViewById(R.id.iv_fold);
			
			picBox = rowView.findViewById(R.id.lay_picbox);
			picLayouts[0] = rowView.findViewById(R.id.rlay_pic0);
			picLayouts[1] = rowView.findViewById(R.id.rlay_pic1);
			picLayouts[2] = rowView.findViewById(R.id.rlay_pic2);
			picImages[0] = rowView.findViewById(R.id.iv_pic0);
			picImages[1] = rowView.findViewById(R.id.iv_pic1);
			picImages[2] = rowView.findViewById(R.id.iv_pic2);
			picChecks[0] = rowView.findViewById(R.id.iv_check_0);
			picChecks[1] = rowView.findViewById(R.id.iv_check_1);
			picChecks[2] = rowView.findViewById(R.id.iv_check_2);
			
			countText = rowView.findViewById(R.id.tv_count_info);
			lineView = rowView.findViewById(R.id.v_line);
			rowView.setTag(this);
			return rowView;
		}
	}

	/**
	 * Fills three slots from children 0 to 2. A missing child hides its slot with INVISIBLE, which
	 * keeps the other slots in place, and clears the tag so the next photo in that slot loads
	 * fresh.
	 */
	private void bindPhotoRow(PhotoRowHolder holder, final FolderNode node) {
		for(int i = 0; i < 3; i++){
			final FolderNode child = node.getChild(i);
			if(child == null){
				holder.picImages[i].setTag(null);
				holder.picLayouts[i].setVisibility(View.INVISIBLE);
			}else{
				holder.picLayouts[i].setVisibility(View.VISIBLE);
				// The ImageView tag holds the file path last requested for that slot. If it
				// already equals child.name, the image is left alone. For example, after a
				// checkbox tap refreshList rebinds the row, and the unchanged tag skips reloading.
				if(child.name != null && !child.name.equals(holder.picImages[i].getTag())){
					// While idle, the bitmap loads without being bound to the view. The callback
					// sets it only if the tag still names this file, so a recycled view that now
					// shows another photo is not overwritten.
					if(idle){
						final ImageView icon = holder.picImages[i];
						icon.setTag(child.name);
						icon.setImageResource(R.color.darkbg);
						ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.FILE.wrap(child.name), imageSize, imageOptions, new SimpleImageLoadingListener(){
							@Override public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(uri, view, loadedImage);
								if (child.name.equals(icon.getTag())) {
									icon.setImageBitmap(loadedImage);
								}
							}
						});
					}else{
						// During scrolling the tag is cleared, so the next bind goes through the
						// load path again. displayImage lets ImageViewAware handle view reuse and
						// shows the placeholder colour while loading.
						holder.picImages[i].setTag(null);
						ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(child.name), new ImageViewAware(holder.picImages[i]), new DisplayImageOptions.Builder().cloneFrom(imageOptions).showImageOnLoading(R.color.darkbg).build(), imageSize, null, null);
					}
				}
				// The checkbox shows and toggles the child photo's own state. A tap elsewhere in
				// the slot opens a dialog for the file path in child.name.
				holder.picChecks[i].setImageResource(checkIcons[child.getSelectState()]);
				holder.picChecks[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						child.toggleChildren(wallData);
						listActivity.refreshList();
					}
				});
				holder.picLayouts[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertHelper.show(listActivity, child.name);
					}
				});
			}
		}
	}

	private void bindFolderRow(PhotoRowHolder holder, final FolderNode node) {
		// Works like FileWallAdapter's header: the label shows the node path, while size, arrow
		// and check state are read from node.parent.
		final FolderNode parent = node.parent;
		holder.labelText.setText(node.path);
		holder.infoText.setText(parent.stats.formatBytes(1));
		holder.foldIcon.setImageResource(parent.hasChanged() ? R.mipmap.i_arrow_u : R.mipmap.i_arrow_d);
		holder.checkIcon.setImageResource(checkIcons[parent.getSelectState()]);
		holder.checkIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				parent.selectAll(wallData);
				listActivity.refreshList();
			}
		});
		holder.foldBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				node.parent.toggleSelection(wallData);
				listActivity.refreshList();
			}
		});
	}

}
