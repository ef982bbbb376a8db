/*
 * Lists one directory into a shared, name-sorted list and fills in sizes. The root is published
 * first with a leading space in its name, then each child follows. Files get a type state from
 * their extension and their size at once. Folders (state 2) take a size cached in the browser's
 * pathSizes, or get a pool job that computes it, caches it and reports progress 5. Every size is
 * also added to the root's total, and the call returns after awaitJobsAndStop has waited for the
 * size jobs.
 */
package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.model.ScanItem;
import clean.antivirus.scan.FileTypes;
import clean.antivirus.task2.SimpleTask;
import clean.antivirus.ui.file.FileBrowserFragment;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.FileSizeUtil;
import clean.antivirus.util.LogHelper;

import java.io.File;
import java.util.List;

public class DirectoryListTask extends SimpleTask {
    private ScanItem rootEntry;
    private FileBrowserFragment browser;
    private List<ScanItem> items;

    @Override
    protected Object doInBackground(Object[] objects) {
        return listDirectory(objects);
    }

    public DirectoryListTask(Context context, FileBrowserFragment browser, List<ScanItem> items) {
        super(context);
        this.browser = browser;
        this.items = items;
    }

    protected Void listDirectory(Object... params) {
        reportProgress(0);
        String rootDir = (String) params[0];
        LogHelper.log("rootDir=" + rootDir);
        // Without a path the task reports 2 and returns before touching the pool.
        if (rootDir == null) {
            reportProgress(2);
            return null;
        }
        TaskExecutor.restartExecutor();
        final File dir = new File(rootDir);
        // The leading space sorts the root ahead of any name beginning with a printable character.
        rootEntry = new ScanItem(" " + dir.getName(), dir.getAbsolutePath(), 3);
        rootEntry.setTimestamp(dir.lastModified());
        reportProgressWithData(1, 0, rootEntry);
        // listFiles gives null for an unreadable path or a non-directory, which leaves only the
        // root in the list.
        File[] children = dir.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length && !isCancelled(); i++) {
                final File child = children[i];
                final ScanItem item = new ScanItem(child.getName());
                item.setPath(child.getAbsolutePath());
                item.setTimestamp(child.lastModified());
                reportProgressWithData(1, 0, item);
                if (child.isFile()) {
                    String extension = FileNameUtil.getExtension(child.getName());
                    // Extensions missing from the table get state 0.
                    int state = FileTypes.extensionTypes.containsKey(extension)
                            ? FileTypes.extensionTypes.get(extension) : 0;
                    item.setState(state);
                    long fileSize = FileSizeUtil.getFileSize(child);
                    item.setBytesDone(fileSize);
                    rootEntry.addBytesDone(fileSize);
                } else {
                    item.setState(2);
                    if (browser.pathSizes.containsKey(item.getPath())) {
                        long fileSize = browser.pathSizes.get(item.getPath());
                        item.setBytesDone(fileSize);
                        rootEntry.addBytesDone(fileSize);
                    } else { // 没有就开启异步任务计算文件夹大小
                        TaskExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                // A job dequeued after cancellation does nothing, so a stopped
                                // listing writes no more sizes.
                                if (!isCancelled()) {
                                    long fileSize = FileSizeUtil.getFileSize(child);
                                    item.setBytesDone(fileSize);
                                    rootEntry.addBytesDone(fileSize);
                                    browser.pathSizes.put(item.getPath(), fileSize);
                                    reportProgress(5);
                                }
                            }
                        });
                    }
                }
            }
        }
        TaskExecutor.awaitJobsAndStop(this);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (values.length == 3) {
            ScanItem item = (ScanItem) values[2];
            // keep the list sorted by name
            int i = 0;
            // Inserts before the first name that compares greater ignoring case, so equal names
            // land after existing ones; for example, banana goes between apple and Cat.
            for (; i < items.size(); i++) {
                ScanItem e = items.get(i);
                if (item.getName().compareToIgnoreCase(e.getName()) < 0) {
                    items.add(i, item);
                    break;
                }
            }
            if (i == this.items.size())
                items.add(item);
        }
        super.onProgressUpdate(values);
    }

    @Override
    public void requestStop() {
        super.requestStop();
        TaskExecutor.shutdownExecutor();
    }
}
