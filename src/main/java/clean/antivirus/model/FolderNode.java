/*
 * Node in a folder grouping. Its SizeCounter tracks bytes, item count and selection, and selection
 * changes also update the parent's counter and a ScanTree's totals. groupKey can be set to local
 * midnight for grouping by day. getSelectState works out 0, 1 or 2 from the counters rather than
 * from a stored flag.
 */
package clean.antivirus.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FolderNode {

	public String path;
	public String name;
	public long groupKey = 0;
	public List<FolderNode> children;   // 子节点
	public SizeCounter stats = new SizeCounter();
	public FolderNode parent;
	public int kind;

	public FolderNode(long groupKey, int kind){
		this.groupKey = groupKey;
		this.kind = kind;
	}

	public FolderNode(FolderNode parent, int kind){
		this.parent = parent;
		this.kind = kind;
	}

	public FolderNode(FolderNode parent, String path, int kind){
		this.parent = parent;
		this.path = path;
		this.kind = kind;
	}

	public FolderNode(String path, String name, long bytes){
		this.path = path;
		this.name = name;
		this.stats.bytes = bytes;
	}

	// 取时间所在当天的零点
	public void setDayStart(long timeInMillis) {
		// Uses the default time zone and locale, so the same instant can fall on different days on
		// different devices.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeInMillis);
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		this.groupKey = cal.getTimeInMillis();
	}

	public boolean hasChanged(){
		return stats.fileCount != childCount();
	}

	public FolderNode getChild(int gridId) {
		// Returns null for any index at or past the child count, a leaf included.
		if(gridId >= childCount()) {
			return null;
		}
		return children.get(gridId);
	}

	public void addChild(FolderNode folderNode) {
		if(children == null) {
			children = new ArrayList<FolderNode>();
		}
		children.add(folderNode);
	}

	/**
	 * Flips fileCount between childCount and 1. Example: with 5 children and fileCount 1 it
	 * becomes 5 and the tree gains 4; the next call sets 1 and takes 4 away.
	 */
	public void toggleSelection(ScanTree tree) {
		if(hasChanged()){
			stats.fileCount = childCount();
			tree.stats.fileCount += (childCount() - 1);
		}else{
			stats.fileCount = 1;
			tree.stats.fileCount -= (childCount() - 1);
		}
	}

	/**
	 * 选中状态: 0未选中, 1全选中, 2部分选中
	 * @return
	 */
	public int getSelectState() {
		int selectState;
		// A leaf with any selected item counts as fully selected, whatever its itemCount.
		if(stats.selectedItems == 0) {
			selectState = 0;
		}else if(children == null) {
			selectState = 1;
		}else {
			if(stats.selectedItems == stats.itemCount) {
				selectState = 1;
			}else {
				selectState = 2;
			}
		}
		return selectState;
	}

	/**
	 * 切换本节点的选中状态，并同步更新父节点和整棵树的统计
	 * @param scanTree 整棵树
	 */
	public void toggleChildren(ScanTree scanTree) {
		int unSelected = 0;
		// parent must be non-null here, since both branches update the parent's counter.
		if(getSelectState() == unSelected) {
			stats.setSelected(1);

			// 同步更新父节点和整棵树的统计
			parent.stats.selectedItems += 1;
			parent.stats.selectedBytes += stats.bytes;

			scanTree.stats.selectedItems += 1;
			scanTree.stats.selectedBytes += stats.bytes;
			// Example: parent itemCount 4, selectedItems goes from 2 to 3 = 4 - 1, so it is raised
			// to 4 and the tree gains one more item.
			if(parent.stats.selectedItems == parent.stats.itemCount - 1) { // 其余子节点已全部选中，父节点也计为选中
				parent.stats.selectedItems += 1;

				scanTree.stats.selectedItems += 1;
			}
		}else {
			stats.setSelected(0);

			// 同步更新父节点和整棵树的统计
			parent.stats.selectedItems -= 1;
			parent.stats.selectedBytes -= stats.bytes;

			scanTree.stats.selectedItems -= 1;
			scanTree.stats.selectedBytes -= stats.bytes;

			// Example: parent selectedItems drops from 2 to 1 and is then zeroed, so the tree
			// loses two items in total.
			if(parent.stats.selectedItems == 1) { // 只剩父节点自身计数，则清零
				parent.stats.selectedItems = 0;
				scanTree.stats.selectedItems -= 1;
			}
		}
	}

	// 全选或全不选本节点及其两层后代
	public void selectAll(ScanTree tree) {
		// The tree totals are overwritten with this node's values, not added to.
		int selectState = 0, setSelect;
		if(getSelectState() == selectState) {
			stats.selectedBytes = stats.bytes;
			stats.selectedItems = stats.itemCount;
			tree.stats.selectedBytes = stats.bytes;
			tree.stats.selectedItems = stats.itemCount;
			setSelect = 1;
		}else {
			stats.selectedBytes = 0;
			stats.selectedItems = 0;

			tree.stats.selectedBytes = 0;
			tree.stats.selectedItems = 0;
			setSelect = 0;
		}
		stats.setSelected(setSelect);

		int cCount = childCount();
		int cIndex;
		// Only children and grandchildren are set; deeper levels and the parent's counter are left
		// as they are.
		for(cIndex = 0; cIndex < cCount; cIndex ++) {
			FolderNode folderNode = getChild(cIndex);
			folderNode.stats.setSelected(setSelect);
			int childInChildsCount = folderNode.childCount();
			int zz;
			for(zz = 0; zz < childInChildsCount; zz ++) {
				FolderNode childInChild = folderNode.children.get(zz);
				childInChild.stats.setSelected(setSelect);
			}
		}
	}

	/**
	 * Returns 0 when the child list was never created.
	 */
	public int childCount() {
		int childCount;
		if(children == null) {
			childCount = 0;
		} else {
			childCount = children.size();
		}
		return childCount;
	}
}
