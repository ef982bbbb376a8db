/*
 * Keeps a local table of download records in step with the system DownloadManager and hands them
 * to callers as DownloadItem objects. Reads go through buildItem, which loads a record and
 * refreshes its status, path and MIME type from DownloadManager through
 * syncInfoFromDownloadManager. If the download is marked gone, buildItem deletes the row;
 * otherwise it writes back any changed fields. insertItem runs the same sync before inserting, and
 * removeItem removes the system download, the files and the row together and then sends a
 * completion event. One shared instance is reached through getInstance, and the mutators marked
 * synchronized lock on it.
 */
package fentedex.privacy.antivirus.privatebrowsing.database;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadItem;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadReceiverService;
import fentedex.privacy.antivirus.privatebrowsing.download.MediaUtils;
import fentedex.privacy.antivirus.privatebrowsing.download.VideoDownloadManager;
import fentedex.privacy.antivirus.privatebrowsing.download.model.DownloadRecord;

public class DownloadRecordManager {
    private DownloadManager downloadManager;
    private final DownloadDatabase database;

    /**
     * Returns the single instance, which is created when the holder class is first initialized,
     * that is, on the first call here.
     */
    public static DownloadRecordManager getInstance() {
        return DownloadRecordManagerHolder.instance;
    }

    private DownloadRecordManager() {
        this.database = DownloadDatabase.getInstance();
    }

    /**
     * Each call refreshes the cached field. removeItem also goes through this method before
     * calling DownloadManager.remove.
     */
    DownloadManager getDownloadManager() {
        // The context comes from PrivateBrowsingController, so that controller's context has to be
        // available before any call that reaches DownloadManager.
        downloadManager = (DownloadManager) PrivateBrowsingController.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager;
    }

    /**
     * Stamps the creation time and refreshes the item from DownloadManager, then inserts it only
     * if the download still exists. The row id returned by the insert becomes the item's request
     * id.
     */
    public synchronized void insertItem(DownloadItem item) {
        item.setCreateTime(System.currentTimeMillis());
        syncInfoFromDownloadManager(item);
        // 1073741824 marks an item whose download no longer exists
        if (item.getStatus() == 1073741824) {
            if (AppLog.DEBUG) {
                AppLog.debug("PBDownload", "insert fail, item deleted:" + item);
            }
            return;
        }
        item.setRequestId(this.database.insertRecord(item.getRecord()));
        // Clearing changes after the insert means a later hasChanges check in buildItem sees only
        // edits made after this point.
        item.clearChanges();
        if (AppLog.DEBUG) {
            AppLog.debug("PBDownload", "insert, info:" + item);
        }
    }

    /**
     * Returns true only when the path is non-null, the file exists and the delete succeeds; a
     * missing file yields false.
     */
    private boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * Removes the download with this local row id from DownloadManager, from disk and from the
     * table, then announces the removal. With skipIfCompleted set, a record whose status is
     * STATUS_SUCCESSFUL is left untouched. Once removal goes ahead, the thumbnail file is always
     * deleted, but the main file is deleted only when deleteFile is true.
     */
    public synchronized void removeItem(long rowId, boolean deleteFile, boolean skipIfCompleted) {
        if (this.database == null) {
            return;
        }
        DownloadRecord record = this.database.findByRowId(rowId);
        if (record == null) {
            return;
        }
        if (AppLog.DEBUG) {
            AppLog.debug("PBDownload", "removeItem:" + record + ", deleteFile:" + deleteFile + ", skipIfCompleted:" + skipIfCompleted);
        }
        if (skipIfCompleted && record.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            return;
        }
        // getDownloadManager assigns the field used on the next line, so this call has to stay
        // ahead of the remove.
        if (getDownloadManager() != null) {
            this.downloadManager.remove(record.getDownloadId());
        }
        if (deleteFile) {
            deleteFile(record.getFilePath());
        }
        deleteFile(record.getThumbnail());
        this.database.deleteByRowId(record);
        // The item is rebuilt from the record after its row is deleted, stamped with the deleted
        // marker, and sent to DownloadReceiverService as a DOWNLOAD_COMPLETE action carrying that
        // status.
        DownloadItem item = DownloadItem.fromRecordData(record);
        if (item == null) {
            return;
        }
        item.setStatus(1073741824);
        DownloadReceiverService.startDownloadService(PrivateBrowsingController.getInstance().getContext(), "android.intent.action.DOWNLOAD_COMPLETE", item);
    }

    public synchronized void deleteItem(DownloadItem item) {
        this.database.deleteDownload(item);
        item.setRequestId(-1L);
    }

    /**
     * Writes only the duration and thumbnail columns of the row matched by the item's type and
     * request id; the int result is only logged.
     */
    public void updateVideoInfo(DownloadItem videoItem, int duration, String thumbnail) {
        ContentValues value = new ContentValues();
        value.put("duration", Integer.valueOf(duration));
        value.put("thumbnail", thumbnail);
        int i = this.database.updateDownload(videoItem.getType(), videoItem.getRequestId(), value);
        if (AppLog.DEBUG) {
            AppLog.debug("PBDownload", "update video:" + videoItem + ", values:" + value + ", ret:" + i);
        }
    }

    /**
     * Takes the item's values, resets its change tracking, and then writes those values to the row
     * keyed by type and request id.
     */
    private void updateItem(DownloadItem item) {
        ContentValues values = item.toContentValues();
        item.clearChanges();
        if (AppLog.DEBUG) {
            AppLog.debug("PBDownload", "update item:" + item + ", values:" + values);
        }
        database.updateDownload(item.getType(), item.getRequestId(), values);
    }

    /**
     * Fills status, reason, local path and MIME type from the DownloadManager row whose id matches
     * the item's download id. Returns true when the query ran, whether or not a row existed, and
     * false when it threw a RuntimeException. Any other throwable closes the cursor and
     * propagates.
     */
    private boolean syncInfoFromDownloadManager(DownloadItem item) {
        Cursor cursor = null;
        String str;
        try {
            if (AppLog.DEBUG) {
                AppLog.debug("PBDownload", "syncInfoFromDownloadManager:" + item);
            }
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(item.getDownloadId());
            cursor = getDownloadManager().query(q);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                item.setStatus(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                item.setReason(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                str = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                // With no local filename, the path falls back to the URI in the "hint" column; if
                // both are null, the item keeps its existing path.
                if (str == null) {
                    str = Uri.parse(cursor.getString(cursor.getColumnIndex("hint"))).getPath();
                }
                if (str != null) {
                    item.setPath(str);
                }
                str = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                // A missing MIME type is read from the file's media metadata, and only when the
                // status is STATUS_SUCCESSFUL.
                if (item.getStatus() == DownloadManager.STATUS_SUCCESSFUL && str == null) {
                    str = MediaUtils.getMimeTypeMetadata(item.getPath());
                }
                if (str != null) {
                    item.setMimeType(str);
                }
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            } else if (AppLog.DEBUG) {
                AppLog.debug("PBDownload", "No data: " + item);
            }
            // When DownloadManager has no row, statuses 0, STATUS_SUCCESSFUL and STATUS_FAILED are
            // kept. Any other status, such as STATUS_RUNNING, becomes the deleted marker, so
            // insertItem skips the item and buildItem deletes its row.
            int status = item.getStatus();
            if (!(status == 0 || status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)) {
                item.setStatus(1073741824);
            }
            if (cursor != null) {
                cursor.close();
            }
            return true;
        } catch (RuntimeException ex) {
            if (AppLog.DEBUG) {
                AppLog.error("PBDownload", "Fail to get download item:" + item, ex);
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Turns a stored record into a refreshed item. It returns null for a null record, for a record
     * that can't be converted, or for a download marked deleted, whose row is deleted here.
     * Otherwise any fields changed by the sync are written back before the item is returned.
     */
    private synchronized DownloadItem buildItem(DownloadRecord record) {
        if (record == null) {
            return null;
        }
        DownloadItem item = DownloadItem.fromRecordData(record);
        if (item == null) {
            return null;
        }
        syncInfoFromDownloadManager(item);
        if (item.getStatus() == 1073741824) {
            database.deleteDownload(item);
            return null;
        }
        if (item.hasChanges()) {
            updateItem(item);
        }
        return item;
    }

    public DownloadItem queryItem(long rowId) {
        // The value is looked up with findByDownloadId despite the parameter name, and the result
        // goes through buildItem, so it is refreshed or pruned.
        return buildItem(database.findByDownloadId(rowId));
    }

    /**
     * Appends "field = ?" joined by AND and queues the value for binding; the order of calls fixes
     * the order of the arguments.
     */
    private void appendCondition(StringBuilder selection, ArrayList<String> args, String field, String value) {
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append(field);
        selection.append(" = ?");
        args.add(value);
    }

    public Cursor queryItems(long id, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        StringBuilder mergedSelection = new StringBuilder();
        ArrayList<String> argsList = new ArrayList<>(2);
        appendCondition(mergedSelection, argsList, "type", Integer.toString(1));
        if (id != -1) {
            // _id is only an alias of rowid in the query columns, so the row is matched by rowid.
            appendCondition(mergedSelection, argsList, "rowid", Long.toString(id));
        }
        // The result is always restricted to type 1 (and to the row id when one is given), which
        // are bound as the first arguments, so caller arguments shift right. For example,
        // "status=?" with {"8"} becomes "type = ? AND (status=?)" with {"1","8"}.
        if (!TextUtils.isEmpty(selection)) {
            selection = mergedSelection + " AND (" + selection + ")";
        } else {
            selection = mergedSelection.toString();
        }
        String[] args;
        if (selectionArgs != null) {
            args = new String[(selectionArgs.length + argsList.size())];
            // Caller arguments start after the built-in ones; with id 5 and {"8"}, the final array
            // is {"1","5","8"}.
            System.arraycopy(selectionArgs, 0, args, argsList.size(), selectionArgs.length);
        } else {
            args = new String[argsList.size()];
        }
        for (int i = 0; i < argsList.size(); i++) {
            args[i] = argsList.get(i);
        }
        return this.database.getReadableDatabase().query("general", projection, selection, args, null, null, sortOrder, limit);
    }

    /**
     * Reads the video duration first. Only if the thumbnail is created does it store the duration
     * in state and the thumbnail path in note, then persist both through updateVideoInfo. If
     * thumbnail creation fails, neither the item nor its row changes.
     */
    public synchronized void setFileInfo(DownloadItem downItem, File thumbnail, int maxWidth, int maxHeight) {
        String videoSource = downItem.getPath();
        int duration = MediaUtils.getDuration(videoSource);
        String thumbnailPath = thumbnail.getPath();
        if (MediaUtils.createThumbnail(videoSource, thumbnail, maxWidth, maxHeight)) {
            downItem.setState(duration);
            downItem.setNote(thumbnailPath);
            updateVideoInfo(downItem, duration, thumbnailPath);
        }
    }

    public DownloadItem queryByDownloadUrl(String url) {
        // Uses the same refresh and pruning as queryItem, keyed by download URL, and returns null
        // when no live record matches.
        DownloadItem item = buildItem(database.findByDownloadUrl(url));
        if (AppLog.DEBUG) {
            AppLog.debug("PBDownload", "queryByDownloadUrl:" + item);
        }
        return item;
    }

    public DownloadItem queryItemAndRefresh(long rowId) {
        DownloadItem item = queryItem(rowId);
        if (item == null) {
            return null;
        }
        // Because queryItem has already synced the status, a download that finished since the last
        // read qualifies here.
        if (item.getType() == 1 && item.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            VideoDownloadManager.getInstance().generateThumbnail(item);
        }
        return item;
    }

    // Deletes the records whose downloads are no longer known to the DownloadManager.
    public synchronized void removeStaleItems() {
        // The ids still in this set after the query are the ones DownloadManager no longer
        // returns. An empty set returns early, so no query runs without ids.
        TreeSet<Long> referenceIds = database.getActiveDownloadIds();
        int length = referenceIds.size();
        if (length <= 0) {
            return;
        }
        Iterator iterator;
        long[] validIds = new long[length];
        int pos = 0;
        iterator = referenceIds.iterator();
        while (iterator.hasNext()) {
            // Copies the set into the long array that Query.setFilterById accepts.
            int pos2 = pos + 1;
            validIds[pos] = ((Long) iterator.next()).longValue();
            pos = pos2;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(validIds);
        Cursor cursor = null;
        try {
            cursor = getDownloadManager().query(query);
            if (cursor.getCount() > 0) {
                int colId = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                while (cursor.moveToNext()) {
                    // Each id that DownloadManager returns is taken out of the set, so only
                    // unknown ids remain; for example, {10, 11, 12} with rows for 10 and 12 leaves
                    // {11}.
                    referenceIds.remove(Long.valueOf(cursor.getLong(colId)));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs only after the cursor is closed; if the query throws, nothing is deleted.
        database.deleteDownloads(referenceIds);
    }

    private static class DownloadRecordManagerHolder {
        public static final DownloadRecordManager instance;

        private DownloadRecordManagerHolder() {
        }

        static {
            instance = new DownloadRecordManager();
        }
    }
}
