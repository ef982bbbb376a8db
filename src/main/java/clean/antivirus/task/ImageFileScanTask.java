/*
 * Walks every storage root for files whose lower-cased extension is in FileTypes.imageExtensions
 * and reports each as a one-item FolderNode. The visitor runs while DirectoryWalker walks a root
 * and sends nodes with reportProgressWithData. onProgressUpdate then adds each node to the
 * ScanTree under the long-style date formatted from its groupKey.
 */
package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.scan.DirectoryWalker;
import clean.antivirus.scan.FileTypes;
import clean.antivirus.model.FolderNode;
import clean.antivirus.model.ScanTree;
import clean.antivirus.task2.SimpleTask;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.StoragePaths;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageFileScanTask extends SimpleTask {
    private DirectoryWalker fileWalker = new DirectoryWalker(this, 20);

    private DateFormat dateFormat;

    @Override
    protected Object doInBackground(Object... param) {
        return scanFileTypes(param);
    }

    private ScanTree listener;

    public ImageFileScanTask(Context context, ScanTree listener) {
        super(context);
        this.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

        this.listener = listener;
    }

    protected Void scanFileTypes(Object... param) {
        // The executor is restarted before the walk and stopped by awaitJobsAndStop once every
        // root has been walked.
        TaskExecutor.restartExecutor();
        List<String> paths = StoragePaths.listStoragePaths();

        for (int i = 0; i < paths.size(); i++) {
            this.fileWalker.walkDirectory(paths.get(i), new DirectoryWalker.FileVisitor() {
                @Override
                public void visit(File file, int depth) {
                    if (file.isFile() && file.exists()) {
                        // The name is lower-cased before the extension is taken, so IMG.JPG and
                        // img.jpg are looked up the same way in the extension set.
                        String extension = FileNameUtil.getExtension(file.getName().toLowerCase());
                        if (FileTypes.imageExtensions.contains(extension)) {
                            FolderNode folderNode = new FolderNode(file.getName(), file.getPath(), file.length());
                            // The modification time is handed to the node here; onProgressUpdate
                            // later formats the node's groupKey as a date.
                            folderNode.setDayStart(file.lastModified());

                            folderNode.stats.itemCount = 1;

                            ImageFileScanTask.this.reportProgressWithData(1, 0, folderNode);
                        }
                    }
                }
            });
        }
        TaskExecutor.awaitJobsAndStop(this);

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        // Only three-element reports carry a node; other reports go to the base class unchanged.
        if (params.length == 3) {

            FolderNode node = (FolderNode) params[2];

            // Items are grouped under their modification date
            this.listener.addItem(node, this.dateFormat.format(new Date(node.groupKey)));
        }
        super.onProgressUpdate(params);
    }
}
