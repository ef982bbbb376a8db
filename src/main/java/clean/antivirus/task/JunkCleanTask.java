/*
 * Deletes or stops whatever a JunkReport has marked as selected and tracks progress in StatsTask
 * fields. The constructor stores the report's selected size in elapsedTime as the expected total.
 * Two executor jobs then run: one deletes junk and obsolete APK files and force-stops RAM items,
 * and the other frees app cache storage. Both jobs add to totalBytes and itemCount, each addition
 * capped at elapsedTime, and after the jobs end totalBytes is set to the full expected total.
 */
package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.scan.FileDeleter;
import clean.antivirus.scan.JunkReport;
import clean.antivirus.model.FileNode;
import clean.antivirus.task2.StatsTask;
import clean.antivirus.util.ProcessKiller;
import clean.antivirus.util.StorageCleaner;

import java.io.File;

public class JunkCleanTask extends StatsTask {
    private JunkReport session;

    @Override
    protected Object doInBackground(Object[] param) {
        return runCleanup(param);
    }

    public JunkCleanTask(Context context, JunkReport session) {
        super(context);
        this.session = session;
        // Computed once here, so selections changed after construction do not move the cap.
        this.elapsedTime = this.session.dataSource.computeStats().selectedSize;
    }

    protected Void runCleanup(Object... PARAMS) {
        TaskExecutor.restartExecutor();
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                JunkCleanTask.this.cleanFiles();
                JunkCleanTask.this.cleanCaches();
            }
        });
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                JunkCleanTask.this.cleanRecent();
            }
        });
        TaskExecutor.awaitJobsAndStop(this);

        // Replaces whatever capped sum the jobs reached, so the final value equals the expected
        // total even if a job ended early.
        this.totalBytes = this.elapsedTime;
        return null;
    }

    // Progress is capped at the expected total in every cleanup step
    private void cleanFiles() {
        try {
            // Junk items are two levels deep: each child of junkItem is a group whose children are
            // the files.
            for (FileNode node : this.session.junkItem.getChildren()) {
                if (isCancelled())
                    return;
                for (FileNode file : node.getChildren()) {
                    // Select mode 1 marks a chosen item; items in any other mode are left in
                    // place.
                    if (file.getSelectMode() == 1) {
                        FileDeleter.delete(new File(file.getGroupName()));
                        // With elapsedTime 100 and totalBytes 90, a 30-byte file sets totalBytes
                        // to 100, not 120.
                        this.totalBytes = (this.totalBytes + file.getRecursiveSize() > this.elapsedTime) ? this.elapsedTime : (this.totalBytes + file.getRecursiveSize());
                        this.itemCount++;
                    }
                }
            }
            // Obsolete APKs sit one level deep, directly under obsoleteApkItem.
            for (FileNode file : this.session.obsoleteApkItem.getChildren()) {
                if (isCancelled())
                    return;
                if (file.getSelectMode() == 1) {
                    FileDeleter.delete(file.getGroupName());
                    this.totalBytes = (this.totalBytes + file.getRecursiveSize() > this.elapsedTime) ? this.elapsedTime : (this.totalBytes + file.getRecursiveSize());
                    this.itemCount++;
                }
            }
        } catch (Exception exception) {}
    }

    private void cleanCaches() {
        try {
            for (FileNode file : this.session.ramBoostItem.getChildren()) {
                if (isCancelled())
                    return;
                if (file.getSelectMode() == 1) {
                    // RAM items are force-stopped rather than deleted, but their size still counts
                    // toward the capped progress.
                    ProcessKiller.forceStop(this.context, file);
                    this.totalBytes = (this.totalBytes + file.getRecursiveSize() > this.elapsedTime) ? this.elapsedTime : (this.totalBytes + file.getRecursiveSize());
                    this.itemCount++;
                }
            }
        } catch (Exception exception) {}
    }

    private void cleanRecent() {
        // The whole app cache category is freed in one call when selected, and itemCount grows by
        // its child count, not by one.
        if (this.session.appCacheItem.getSelectMode() == 1) {

            this.totalBytes = (this.totalBytes + this.session.appCacheItem.getRecursiveSize() > this.elapsedTime) ? this.elapsedTime : (this.totalBytes + this.session.appCacheItem.getRecursiveSize());
            this.itemCount += this.session.appCacheItem.getChildCount();
            StorageCleaner.freeStorage(this.context);
        }
    }
}
