/*
 * Finds files of at least 10 MB on every storage root and adds them to a ScanTree grouped by size
 * bucket. The walker's visitor builds one FolderNode per match and publishes it with
 * reportProgressWithData. onProgressUpdate hands those three-value updates to addItem, with the
 * bucket's label as the path header. awaitJobsAndStop ends the scan once any pooled work is done.
 */
package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.model.FolderNode;
import clean.antivirus.model.ScanTree;
import clean.antivirus.model.SizeBucket;
import clean.antivirus.scan.DirectoryWalker;
import clean.antivirus.scan.FileTypes;
import clean.antivirus.task2.SimpleTask;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.StoragePaths;

import java.io.File;
import java.util.List;

public class LargeFileScanTask extends SimpleTask {
    private DirectoryWalker scanner = new DirectoryWalker(this, 12);
    private ScanTree tree;

    public LargeFileScanTask(Context context, ScanTree tree) {
        super(context);
        this.tree = tree;
    }

    protected Void scanLargeFiles(Object... params) {
        TaskExecutor.restartExecutor();
        List<String> dirs = StoragePaths.listStoragePaths();
        for (int i = 0; i < dirs.size(); i++) {
            String physical = dirs.get(i);
            scanner.walkDirectory(physical, new DirectoryWalker.FileVisitor() {
                @Override
                public void visit(File file, int level) {
                    // files of 10 MB and more
                    if ((file.isFile()) && (file.exists())
                            && (file.length() >= 10485760L)) {
                        String fileName = file.getName();
                        // Files whose names end with this suffix are left out even when large
                        // enough.
                        if (!fileName.endsWith("#irash")) {
                            FolderNode item = new FolderNode(fileName,
                                    file.getPath(), file.length());
                            String extension = FileNameUtil.getExtension(fileName);
                            // Unknown extensions get kind 0, so a 15 MB file with no table entry
                            // still appears, while a 9 MB file never reaches this point.
                            if (FileTypes.extensionTypes.containsKey(extension)) {
                                item.kind = FileTypes.extensionTypes.get(extension);
                            } else {
                                item.kind = 0;
                            }
                            item.stats.itemCount = 1;
                            // groupKey carries the size-bucket index that onProgressUpdate turns
                            // into the group label.
                            item.groupKey = new SizeBucket().bucketFor(file.length());
                            reportProgressWithData(1, 0, item);
                        }
                    }
                }
            });
        }
        TaskExecutor.awaitJobsAndStop(this);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return scanLargeFiles(objects);
    }

    @Override
    protected synchronized void onProgressUpdate(Object... values) {
        if (values.length == 3) {
            FolderNode item = (FolderNode) values[2];
            tree.addItem(item, SizeBucket.labels.get((int) item.groupKey));
        }
        super.onProgressUpdate(values);
    }

    @Override
    public void requestStop() {
        super.requestStop();
    }
}
