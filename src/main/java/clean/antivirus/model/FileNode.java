/*
 * Tree node for a file or folder that keeps size and selection totals on every ancestor up to
 * date. Inserting a child adds its recursiveSize up the parent chain and, if the child is
 * SELECTED, updates each ancestor's selected size, count and mode. setSelected sets a whole
 * subtree to one mode and then walks the ancestors, adding or subtracting the node's recursiveSize
 * and deriving each mode from its count of selected children. selectMode drives all these sums;
 * selectState is kept apart and only used to order children when sortBy is 4.
 */
package clean.antivirus.model;

import java.util.ArrayList;
import java.util.List;

public class FileNode {
		
	private String name;
	private int kind;
	private String path;
	private String groupName;
	private String summary;
	private FileNode parent;
	private List<FileNode> children;
	/**
	 * Separate from selectMode; none of the size or count updates read or change it.
	 */
	private int selectState = UNSELECTED;
	private int level;
	private int expandState = COLLAPSED;
	private int selectMode = UNSELECTED;
	private long fileSize = 0;
	private long allocatedSize = 0;
	private int priority = 0;
	/**
	 * Filled by callers and by children's inserts; the value is added to ancestors once, at insert
	 * time.
	 */
	private long recursiveSize = 0;  // 自己及后代的累计size
	private long selectedSize = 0;   // 选中的size
	/**
	 * Number of direct children whose selectMode is SELECTED; partly selected children do not
	 * count.
	 */
	private int  selectedCount = 0;  // 选中的子节点个数
	private int rank;

	public FileNode(String name, int kind, String path){
		this.name = name;
		this.kind = kind;
		this.path = path;
	}

	public FileNode(){
	}

	public FileNode(String name, int kind){
		this.name = name;
		this.kind = kind;
	}

	public FileNode(String path, int level, int selectState, int selectMode){
		this.path = path;
		this.level = level;
		this.selectState = selectState;
		this.selectMode = selectMode;
	}

	public FileNode(String path, int level, int selectState, int selectMode, int rank){
		this.path = path;
		this.level = level;
		this.selectState = selectState;
		this.selectMode = selectMode;
		this.rank = rank;
	}
	
	public FileNode getParent() {
		return parent;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public int getKind() {
		return kind;
	}

	public int getSelectState() {
		return selectState;
	}

	public void setSelectState(int selectState) {
		this.selectState = selectState;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getExpandState() {
		return expandState;
	}

	public void setExpandState(int expandState) {
		this.expandState = expandState;
	}

	public int getSelectMode() {
		return selectMode;
	}

	public void setSelectMode(int selectMode) {
		this.selectMode = selectMode;
	}


	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {   // 文件自身的size
		this.fileSize = fileSize;
	}

	public long getAllocatedSize() {
		return allocatedSize;
	}

	public void setAllocatedSize(long allocatedSize) {
		this.allocatedSize = allocatedSize;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getRecursiveSize() {  // 包括自己在内,后代文件大小累加的和
		return recursiveSize;
	}

	public void setRecursiveSize(long recursiveSize) {
		this.recursiveSize = recursiveSize;
	}

	public void addRecursiveSize(long byteCount){
		this.recursiveSize += byteCount;
	}

	public long getSelectedSize() {
		return selectedSize;
	}

	public void setSelectedSize(long size) {
		this.selectedSize = size;
	}

	public void addSelectedSize(long size) {
		this.selectedSize += size;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int count) {
		this.selectedCount = count;
	}

	public void addSelectedCount(int count) {
		this.selectedCount += count;
	}

	/**
	 * The child's recursiveSize is added to the ancestors only here, so a later setRecursiveSize
	 * on the child does not reach them.
	 */
	public void addChild(FileNode node){
		node.parent = this;
		if(children == null){
			children = new ArrayList<FileNode>();
		}
		children.add(node);
		// 更新祖先的size和选中状态
		propagateSize(this,node.getSelectMode(),node.getRecursiveSize());
	}
		
	/**
	 * Ties go after existing equal sizes because the test is strict. Example: children [50, 20]
	 * and a new node of 30 gives [50, 30, 20].
	 */
	public void insertChildSorted(FileNode node){  // 按recursiveSize降序插入子节点
		node.parent = this;
		if(children != null){
			boolean found = false;
			for(int i=0; i<children.size(); i++){
				FileNode oi = children.get(i);
				if(node.recursiveSize > oi.recursiveSize){
					found = true;
					children.add(i, node);
					break;
				}
			}
			if(found == false){
				children.add(node);
			}
		}else{
			children = new ArrayList<FileNode>();
			children.add(node);
		}
		// 见addChild()的注释
		propagateSize(this,node.getSelectMode(),node.getRecursiveSize());
	}

	/**
	 * 按sortBy插入子节点:
	 * 0 recursiveSize降序, 1 fileSize降序, 2 path升序,
	 * 4 selectState降序再按path升序, 其他 priority升序
	 */
	public void insertChild(FileNode node, int sortBy){
		// Each branch inserts before the first child the new node outranks, or appends it at the
		// end; sortBy 3 and other values use ascending priority.
		node.parent = this;
		if(children != null){
			boolean found = false;
			for(int i=0; i<children.size(); i++){
				FileNode oi = children.get(i);
				if(sortBy == 0){
					if(node.recursiveSize > oi.recursiveSize){
						found = true;
						children.add(i, node);
						break;
					}
				}else if(sortBy == 1){
					if(node.fileSize > oi.fileSize){
						found = true;
						children.add(i, node);
						break;
					}
				}else if(sortBy == 2){
					if(node.getPath().compareTo(oi.getPath()) < 0){
						found = true;
						children.add(i, node);
						break;
					}
				}else if(sortBy == 4){
					if(node.getSelectState() > oi.getSelectState()){
						found = true;
						children.add(i, node);
						break;
					}
					// With sortBy 4 and children whose selectState is [1, 0], a new node with
					// state 0 skips the first and then sorts by path among the state-0 children.
					if(node.getSelectState() == oi.getSelectState() && node.getPath().compareTo(oi.getPath()) < 0){
						found = true;
						children.add(i, node);
						break;
					}
				}else if(node.priority < oi.priority){
					found = true;
					children.add(i, node);
					break;
				}
			}
			if(found == false){
				children.add(node);
			}
		}else{
			children = new ArrayList<FileNode>();
			children.add(node);
		}
		// 见addChild()的注释
		propagateSize(this,node.getSelectMode(),node.getRecursiveSize());
	}

	/**
	 * Recurses to the root. A SELECTED child passes SELECTED upward only if the target has all its
	 * children selected, and PART_SELECTED otherwise; an UNSELECTED or partly selected child only
	 * adds size.
	 */
	private void propagateSize(FileNode target,int childMode,long size){
		if(target != null){
			// 累加size
			target.addRecursiveSize(size);
			// 子节点是选中的，则更新父节点的选中size、个数和mode
			if(childMode == SELECTED){
				target.addSelectedSize(size);
				target.addSelectedCount(1);
				// The child is already in the list when this runs. Example: the first of two
				// inserted children gives 1 < 2, so PART_SELECTED; the second gives 2 = 2, so
				// SELECTED.
				if(target.getSelectedCount() < target.getChildCount())
					childMode = FileNode.PART_SELECTED;
                else
					childMode = FileNode.SELECTED;
				// Already counted by the parent, which counts it again on the next level.
				if(target.getSelectMode() == FileNode.SELECTED && childMode == FileNode.SELECTED && target.getParent() != null)
					target.getParent().addSelectedCount(-1);
				target.setSelectMode(childMode);
			}
			// 继续向上递归
			propagateSize(target.getParent(),childMode,size);
		}
	}
	
	///////////////////tree //////////////////////////
	public int getChildCount(){
		// Returns 0 for a leaf whose list was never created.
		return children==null?0:children.size();
	}

	public List<FileNode> getChildren() {
		return children;
	}

	// 保证children容器不为null,如果发现是null,则初始化一个ArrayList
	public FileNode ensureChildren(){
		if(children == null){
			children = new ArrayList<FileNode>();
		}
		return this;
	}
	
	///////////////// tree ////////////////////////
	
	
	
	
	
	public void setSelected( int s){
		// oldMode is captured before the subtree is rewritten so that countInParent can see the
		// transition. Any value other than SELECTED, PART_SELECTED included, unselects.
		final int oldMode = selectMode;
		if(s == SELECTED){
			applySelectMode(SELECTED);
			countInParent(this,oldMode);
			// Every ancestor gains the full recursiveSize of this node, whatever its children
			// looked like before.
			propagateSelection(parent,recursiveSize);
		}else{
			applySelectMode(UNSELECTED);
			// The parent's selected count changes only when this node enters or leaves SELECTED.
			countInParent(this,oldMode);
			propagateSelection(parent,-recursiveSize);
		}
	}
	
	/**
	 * 设置本节点及后代的选中mode,
	 * 并更新selectCount(本节点的直接子节点个数)和selectSize(本节点总计大小)
	 */
	private void applySelectMode(int mode){
		// Recurses down through all descendants, so each one is either fully selected with its own
		// totals or cleared to zero.
		selectMode = mode;
		if(mode == SELECTED){
			// 第一步：更新当前节点selectCount和selectSize
			setSelectedCount(children!=null?children.size():0);  // 全选,则selectCount等于直接子节点个数
			setSelectedSize(recursiveSize);   
		}else{
			// 未选中则清空selectCount和selectSize
			setSelectedCount(0);
			setSelectedSize(0);
		}
		// 第二步,同样的方式更新children
		if(children != null){
			for(FileNode oi : children){
				oi.setSelectMode(mode);
				oi.applySelectMode(mode);
			}
		}
	}
	
	/**
	 * 向上更新祖先的选中个数、选中size和mode
	 */
	private void propagateSelection(FileNode target,long size){
		// Every ancestor up to the root gets the same ±size; a count changes only when a child
		// enters or leaves SELECTED.
		if(target != null){
			// 更新当前节点
			final int oldMode = target.getSelectMode();
			// Only the size is changed here; the count was already changed by the countInParent
			// call on the child below.
			target.addSelectedSize(size);
			final int selectedCount = target.getSelectedCount();
			// A child that is only partly selected still makes this node partly selected.
			boolean marked = selectedCount > 0;
			for(FileNode c : target.getChildren())
				if(c.getSelectMode() != FileNode.UNSELECTED) marked = true;
			// 更新mode
			if(marked){
				// Partly selected children make the node PART_SELECTED even when none of its
				// children is fully SELECTED.
				if(selectedCount == target.getChildren().size())
					target.setSelectMode(FileNode.SELECTED);
				else
					target.setSelectMode(FileNode.PART_SELECTED);
			} else
				target.setSelectMode(FileNode.UNSELECTED);
			// Called after the new mode is set, so the grandparent's count sees this node's change
			// into or out of SELECTED.
			countInParent(target,oldMode);
			// 继续递归
			propagateSelection(target.getParent(),size);
		}
	}

	/**
	 * Moves between UNSELECTED and PART_SELECTED leave the count as it is; only entering or
	 * leaving SELECTED adds or removes one.
	 */
	private static void countInParent(FileNode node,int oldMode){
		FileNode p = node.getParent();
		if(p == null)
			return;
		if(oldMode != SELECTED && node.getSelectMode() == SELECTED)
			p.addSelectedCount(1);
		else if(oldMode == SELECTED && node.getSelectMode() != SELECTED)
			p.addSelectedCount(-1);
	}
	
	
	
	
	
	/**
	 * 选择状态：未选中
	 */
	public static final int UNSELECTED = 0;
	
	/**
	 * 选择状态：已选中
	 */
	public static final int SELECTED = 1;
	
	/**
	 * 选择状态：部分选中
	 */
	public static final int PART_SELECTED = 2;
	
	/**
	 * 树节点状态：收缩
	 */
	public static final int COLLAPSED = 1010;
	
	/**
	 * 树节点状态：张开
	 */
	public static final int EXPANDED = 1020;
	
	
	
}
