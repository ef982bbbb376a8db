/*
 * Walks a storage directory tree looking for removable items: APK files, paths found in
 * SignatureTable, and names recognized as cache, log, thumbnail or temp entries. Each hit becomes
 * a FileNode that is reported to the ProgressTask with a category number. scan classifies the
 * root's direct children on the calling thread and submits each unclassified child directory to
 * TaskExecutor, where scanDirectory recurses up to maxDepth. An entry that matches a rule is
 * reported and not descended into. The fields set by scan are read from the worker tasks, so they
 * must not change until those tasks finish.
 */
package clean.antivirus.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import clean.antivirus.model.FileNode;
import clean.antivirus.model.WhiteListManager;
import clean.antivirus.task.TaskExecutor;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.util.FileSizeUtil;
import clean.antivirus.util.LogHelper;

import java.io.File;

public class FileScanner {
    private ProgressTask task;
    private Context context;
    private PackageManager packageManager;
    private int maxDepth = 6;
    private String sdPath;
    /**
     * Set to the root length plus one for the separator, so that a substring of this length yields
     * the path relative to the root. For example, the root "/storage/emulated/0" (19 characters)
     * gives 20, which turns "/storage/emulated/0/Download/a" into "Download/a".
     */
    private int sdPathLength = 0;
    private boolean lookupEnabled = true;

    public FileScanner(Context context, ProgressTask progressTask) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        this.task = progressTask;
    }

    /**
     * If the path is not an existing directory, or cannot be listed, nothing is reported.
     */
    public void scan(String path, int depth) {
        this.maxDepth = depth;
        this.sdPath = path;
        File file = new File(this.sdPath);
        this.sdPathLength = path.length() + 1;
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    // handleFile runs first; a directory it classifies is reported as a whole and
                    // is not walked.
                    if (child != null && !handleFile(child) && child.isDirectory()) {
                        TaskExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                // Top-level children start at depth 1, and each one is scanned in
                                // its own submitted task.
                                FileScanner.this.scanDirectory(child, 1);
                            }
                        });
                    }
                }
            }
        }
    }

    private void scanDirectory(File file, int depth) {
        // Cancellation is checked at every directory entered, so a cancelled scan stops at the
        // next directory.
        if (file == null || this.task.isCancelled()) {
            return;
        }
        File[] listFiles = file.listFiles();
        // listFiles returns null for unreadable directories. Empty or unreadable directories
        // deeper than the first level are reported with category 9, while top-level ones are
        // skipped.
        if (listFiles == null || listFiles.length == 0) {
            if (depth > 1) {
                addItem(file, null, null, 9, 2, 1, 1);
                return;
            }
            return;
        }
        for (File childFile : listFiles) {
            // With maxDepth 6, a directory at depth 6 is still listed and its entries classified,
            // but its subdirectories are not entered.
            if (!handleFile(childFile) && childFile.isDirectory() && depth < this.maxDepth) {
                // skip Android/data at the first level
                if ((depth != 1 || !"data".equals(childFile.getName())) || !"Android".equals(file.getName())) {
                    // The test above fails only when all three hold: depth 1, the current
                    // directory is "Android" and the child is "data". So root/Android/data is
                    // skipped, but root/x/Android/data at depth 2 is walked.
                    scanDirectory(childFile, depth + 1);
                }
            }
        }
    }

    /**
     * Returns true when the entry was consumed. The checks run in a fixed order and the first
     * match wins; only the APK rule is limited to regular files.
     */
    private boolean handleFile(File file) {
        String name = file.getName();
        String lowerCase = name.toLowerCase();
        boolean isFile = file.isFile();
        if (isFile && lowerCase.endsWith(".apk")) {
            parseApk(file, 1);
            return true;
        }
        if (this.lookupEnabled) {
            try {
                // If the absolute path is shorter than sdPathLength, substring throws; this is
                // logged, and the name-based checks below still run.
                int lookupCategory = SignatureTable.lookupCategory(file.getAbsolutePath().substring(this.sdPathLength));
                if (lookupCategory >= 0) {
                    addItem(file, null, null, lookupCategory, 2, 0, 3);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.log(file.getAbsolutePath() + ", ERR=" + file.getAbsolutePath().length() + ", " + this.sdPathLength + ", mSdPath=" + this.sdPath);
            }
        }
        // Each name check below is given the lowercased file name.
        if (CacheNames.isCacheName(lowerCase)) {
            addItem(file, null, null, 1, 2, 0, 3);
            return true;
        }
        if (LogNames.isLogName(lowerCase)) {
            addItem(file, null, null, 3, 2, 1, 1);
            return true;
        }
        if (ThumbnailNames.isThumbnailName(lowerCase)) {
            addItem(file, null, null, 2, 2, 1, 1);
            return true;
        }
        if (TempNames.isTempName(lowerCase)) {
            addItem(file, null, null, 5, 2, 1, 1);
            return true;
        }
        return false;
    }

    /**
     * Whitelisted paths are never reported. Files of 4096 bytes or less are dropped, while
     * directories are reported at any size. A null label falls back to the file name.
     */
    private void addItem(File file, String label, String packageName, int category, int source, int selected, int status) {
        String path = file.getPath();
        if (WhiteListManager.isProtected(path)) {
            return;
        }
        long fileSize = FileSizeUtil.getFileSize(file);
        if (file.isDirectory() || fileSize > 4096) {
            if (label == null) {
                label = file.getName();
            }
            FileNode fileNode = new FileNode(label, source, 0, selected, status);
            fileNode.setRecursiveSize(fileSize);
            fileNode.setName(packageName);
            fileNode.setGroupName(file.getAbsolutePath());
            boolean isDirectory = file.isDirectory();
            if (isDirectory) {
                // Directories and files get different expand-state values.
                fileNode.setExpandState(2110);
            } else {
                fileNode.setExpandState(2100);
            }
            this.task.reportProgressWithData(1, category, fileNode);
        }
    }

    /**
     * A file that cannot be parsed as a package still gets reported, through the fallback in the
     * outer catch.
     */
    private void parseApk(File file, int source) {
        try {
            PackageInfo packageInfo = this.packageManager.getPackageArchiveInfo(file.getAbsolutePath(), 1);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Pointing both source paths at the archive lets getApplicationLabel resolve the label
            // from this uninstalled file.
            applicationInfo.sourceDir = file.getAbsolutePath();
            applicationInfo.publicSourceDir = file.getAbsolutePath();
            boolean installed = true;
            try {
                // getApplicationInfo throws when the package is not installed. That makes
                // installed false, which gives the row selected 0 and status 7; an installed
                // package gives selected 1 and status 6.
                this.packageManager.getApplicationInfo(packageInfo.packageName, 0);
            } catch (Exception e) {
                installed = false;
            }
            addItem(file, this.packageManager.getApplicationLabel(applicationInfo).toString(), packageInfo.packageName, 30, source, installed ? 1 : 0, installed ? 6 : 7);
        } catch (Exception e) {
            // getPackageArchiveInfo returns null for an unparseable file; the resulting exception
            // leads here, and the row is built from the file name with no package.
            addItem(file, file.getName(), null, 30, source, 0, 7);
        }
    }
}
