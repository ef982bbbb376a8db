/*
 * Static holder for the current result nodes, plus an index by name and a name list of those whose
 * selectMode is SELECTED.
 */
package clean.antivirus.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileResults {

	/**
	 * These are static and shared, so every caller reads and replaces the same lists.
	 */
	public static List<FileNode> results = new ArrayList<FileNode>();
	public static HashMap<String,FileNode> resultsByName = new HashMap<>();
	public static ArrayList<String> resultNames = new ArrayList<>();
	/**
	 * clearResults leaves this as it is; only indexSelected resets it.
	 */
	public static int selectedCount = 0;
	
	public static void clearResults(){
		results.clear();
		resultsByName.clear();
		resultNames.clear();
	}
	
	/**
	 * Copies the node references into the shared list, and drops the old selection index first.
	 */
	public static void setResults(List<FileNode> nodes){
		clearResults();
		if(nodes != null){
			results.addAll(nodes);
		}
	}
	
	/**
	 * 标记结果中选中的那些节点
	 * @return 选中的个数
	 */
	public static int indexSelected(){
		// With duplicate names the map keeps the last node while the list keeps every name, so the
		// count still includes duplicates.
		resultsByName.clear();
		resultNames.clear();
		selectedCount = 0;
		for(FileNode node : results){
			if(node.getSelectMode() == FileNode.SELECTED){
				resultsByName.put(node.getName(),node);
				resultNames.add(node.getName());
			}
		}
		selectedCount = resultNames.size();
		return selectedCount;
	}

	public static int getResultCount(){
		return results.size();
	}
	
}
