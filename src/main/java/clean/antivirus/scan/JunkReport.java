/*
 * Builds the tree of result groups for a junk scan inside a FileList and files each found item
 * under its group. The constructor creates the group nodes, adds four top-level groups to the
 * list's root nodes with six junk categories nested under the first, expands everything and fills
 * the shared adviceText table once per process. handleAction routes a node to its group by a type
 * code, setting rank and select mode for the junk categories. resetAll clears the select state of
 * the top-level groups.
 */
package clean.antivirus.scan;

import android.content.Context;
import android.util.SparseArray;

import clean.antivirus.model.FileList;
import clean.antivirus.model.FileNode;

import com.phone.cleaner.browser.free.app.R;

import java.util.Comparator;
import java.util.List;

public class JunkReport {
    public static SparseArray<String> adviceText = new SparseArray<String>();
    private Context context;
    public FileList dataSource;
    /**
     * Holds what getRootNodes returned; initItems adds the top-level groups to it and resetAll
     * walks it.
     */
    private List<FileNode> items;

    public FileNode junkItem;
    public FileNode tempItem;
    public FileNode cacheItem;
    public FileNode logItem;
    public FileNode emptyItem;
    public FileNode appCacheItem;
    public FileNode ramBoostItem;
    public FileNode obsoleteApkItem;
    public FileNode adItem;
    public FileNode thumbItem;

    public JunkReport(Context context, FileList dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        items = this.dataSource.getRootNodes();
        initItems();
        this.dataSource.expandAll();
        // The table is static and filled only when empty, so its strings stay as first resolved.
        if (adviceText.size() == 0) initAdvice(context);
    }

    /**
     * Orders larger recursive sizes first, e.g. 10 MB against 3 MB gives -1; when the left size is
     * not larger it returns 1, equal sizes included.
     */
    private Comparator<FileNode> sizeComparator = new Comparator<FileNode>() {
        @Override
        public int compare(FileNode left, FileNode right) {
            return compareBySize(left, right);
        }

        public int compareBySize(FileNode objA, FileNode objB) {
            FileNode left = objA;
            FileNode right = objB;
            if (left.getRecursiveSize() > right.getRecursiveSize()) {
                return -1;
            }
            return 1;
        }
    };

    /**
     * Keys 1, 3, 4, 6 and 7 are filled; key 4, for example, joins the advice prefix, a space, the
     * care text and the net text in parentheses. Other keys give null.
     */
    public static void initAdvice(Context context) {
        String adv = context.getResources().getString(R.string.advice) + " ";
        String advCare = context.getResources().getString(R.string.advice_care);
        String advClean = context.getResources().getString(R.string.advice_clean);
        adviceText.put(1, advClean);
        adviceText.put(3, adv + advCare);
        adviceText.put(4, adv + advCare + "(" + context.getResources().getString(R.string.advice_net) + ")");
        adviceText.put(6, adv + advClean + "(" + context.getResources().getString(R.string.advice_installed) + ")");
        adviceText.put(7, adv + advCare + "(" + context.getResources().getString(R.string.advice_uninstalled) + ")");
    }

    private void initItems() {
        // The four top-level groups take (0, 2, 0), and the six junk categories take (1, 0, 0)
        // with a last argument of 4 for cache and thumbnails and 1 for the rest.
        junkItem = new FileNode(context.getString(R.string.junk), 0, 2, 0);
        emptyItem = new FileNode(context.getString(R.string.empty), 1, 0, 0, 1);
        cacheItem = new FileNode(context.getString(R.string.cache), 1, 0, 0, 4);
        thumbItem = new FileNode(context.getString(R.string.thumb), 1, 0, 0, 4);
        logItem = new FileNode(context.getString(R.string.log), 1, 0, 0, 1);
        tempItem = new FileNode(context.getString(R.string.temp), 1, 0, 0, 1);
        adItem = new FileNode(context.getString(R.string.ad), 1, 0, 0, 1);
        appCacheItem = new FileNode(context.getString(R.string.app_cache), 0, 2, 0);
        ramBoostItem = new FileNode(context.getString(R.string.ramboost), 0, 2, 0);
        obsoleteApkItem = new FileNode(context.getString(R.string.obsolete_apk), 0, 2, 0);
        // Each group gets its child list before it is attached, and the junk categories hang under
        // junkItem.
        items.add(junkItem.ensureChildren());
        junkItem.addChild(cacheItem.ensureChildren());
        junkItem.addChild(thumbItem.ensureChildren());
        junkItem.addChild(emptyItem.ensureChildren());
        junkItem.addChild(logItem.ensureChildren());
        junkItem.addChild(tempItem.ensureChildren());
        junkItem.addChild(adItem.ensureChildren());
        items.add(appCacheItem.ensureChildren());
        items.add(ramBoostItem.ensureChildren());
        items.add(obsoleteApkItem.ensureChildren());
    }

    /**
     * Codes with no case are ignored, and the node is not added. Cache nodes (1) get rank 3 and
     * select mode 0, while the other junk categories get rank 1 and mode 1. Empty-folder nodes (9)
     * are appended rather than inserted in sorted order. App-cache (11), ram-boost (20) and
     * obsolete-APK (30) nodes keep the rank and mode their producer gave them, e.g. rank 1 and
     * mode 1 from AppCacheScanner.
     */
    public void handleAction(int type, FileNode node) {
        switch (type) {
            case 1:
                node.setRank(3);
                node.setSelectMode(0);
                cacheItem.insertChildSorted(node);
                break;
            case 9:
                node.setRank(1);
                node.setSelectMode(1);
                emptyItem.addChild(node);
                break;
            case 2:
                node.setRank(1);
                node.setSelectMode(1);
                thumbItem.insertChildSorted(node);
                break;
            case 5:
                node.setRank(1);
                node.setSelectMode(1);
                tempItem.insertChildSorted(node);
                break;
            case 3:
                node.setRank(1);
                node.setSelectMode(1);
                logItem.insertChildSorted(node);
                break;
            case 4:
                node.setRank(1);
                node.setSelectMode(1);
                adItem.insertChildSorted(node);
                break;
            case 11:
                appCacheItem.insertChildSorted(node);
                break;
            case 20:
                ramBoostItem.insertChildSorted(node);
                break;
            case 30:
                obsoleteApkItem.insertChildSorted(node);
                break;
        }
    }

    /**
     * Sets select state 0 on each root node only; any effect on children depends on
     * FileNode.setSelectState.
     */
    public void resetAll() {
        for (FileNode item : items) {
            item.setSelectState(0);
        }
    }

}
