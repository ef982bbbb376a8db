/*
 * Lists JPEG and PNG images known to the MediaStore, oldest modification first, and reports each
 * existing file as a one-item FolderNode. Everything runs on the background thread in one cursor
 * loop that stops early when the task is cancelled. onProgressUpdate adds each node to the
 * ScanTree under the long-style date formatted from its groupKey.
 */
package clean.antivirus.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import clean.antivirus.model.FolderNode;
import clean.antivirus.model.ScanTree;
import clean.antivirus.task2.SimpleTask;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageScanTask extends SimpleTask {
    private ScanTree listener;
    private DateFormat dateFormat;

    @Override
    protected Object doInBackground(Object[] param) {
        return loadImages(param);
    }

    public ImageScanTask(Context context, ScanTree listener) {
        super(context);
        this.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        this.listener = listener;
    }

    protected Void loadImages(Object... param) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only rows whose mime_type is image/jpeg or image/png are returned, sorted by
        // date_modified.
        Cursor cursor = this.context.getContentResolver().query(uri, null, "mime_type=? or mime_type=?", new String[] { "image/jpeg", "image/png" }, "date_modified");
        if (cursor != null) {

            // Cancellation is checked before each row, so a stop ends the listing after the
            // current image.
            while (cursor.moveToNext() && !isCancelled()) {

                // Any failure on a row, such as a missing DATA column or a path that cannot be
                // read, skips only that row.
                try {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(path);
                    // Rows whose file no longer exists or is a directory are skipped without a
                    // report.
                    if (file.exists() && file.isFile())
                    {

                        FolderNode folderNode = new FolderNode(file.getName(), file.getPath(), file.length());
                        folderNode.setDayStart(file.lastModified());

                        folderNode.stats.itemCount = 1;

                        reportProgressWithData(1, 0, folderNode);
                    }

                } catch (Exception e) {}
            }
            // The cursor is closed only when the query returned one; a null cursor goes straight
            // to the stop below.
            cursor.close();
        }

        // This task submits no executor work, so it ends with requestStop instead of
        // TaskExecutor.awaitJobsAndStop.
        requestStop();

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        // Only three-element reports carry a node to add; the rest go to the base class unchanged.
        if (params.length == 3) {

            FolderNode node = (FolderNode) params[2];

            this.listener.addItem(node, this.dateFormat.format(new Date(node.groupKey)));
        }
        super.onProgressUpdate(params);
    }
}
