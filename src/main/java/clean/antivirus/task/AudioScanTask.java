/*
 * Finds audio files on every storage root and adds each one to a ScanTree grouped by size bucket.
 * The walker's visitor builds one FolderNode per file whose lowercased extension is an audio type
 * and publishes it with reportProgressWithData. onProgressUpdate picks out those three-value
 * updates and passes the item to addItem, with the bucket's label as the group's path header.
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

public class AudioScanTask extends SimpleTask {
    private DirectoryWalker scanner = new DirectoryWalker(this, 12);
    private ScanTree tree;

    public AudioScanTask(Context paramContext, ScanTree tree) {
        super(paramContext);
        this.tree = tree;
    }

    /**
     * A fresh pool is started first, and awaitJobsAndStop waits for it at the end.
     */
    protected Void scanFileTypes(Object... params) {
        TaskExecutor.restartExecutor();
        List<String> dirs = StoragePaths.listStoragePaths();
        for (int i = 0; i < dirs.size(); i++) {
            scanner.walkDirectory(dirs.get(i), new DirectoryWalker.FileVisitor() {
                @Override
                public void visit(File file, int level) {
                    if ((file.isFile()) && (file.exists())) {
                        // Lowercasing the name first means names that differ only in case yield
                        // the same extension.
                        String extension = FileNameUtil.getExtension(file.getName().toLowerCase());
                        if (FileTypes.audioExtensions.contains(extension)) {
                            FolderNode item = new FolderNode(file.getName(),
                                    file.getPath(), file.length());
                            item.kind = FileTypes.extensionTypes.get(extension);
                            // removeSelected subtracts this count, so each file counts as one
                            // item.
                            item.stats.itemCount = 1;
                            // groupKey holds a size-bucket index here, not a time. The tree
                            // groups by it and the label is looked up with it.
                            item.groupKey = new SizeBucket().bucketFor(file.length());
                            item.kind = FileTypes.extensionTypes.get(extension);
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
        return scanFileTypes(objects);
    }

    @Override
    protected synchronized void onProgressUpdate(Object... values) {
        if (values.length == 3) {
            FolderNode item = (FolderNode) values[2];
            // The bucket index doubles as the index into SizeBucket.labels, so it has to fall
            // within that list.
            tree.addItem(item, SizeBucket.labels.get((int) item.groupKey));
        }
        super.onProgressUpdate(values);
    }
}
