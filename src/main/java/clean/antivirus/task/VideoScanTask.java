/*
 * Walks every storage root for files whose lower-cased extension is in FileTypes.videoExtensions
 * and reports each as a one-item FolderNode tagged with its extension type. Each node's groupKey
 * holds the SizeBucket index for the file length. onProgressUpdate adds the node to the ScanTree
 * under the label SizeBucket.labels gives for that index. onProgressUpdate is synchronized, so
 * nodes are added to the tree one at a time.
 */
package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.scan.DirectoryWalker;
import clean.antivirus.scan.FileTypes;
import clean.antivirus.model.FolderNode;
import clean.antivirus.model.ScanTree;
import clean.antivirus.model.SizeBucket;
import clean.antivirus.task2.SimpleTask;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.StoragePaths;

import java.io.File;
import java.util.List;

public class VideoScanTask extends SimpleTask {
    private DirectoryWalker walker = new DirectoryWalker(this, 12);

    private ScanTree listener;

    @Override
    protected Object doInBackground(Object[] param) {
        return scanMediaTypes(param);
    }

    public VideoScanTask(Context context, ScanTree listener) {
        super(context);

        this.listener = listener;
    }

    protected Void scanMediaTypes(Object... param) {
        // The executor is restarted before the walk and stopped by awaitJobsAndStop once every
        // root has been walked.
        TaskExecutor.restartExecutor();
        List<String> paths = StoragePaths.listStoragePaths();

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            this.walker.walkDirectory(path, new DirectoryWalker.FileVisitor() {
                @Override
                public void visit(File file, int depth) {
                    if (file.isFile() && file.exists()) {
                        String extension = FileNameUtil.getExtension(file.getName().toLowerCase());
                        if (FileTypes.videoExtensions.contains(extension)) {
                            FolderNode folderNode = new FolderNode(file.getName(), file.getPath(), file.length());
                            // Every video extension needs an entry in extensionTypes, since a
                            // missing one unboxes null and throws inside the visitor.
                            folderNode.kind = FileTypes.extensionTypes.get(extension).intValue();

                            folderNode.stats.itemCount = 1;

                            // Items are grouped by size range
                            folderNode.groupKey = (new SizeBucket()).bucketFor(file.length());
                            folderNode.kind = FileTypes.extensionTypes.get(extension).intValue();

                            VideoScanTask.this.reportProgressWithData(1, 0, folderNode);
                        }
                    }
                }
            });
        }
        TaskExecutor.awaitJobsAndStop(this);

        return null;
    }

    @Override
    protected synchronized void onProgressUpdate(Object... params) {
        if (params.length == 3) {

            FolderNode node = (FolderNode) params[2];

            // The long groupKey is narrowed to int and boxed to look up the bucket's label, which
            // becomes the node's group in the tree.
            this.listener.addItem(node, SizeBucket.labels.get(Integer.valueOf((int) node.groupKey)));
        }
        super.onProgressUpdate(params);
    }
}
