/*
 * Searches storage for an .apk archive whose package matches a wanted name and reports the match
 * to a listener. scanAll lists each storage root from StoragePaths, checks top-level files on the
 * calling thread and hands each top-level directory to a fixed thread pool, where scanDirectory
 * recurses. checkApk parses large .apk files under a lock on the scanner and, on a match, sets the
 * shared found flag, which makes later directory walks return early. scanAll shuts the pool down
 * without waiting for it, so onApkFound may arrive on a pool thread after scanAll has returned.
 */
package clean.antivirus.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import clean.antivirus.ui.base.RuntimeConfig;
import clean.antivirus.util.StoragePaths;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApkScanner {
    private Context context;
    private String packageName;
    private ApkListener listener;
    private PackageManager packageManager;
    /**
     * Depth limit for scanDirectory: top-level directories start at depth 1 and recursion
     * continues while depth is below 6, so files up to six directory levels below a storage root
     * are checked.
     */
    private final int maxDepth = 6;
    private ExecutorService executor = null;
    /**
     * Set on the first match and never cleared here, so a later scanAll on the same instance skips
     * every directory walk and only checks top-level files.
     */
    private boolean found = false;

    public ApkScanner(Context context, String packageName, ApkListener listener) {
        this.context = context;
        this.packageName = packageName;
        this.listener = listener;
        packageManager = this.context.getPackageManager();
    }

    public void scanAll() {
        // Stops any previous pool that is still running and creates a fresh one sized by
        // RuntimeConfig.threadCount before work is queued.
        resetExecutor(true);
        List<String> paths = StoragePaths.listStoragePaths();
        for (int j = 0; j < paths.size(); j++) {
            File dir = new File(paths.get(j));
            if (!dir.exists() || !dir.isDirectory())
                continue;
            File[] files = dir.listFiles();
            if (files == null)
                continue;
            for (final File f : files) {
                if (f.isDirectory()) {
                    if (executor != null)
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                scanDirectory(f, 1);
                            }
                        });
                } else {
                    // Top-level files are checked on the calling thread, not on the pool.
                    checkApk(f);
                }
            }
        }
        // shutdown lets queued directory walks finish but accepts no new tasks; scanAll does not
        // wait for them.
        if (executor != null)
            executor.shutdown();
    }

    private void scanDirectory(File dir, int depth) {
        if (found || dir == null) return;
        File files[] = dir.listFiles();
        if (files == null || files.length == 0) return;
        for (File f : files) {
            if (f.isFile()) {
                checkApk(f);
            } else {
                if (depth < maxDepth)
                    scanDirectory(f, depth + 1);
            }
        }
    }

    private void checkApk(File file) {
        // Files of at most 4096 bytes are ignored before the name and parse steps, e.g. a
        // 4096-byte file is skipped and a 4097-byte one goes on.
        if (file.length() <= 4096L) return;
        if (!file.getName().toLowerCase().endsWith(".apk")) return;
        try {
            // The lock on the scanner serializes parsing and the listener callback between pool
            // threads and the calling thread.
            synchronized (this) {
                final PackageInfo info = packageManager.getPackageArchiveInfo(file.getAbsolutePath(),
                        PackageManager.GET_ACTIVITIES);
                final ApplicationInfo appInfo = info.applicationInfo;
                // An archive that is not installed has no source paths; pointing both fields at
                // the file lets getApplicationLabel load the label from the archive itself.
                appInfo.sourceDir = file.getAbsolutePath();
                appInfo.publicSourceDir = file.getAbsolutePath();
                // the wanted package is given in the "package:<name>" form
                if (packageName.equals("package:" + info.packageName)) {
                    found = true;
                    listener.onApkFound(packageManager.getApplicationLabel(appInfo)
                            .toString(), file.getAbsolutePath(), file.length());
                }
            }
        } catch (Exception exc) {

        }
    }

    /**
     * shutdownNow interrupts the workers of a pool still running; a pool already shut down keeps
     * its reference and is only replaced when create is true.
     */
    private void resetExecutor(boolean create) {
        try {
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception e) {
        }
        if (create) {
            executor = Executors.newFixedThreadPool(RuntimeConfig.threadCount);
        }
    }

    /**
     * Called with the label, absolute path and file length in bytes, possibly on a pool thread and
     * while the scanner's lock is held.
     */
    public interface ApkListener {
        void onApkFound(String label, String path, long size);
    }

}
