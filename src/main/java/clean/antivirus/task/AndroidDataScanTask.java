/*
 * Walks every storage root and its Android/data folder with file scanners and tallies sizes from
 * the nodes they report back to this task. Each three-element report adds the node's recursive
 * size to processedSize and its selected size to totalSize before the base class handles it.
 */
package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.scan.FileScanner;
import clean.antivirus.model.FileNode;
import clean.antivirus.task2.SizeProgressTask;
import clean.antivirus.ui.base.ProgressListener;
import clean.antivirus.util.StoragePaths;

import java.util.List;

public class AndroidDataScanTask extends SizeProgressTask {
    @Override
    protected Object doInBackground(Object[] param) {
        return scanAndroidData(param);
    }

    public AndroidDataScanTask(Context context, ProgressListener listener) {
        super(context, listener);
    }

    protected Void scanAndroidData(Object... param) {
        // The shared executor is restarted before any scanner starts, and awaitJobsAndStop, given
        // this task, is the last step of the scan.
        TaskExecutor.restartExecutor();

        List<String> paths = StoragePaths.listStoragePaths();

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            String androidDataPath = path + "/Android/data";
            (new FileScanner(this.context, this)).scan(path, 5);
            (new FileScanner(this.context, this)).scan(androidDataPath, 7);
        }

        TaskExecutor.awaitJobsAndStop(this);

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        // Reports of any other length go straight to the base class without touching either total.
        if (params.length == 3) {
            FileNode fileNode = (FileNode) params[2];

            this.processedSize += fileNode.getRecursiveSize();
            this.totalSize += fileNode.getSelectedSize();
        }
        super.onProgressUpdate(params);
    }
}
