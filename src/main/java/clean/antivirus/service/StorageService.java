package clean.antivirus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import clean.antivirus.task.StorageAnalysisTask;
import clean.antivirus.task2.ProgressTask;

/**
 * Runs one StorageAnalysisTask at a time and keeps its totals in the static junkCache, which the
 * storage tab redraws from. A start while a scan is running is ignored; the service stops itself
 * when the scan ends.
 */
public class StorageService extends Service {

    /**
     * Totals of the last storage scan. StorageAnalysisTask fills the per-type fields, AppSizeScanner
     * fills itemCount (launcher apps) and totalSize (the sum of app sizes).
     */
    public static class JunkCache {
        public long totalSpace;
        public float usedRatio;

        public int firstTypeCount;      // images
        public long firstTypeSize;
        public int secondTypeCount;     // videos
        public long secondTypeSize;
        public int thirdTypeCount;      // audio
        public long thirdTypeSize;
        public int largeFileCount;      // files of 10 MB or more
        public long largeFileSize;
        public int imageCount;          // gallery (MediaStore) images

        public int itemCount;           // apps
        public long totalSize;          // bytes of the apps

        /** Share of the storage total that is used but none of images, videos, audio or apps. */
        public float otherRatio;
        /** When the last scan ended, 0 before the first one. */
        public long lastScanTime;

        /**
         * Clears the scan totals. The app figures (itemCount, totalSize) are left to AppSizeScanner,
         * and lastScanTime keeps the time of the previous finished scan.
         */
        public void reset() {
            totalSpace = 0;
            usedRatio = 0;
            firstTypeCount = 0;
            firstTypeSize = 0;
            secondTypeCount = 0;
            secondTypeSize = 0;
            thirdTypeCount = 0;
            thirdTypeSize = 0;
            largeFileCount = 0;
            largeFileSize = 0;
            imageCount = 0;
            otherRatio = 0;
        }

        /**
         * True until a scan has finished once.
         */
        public boolean needsScan() {
            return lastScanTime == 0;
        }

        /**
         * Called when a scan ends: the used share not covered by the four known kinds becomes
         * otherRatio, and the end time is recorded.
         */
        void finish(long now) {
            if (totalSpace > 0) {
                float known = (firstTypeSize + secondTypeSize + thirdTypeSize + totalSize) * 1.0f / totalSpace;
                otherRatio = Math.max(0f, usedRatio - known);
            } else {
                otherRatio = 0;
            }
            lastScanTime = now;
        }
    }

    public static final JunkCache junkCache = new JunkCache();

    private static StorageAnalysisTask runningTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (runningTask == null) {
            runningTask = new StorageAnalysisTask(getApplicationContext()) {
                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    onScanEnded(this);
                }

                @Override
                protected void onCancelled(Object result) {
                    super.onCancelled(result);
                    onScanEnded(this);
                }
            };
            ProgressTask.executeTask(runningTask);
        }
        return START_NOT_STICKY;
    }

    private void onScanEnded(StorageAnalysisTask task) {
        if (runningTask != task) {
            return;
        }
        junkCache.finish(System.currentTimeMillis());
        runningTask = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (runningTask != null) {
            ProgressTask.stopTask(runningTask);
            runningTask = null;
        }
        super.onDestroy();
    }
}
