/*
 * Turns a tree of FileNode roots into a flat list of visible rows for display. Expanding a node
 * inserts its children after it, and collapsing removes every visible descendant. It also adds up
 * sizes and selection over the roots.
 */
package clean.antivirus.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileList {
	
	public int total = 0;
	
	// 根节点集合
	private List<FileNode> rootNodes = new ArrayList<>();
	
	// 可见节点集合
	private LinkedList<FileNode> visibleNodes = new LinkedList<>();

	/**
	 * 可见
	 */
	public int getVisibleCount(){
		return visibleNodes.size();
	}
	
	public FileNode getVisibleNode(int index){
		return visibleNodes.get(index);
	}
	
	public List<FileNode> getRootNodes(){
		return rootNodes;
	}
	
	///////////////////////// 展开收缩相关 /////////////////////////
	
	public void expandAll(){
		// Adds only the roots, without clearing first; a second call would list every root twice.
		visibleNodes.addAll(rootNodes);
	}

	public void removeVisibleAt(int location){
		visibleNodes.remove(location);
	}
	
	/**
	 * Expanding inserts only direct children; a child left EXPANDED will not show its own children
	 * until it is toggled again.
	 */
	public void toggleExpand(int location){
		// 越界则不处理
		if(visibleNodes.size() <= location)
			return;
		
		// Exceptions are swallowed, so a bad index or list state leaves the list as it was at the
		// point of failure.
		try {
			// 当前节点
			FileNode file = visibleNodes.get(location);

			List<FileNode> children = file.getChildren();
			
			if(children != null){
				if(file.getExpandState() == FileNode.COLLAPSED){
					// 设置为展开状态
					file.setExpandState(FileNode.EXPANDED);
					// 把子节点添加到当前节点之后
					visibleNodes.addAll(location + 1,children);
				}else if(file.getExpandState() == FileNode.EXPANDED){
					// 设置为合拢状态
					file.setExpandState(FileNode.COLLAPSED);
					
					// Example: three children, one of them expanded with two children of its own,
					// gives 3 + 2 = 5 rows to remove after the node.
					int _count = countExpandedDescendants(children);
					
					// 移除所有的已展开的子节点
					for(int i=0;i<_count;i++){
						visibleNodes.remove(location + 1);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 收起已展开的后代节点，并返回需要从可见列表中移除的数量
	 */
	private int countExpandedDescendants(List<FileNode> nodes){
		// Also resets every expanded descendant to COLLAPSED, so a later expand shows only the
		// first level again.
		if(nodes == null)
			return 0;

		int count = nodes.size();

		for(FileNode node : nodes){
			// 将展开的子目录收起
			if(node.getExpandState() == FileNode.EXPANDED){
				node.setExpandState(FileNode.COLLAPSED);
				
				count += countExpandedDescendants(node.getChildren());
			}
		}

		return count;
	}
	
	//////////////////////  select  //////////////////////////////////
	
	/**
	 * 统计根节点及其直接子节点的个数、总大小和选中情况
	 */
	public SizeStats computeStats(){
		SizeStats stats = new SizeStats();
		// Example: two roots with 3 and 4 direct children give 2 + 3 + 4 = 9; deeper levels are
		// not counted.
		stats.count = rootNodes.size();
		for(FileNode root : rootNodes){
			stats.selectedCount += root.getSelectedCount();
			stats.count += root.getChildCount();
			stats.selectedSize += root.getSelectedSize();    // 选中的累计size
			stats.totalSize += root.getRecursiveSize();      // 递归累加后的总size
		}
		return stats;
	}
	
}
