/*
 * Finds look-alike JPEG and PNG images listed by the MediaStore and reports them in groups. Each
 * image row becomes an executor job that loads gray pixels for the file through ImageUtil and
 * hands the entry to groupWithSimilar. That method is synchronized because jobs run at the same
 * time, and it keeps one list of representatives that later images are compared against. Group
 * nodes reach the ScanTree through onProgressUpdate, keyed by each node's path field.
 */
package clean.antivirus.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import clean.antivirus.model.FolderNode;
import clean.antivirus.model.ScanTree;
import clean.antivirus.task2.SimpleTask;
import clean.antivirus.util.ImageUtil;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class DuplicateImageScanTask extends SimpleTask {
    private ScanTree listener;
    /**
     * Holds only images that matched nothing when they arrived; duplicates are never added, so
     * each later image is compared only with these representatives.
     */
    private List<ImageEntry> entries = new ArrayList<ImageEntry>();

    private DateFormat dateFormat;

    /**
     * Starts at 1 so that a groupId of 0 can mean an entry has no group yet.
     */
    private AtomicInteger nextGroupId;

    @Override
    protected Object doInBackground(Object[] param) {
        return scanImages(param);
    }

    public DuplicateImageScanTask(Context context, ScanTree listener) {
        super(context);

        this.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        this.nextGroupId = new AtomicInteger(1);

        this.listener = listener;
    }

    protected Void scanImages(Object... param) {
        TaskExecutor.restartExecutor();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows are requested in date_modified order, though the jobs they spawn may reach
        // groupWithSimilar in any order.
        Cursor cursor = this.context.getContentResolver().query(uri, null, "mime_type=? or mime_type=?", new String[] { "image/jpeg", "image/png" }, "date_modified");

        // A null cursor ends the scan before any job is submitted.
        if (cursor == null) {
            return null;
        }
        while (cursor.moveToNext()) {

            final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            TaskExecutor.submit(new Runnable()
                {
                    @Override
                    public void run() {
                        try {
                            File file = new File(path);

                            // Jobs that start after cancellation skip the hashing; an exception
                            // from a missing or unreadable file drops only that image.
                            if (file.exists() && file.isFile() && !DuplicateImageScanTask.this.isCancelled()) {
                                DuplicateImageScanTask.ImageEntry entry = DuplicateImageScanTask.this.new ImageEntry(file.getName(), file.getAbsolutePath(), file.length(), ImageUtil.loadGrayPixels(path, 8));

                                // The display name is replaced by the long-style date of last
                                // modification, and that string later becomes the key of the
                                // group's duplicates.
                                entry.name = DuplicateImageScanTask.this.dateFormat.format(new Date(file.lastModified()));
                                DuplicateImageScanTask.this.groupWithSimilar(entry);
                            }
                        } catch (Exception e) {}
                    }
                });
        }
        cursor.close();

        TaskExecutor.awaitJobsAndStop(this);

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        // Every element from index 2 on is treated as a node, so single reports and the pair sent
        // on a group's first match are both added.
        for (int i = 2; i < params.length; i++) {
            FolderNode fileNode = (FolderNode) params[i];
            this.listener.addItem(fileNode, fileNode.path);
        }
        super.onProgressUpdate(params);
    }

    // Reports the entry as a duplicate of the first similar known image, or remembers it
    private synchronized void groupWithSimilar(ImageEntry entry) {
        for (int k = 0; k < this.entries.size(); k++) {
            ImageEntry entry2 = this.entries.get(k);
            // A score of 6 or less counts as similar: a score of 6 joins this entry's group, while
            // 7 moves on to the next representative.
            int diff = ImageUtil.diffScore(entry.hash, entry2.hash, 14, 80);

            if (diff <= 6) {
                FolderNode folderNode1;
                // Ids are handed out lazily, so the first group found gets 1 and the second gets
                // 2, whatever their position in entries.
                if (entry2.groupId == 0) entry2.groupId = this.nextGroupId.getAndAdd(1);

                FolderNode folderNode = new FolderNode(entry.name, entry.path, entry.size);
                // groupKey carries the group id here, not a time.
                folderNode.groupKey = entry2.groupId;
                // The duplicate node's path is replaced by the original's date string, which
                // onProgressUpdate uses as its tree key.
                folderNode.path = entry2.name;
                folderNode.stats.itemCount = 1;

                // Later matches report only the new duplicate, since the original was already sent
                // with the first one.
                if (entry2.matched) {

                    reportProgressWithData(1, 0, folderNode);
                } else {
                    // The first match also reports the original image of the group
                    entry2.matched = true;

                    folderNode1 = new FolderNode(entry2.name, entry2.path, entry2.size);
                    folderNode1.groupKey = entry2.groupId;
                    folderNode1.stats.itemCount = 1;

                    reportProgressWithTwoObjects(1, 0, folderNode1, folderNode);
                }

                // An image joins at most one group: the first similar representative in list order
                // wins and the search stops.
                return;
            }
        }
        this.entries.add(entry);
    }

    @Override
    public void requestStop() {
        super.requestStop();
        // Clearing under the same lock as groupWithSimilar keeps the list from being emptied in
        // the middle of a comparison.
        synchronized (this) {
            this.entries.clear();
        }
        TaskExecutor.shutdownExecutor();
    }

    /**
     * One hashed image: matched turns true once its original node has been reported, and groupId
     * stays 0 until its first match.
     */
    private class ImageEntry {
        String name;
        String path;
        boolean matched = false;
        long size;
        int[] hash;
        int groupId;

        ImageEntry(String name, String path, long size, int[] hash) {
            this.name = name;
            this.path = path;
            this.size = size;
            this.hash = hash;
        }
    }
}
