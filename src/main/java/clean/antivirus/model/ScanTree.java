/*
 * Builds and edits a three-level tree of scan results that a list reads row by row. addItem files
 * each item under the day group for its groupKey and opens a new type group when the current one
 * is full. getItemAt and toggleAll agree that a group takes one row when hasChanged() is true and
 * stats.fileCount rows otherwise. removeSelected, getSelectionTotals and updateFlags walk the same
 * top node, child and grandchild levels.
 */
package clean.antivirus.model;

import clean.antivirus.util.LogHelper;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Three-level tree. Each top node is a day group keyed by groupKey. It holds a path header
 * child and type groups of at most groupLimit items each. The stats objects count both items and
 * rows.
 */
public class ScanTree {
    public SizeCounter stats = new SizeCounter();
    public LinkedList<FolderNode> nodes = new LinkedList<>();
    /**
     * Zero appends new day groups in arrival order; any other value keeps them in descending
     * groupKey order.
     */
    public int sortMode = 0;
    /**
     * Maps a groupKey to the type group currently taking items for it, which is the newest one
     * once a group has overflowed.
     */
    private HashMap<Long, FolderNode> nodesById = new HashMap<>();
    private int groupLimit = 3;

    public ScanTree(int groupLimit, int sortMode) {
        this.groupLimit = groupLimit;
        this.sortMode = sortMode;
    }

    public boolean isComplete() {
        return stats.fileCount == nodes.size();
    }

    /**
     * Returns 0 with nothing selected, 1 when every counted item is selected and 2 for a partial
     * selection; for example, 3 of 5 selected gives 2.
     */
    public int getState() {
        if (stats.selectedItems == 0)
            return 0;
        return stats.selectedItems == stats.itemCount ? 1 : 2;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    /**
     * Runs a row offset over the groups: a group with fileCount 3 followed by one whose
     * hasChanged() is true gives rows 0 to 2 to the first and row 3 to child 0 of the second; an
     * index past the end returns null.
     */
    public FolderNode getItemAt(int index) {
        int itemCount = getNodeCount();
        int offsetIndex = 0;
        int lastIndex = 0;
        for (int i = 0; i < itemCount; i++) {
            FolderNode dayGroup = nodes.get(i);
            offsetIndex = lastIndex;
            if (dayGroup.hasChanged()) {
                lastIndex++;
            } else {
                lastIndex += dayGroup.stats.fileCount;
            }
            if (lastIndex > index) {
                return dayGroup.getChild(index - offsetIndex);
            }

        }
        return null;
    }

    public void addItem(FolderNode newItem, String path) {
        // A known key joins the existing day group, and the item's parent is set to that day group
        // rather than to the type group it is added to.
        if (nodesById.containsKey(newItem.groupKey)) {
            FolderNode typeGroup = nodesById.get(newItem.groupKey);
            FolderNode parentNode = typeGroup.parent;
            newItem.parent = parentNode;

            // With groupLimit 3, the fourth item for a key lands here and becomes the first child
            // of a new type group.
            if (typeGroup.childCount() >= this.groupLimit) {
                // the current group is full, start another one under the same parent
                typeGroup = new FolderNode(parentNode, "GO", 3);
                nodesById.put(newItem.groupKey, typeGroup);
                parentNode.addChild(typeGroup);

                // The new type group adds a row, so file counts grow with the item; the tree's
                // file count grows only while the day group's rows are counted one by one.
                parentNode.stats.addCountsWithFiles(newItem.stats.bytes, 1, 1);
                if (parentNode.hasChanged()) {
                    this.stats.addCounts(newItem.stats.bytes, 1);
                } else {
                    this.stats.addCountsWithFiles(newItem.stats.bytes, 1, 1);
                }
            } else {
                parentNode.stats.addCounts(newItem.stats.bytes, 1);
                this.stats.addCounts(newItem.stats.bytes, 1);
            }
            typeGroup.addChild(newItem);
        } else {
            // A new key starts a day group; with sortMode set it goes before the first group with
            // a smaller key, so keys 5, 9, 7 end up ordered 9, 7, 5.
            FolderNode dayGroup = new FolderNode(newItem.groupKey, 1);
            if (this.sortMode != 0) {
                int itemCount = getNodeCount();
                int i;
                for (i = 0; i < itemCount; i++) {
                    FolderNode curNode = this.nodes.get(i);
                    if (newItem.groupKey > curNode.groupKey) {
                        this.nodes.add(i, dayGroup);
                        break;
                    }
                }
                if (i == itemCount)
                    this.nodes.add(dayGroup);
            } else {
                this.nodes.add(dayGroup);
            }
            newItem.parent = dayGroup;
            FolderNode pathItem = new FolderNode(dayGroup, 2);
            pathItem.path = path;
            dayGroup.addChild(pathItem);
            FolderNode typeGroup = new FolderNode(dayGroup, "GN", 3);
            nodesById.put(newItem.groupKey, typeGroup);
            dayGroup.addChild(typeGroup);

            typeGroup.addChild(newItem);

            // The counts of 2 cover the item and the header row that came with it.
            dayGroup.stats.addCountsWithFiles(newItem.stats.bytes, 2, 2);

            this.stats.addCountsWithFiles(newItem.stats.bytes, 2, 2);
        }
    }


    /**
     * Counts and sums every grandchild whose getSelectState() is 1, returning {count, bytes}.
     */
    public long[] getSelectionTotals() {
        long itemCount = 0L;
        long bytes = 0L;
        int groupCount = getNodeCount();
        for (int i = 0; i < groupCount; i++) {
            FolderNode typeGroup = this.nodes.get(i);
            int appGroupsCount = typeGroup.childCount();
            for (int j = 0; j < appGroupsCount; j++) {
                FolderNode appGroup = typeGroup.children.get(j);
                int appGroupCount = appGroup.childCount();
                for (int ii = 0; ii < appGroupCount; ii++) {
                    FolderNode item = appGroup.children.get(ii);
                    if (item.getSelectState() == 1) {
                        itemCount += 1L;
                        bytes += item.stats.bytes;
                    }
                }
            }
        }
        return new long[]{itemCount, bytes};
    }

    /**
     * Removes every selected grandchild, calling onItemRemoved for each before its stats come off
     * the tree and its day group, and returns how many were removed; onComplete is not called
     * here.
     */
    public int removeSelected(RemovalCallback callback) {
        int groupNum = 0;
        int errorCount = 0;
        while (groupNum < getNodeCount()) {
            FolderNode typeGroup = nodes.get(groupNum);
            int appGroupsCount = typeGroup.childCount();
            int deletedCount = 0;
            for (int i = 0; i < appGroupsCount; i++) {
                FolderNode appGroup = typeGroup.children.get(i);
                int itemNum = 0;
                while (itemNum < appGroup.childCount()) {
                    FolderNode item = appGroup.children.get(itemNum);
                    if (item.getSelectState() == 1) {
                        deletedCount++;
                        callback.onItemRemoved(item);
                        stats.bytes -= item.stats.bytes;
                        stats.selectedBytes -= item.stats.selectedBytes;
                        stats.itemCount -= item.stats.itemCount;
                        stats.selectedItems -= item.stats.selectedItems;
                        typeGroup.stats.bytes -= item.stats.bytes;
                        typeGroup.stats.selectedBytes -= item.stats.selectedBytes;
                        typeGroup.stats.itemCount -= item.stats.itemCount;
                        typeGroup.stats.selectedItems -= item.stats.selectedItems;
                        appGroup.children.remove(itemNum);
                    } else {
                        itemNum++;
                    }
                }
            }
            // only the group header is left
            if (typeGroup.stats.itemCount == 1) {
                stats.itemCount--;
                stats.selectedItems--;
                stats.fileCount -= typeGroup.stats.fileCount;

                this.nodes.remove(groupNum);
                nodesById.remove(typeGroup.groupKey);
            } else {
                groupNum++;
            }
            errorCount += deletedCount;
        }
        return errorCount;
    }


    /**
     * Works as a toggle: any selection at all, for example selectedItems 3, makes i 0 and clears
     * every flag, and only a tree with nothing selected gets every level set to 1.
     */
    public void updateFlags() {
        // 全选或全不选
        int i = stats.selectedItems > 0 ? 0 : 1;
        stats.setSelected(i);
        // 条目数
        int groupCount = getNodeCount();
        for (int j = 0; j < groupCount; j++) {
            FolderNode typeGroup = nodes.get(j);
            typeGroup.stats.setSelected(i);
            int appGroupsCount = typeGroup.childCount();
            for (int i1 = 0; i1 < appGroupsCount; i1++) {
                FolderNode appGroup = typeGroup.children.get(i1);
                appGroup.stats.setSelected(i);
                int appGroupCount = appGroup.childCount();
                for (int ii = 0; ii < appGroupCount; ii++) {
                    FolderNode item = appGroup.children.get(ii);
                    item.stats.setSelected(i);
                }
            }
        }
    }

    /**
     * Example: two expanded groups of 3 children give fileCount 6, not 2, so toggle is true and
     * each group drops to 1 with the tree set to 2; calling again adds 2 per group back, giving 6.
     */
    public boolean toggleAll() {
        LogHelper.log("before " + stats.fileCount + ", " + nodesById.size());
        boolean toggle = !isComplete();

        int groupCount = getNodeCount();
        for (int i = 0; i < groupCount; i++) {
            FolderNode typeGroup = nodes.get(i);
            if (typeGroup.hasChanged() == toggle) continue;
            if (toggle) {
                typeGroup.stats.fileCount = 1;
            } else {
                typeGroup.stats.fileCount = typeGroup.childCount();
                stats.fileCount += typeGroup.childCount() - 1;
            }
        }
        if (toggle) {
            stats.fileCount = nodes.size();
        }
        return toggle;
    }

    public interface RemovalCallback {
        void onComplete();

        void onItemRemoved(FolderNode item);
    }
}
