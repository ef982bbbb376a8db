/*
 * Gathers storage statistics into the shared StorageService.junkCache. The constructor resets the
 * cache and fills in total space and the used ratio. analyzeStorage counts gallery images on a
 * separate thread while the background thread counts launchers and walks each storage root,
 * tallying files by extension type and large-file size. It then joins the image thread, and during
 * the walk progress code 5 is reported at most once a second.
 */
package clean.antivirus.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import clean.antivirus.scan.AppSizeScanner;
import clean.antivirus.scan.DirectoryWalker;
import clean.antivirus.scan.FileTypes;
import clean.antivirus.model.SizeSummary;
import clean.antivirus.service.StorageService;
import clean.antivirus.task2.SimpleTask;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.StoragePaths;

import java.io.File;
import java.util.List;

public class StorageAnalysisTask extends SimpleTask {
    private long lastUpdate = 0L;

    private AppSizeScanner storageAnalyzer;

    @Override
    protected Object doInBackground(Object[] param) {
        return analyzeStorage(param);
    }

    public StorageAnalysisTask(Context context) {
        super(context);

        SizeSummary stats = StoragePaths.getStorageStats();
        StorageService.junkCache.reset();
        StorageService.junkCache.totalSpace = stats.size;
        // A size of 64000 with a selectedSize of 48000 gives a ratio of 0.75; a zero size gives 0
        // instead of dividing by zero.
        StorageService.junkCache.usedRatio = (stats.size > 0L) ? (stats.selectedSize * 1.0F / stats.size) : 0.0F;

        this.storageAnalyzer = new AppSizeScanner(context, this, true);
    }

    protected Void analyzeStorage(Object... PARAMS) {
        // Counts the gallery images in parallel with the file walk
        Thread imageCounter = new Thread(new Runnable()
            {
                @Override
                public void run() {
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // doInBackground waits for this thread after the walk, so imageCount is
                    // complete when it returns.
                    Cursor cursor = StorageAnalysisTask.this.context.getContentResolver().query(uri, null, "mime_type=? or mime_type=?", new String[] { "image/jpeg", "image/png" }, "date_modified");

                    if (cursor == null) {
                        return;
                    }

                    // The image thread checks cancellation before each row, so a stop ends the
                    // count early.
                    while (cursor.moveToNext() && !StorageAnalysisTask.this.isCancelled()) {

                        try {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            File file = new File(path);
                            if (file.exists() && file.isFile())
                            {
                                // Only this thread writes imageCount; the walk touches only the
                                // type and large-file fields.
                                StorageService.junkCache.imageCount++;
                            }
                        }
                        catch (Exception e) {}
                    }
                    cursor.close();
                }
            });
        imageCounter.start();

        this.storageAnalyzer.countLaunchers();
        List<String> paths = StoragePaths.listStoragePaths();

        for (int i = 0; i < paths.size(); i++)
        {
            String path = paths.get(i);

            (new DirectoryWalker(this, 8)).walkTopLevel(path, new DirectoryWalker.FileVisitor()
                {
                    @Override
                    public void visit(File file, int depth) {
                        if (file.isFile()) {

                            long fileLength = file.length();

                            String ext = FileNameUtil.getExtension(file.getName()).toLowerCase();

                            // Files whose extension has no entry, or an entry other than 10, 30 or
                            // 40, join no type bucket but can still count as large.
                            if (FileTypes.extensionTypes.containsKey(ext)) {

                                switch (FileTypes.extensionTypes.get(ext).intValue()) {
                                    case 10:
                                        StorageService.junkCache.firstTypeCount++;
                                        StorageService.junkCache.firstTypeSize += fileLength;
                                        break;

                                    case 30:
                                        StorageService.junkCache.secondTypeCount++;
                                        StorageService.junkCache.secondTypeSize += fileLength;
                                        break;

                                    case 40:
                                        StorageService.junkCache.thirdTypeCount++;
                                        StorageService.junkCache.thirdTypeSize += fileLength;
                                        break;
                                }

                            }

                            // Files of 10 MB or more count as large files
                            if (file.length() >= 10485760L) {
                                StorageService.junkCache.largeFileCount++;
                                StorageService.junkCache.largeFileSize += fileLength;
                            }

                            // Progress is reported at most once per second
                            long now = System.currentTimeMillis();
                            // lastUpdate starts at 0, so the first file walked always triggers a
                            // report.
                            if (now - StorageAnalysisTask.this.lastUpdate >= 1000L) {
                                StorageAnalysisTask.this.lastUpdate = now;
                                StorageAnalysisTask.this.reportProgress(5);
                            }
                        }
                    }
                });
        }

        try {
            imageCounter.join();
        }
        catch (InterruptedException e) {
            // If the wait is interrupted, the interrupt flag is set again and the method returns
            // without waiting further for the image thread.
            Thread.currentThread().interrupt();
        }

        return null;
    }
}
