/*
 * Stores private-browsing download records as rows of the general table in pb_downloads.db (schema
 * version 2), reached through one lazily built instance. Writes go through insertRecord,
 * updateDownload and the delete methods, and each one notifies PBDownloadProvider when rows
 * changed (deleteDownloads notifies every time), so content observers refresh. Reads go through
 * queryOne, which looks up one row by download id, rowid or URL. Rows carry two keys: the SQLite
 * rowid, exposed as _id, and the dl_id column, which insertRecord keeps unique by deleting before
 * it inserts. getActiveDownloadIds and deleteDownloads let callers list unfinished downloads and
 * then purge a set of them by dl_id.
 */
package fentedex.privacy.antivirus.privatebrowsing.database;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

import java.util.TreeSet;

import fentedex.privacy.antivirus.privatebrowsing.download.DownloadItem;
import fentedex.privacy.antivirus.privatebrowsing.download.model.DownloadRecord;
import fentedex.privacy.antivirus.privatebrowsing.provider.PBDownloadProvider;

public class DownloadDatabase extends SafeSQLiteOpenHelper {

    /**
     * Projection shared by every lookup: rowid is aliased to _id, so the row id is readable under
     * the name Android cursor consumers expect, and * appends all table columns after it.
     */
    private static final String[] columns = {"rowid AS _id", "*"};

    /**
     * Private, so the only instance is the one in InstanceHolder. The context comes from the
     * PrivateBrowsingController singleton, so that controller must already hold a context when
     * getInstance is first called. Version 2 makes onUpgrade run for files created at version 1.
     */
    private DownloadDatabase() {
        super(PrivateBrowsingController.getInstance().getContext(), "pb_downloads.db", null, 2);
    }

    public static DownloadDatabase getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            createTables(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The CREATE statement already includes duration and thumbnail, the two columns onUpgrade
     * adds, so fresh installs and upgraded ones end with the same columns. The (status,
     * start_time) index serves status filters such as the one in getActiveDownloadIds.
     */
    private void createTables(SQLiteDatabase db) {
        if (AppLog.enabled)
            AppLog.debug("PBDownload", "CREATE TABLE IF NOT EXISTS general(orig_url TEXT, dl_url TEXT, path TEXT, status INTEGER, reason INTEGER, type INTEGER, dl_id INTEGER, mime TEXT, desc TEXT, start_time BIGINT, sub_type INTEGER, duration INTEGER DEFAULT 0, thumbnail TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS general(orig_url TEXT, dl_url TEXT, path TEXT, status INTEGER, reason INTEGER, type INTEGER, dl_id INTEGER, mime TEXT, desc TEXT, start_time BIGINT, sub_type INTEGER, duration INTEGER DEFAULT 0, thumbnail TEXT )");

        if (AppLog.enabled)
            AppLog.debug("PBDownload", "CREATE INDEX IF NOT EXISTS index_status_start ON general(status,start_time);");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_status_start ON general(status,start_time);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();
            // Version 1 files lack duration and thumbnail, so any old version of 1 or less gets
            // both columns; for example, an upgrade from 1 to 2 runs addNewColumns once. ALTER
            // TABLE ADD COLUMN fails on a column that already exists, so it must not run for later
            // versions.
            if (oldVersion <= 1)
                addNewColumns(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void addNewColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE general ADD COLUMN duration INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE general ADD COLUMN thumbnail TEXT");
    }

    /**
     * Returns the new rowid, or -1 when the insert fails. duration and thumbnail are not written,
     * so duration takes its default of 0 and thumbnail stays null.
     */
    public long insertRecord(DownloadRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        long newId = -1;

        long dl_id = record.getDownloadId();
        ContentValues values = new ContentValues();
        values.put("dl_url", record.getDownloadUrl());
        values.put("orig_url", record.getOriginalUrl());
        values.put("path", record.getFilePath());
        values.put("status", record.getStatus());
        values.put("reason", record.getReason());
        values.put("type", record.getType());
        values.put("dl_id", record.getDownloadId());
        values.put("mime", record.getMimeType());
        values.put("start_time", record.getStartTime());
        values.put("desc", record.getDescription());
        values.put("sub_type", record.getSubType());
        try {
            // The delete and the insert share one transaction, which makes this an upsert keyed on
            // dl_id: re-inserting a download replaces its old row, which gets a new rowid, and no
            // reader sees both rows or neither.
            db.beginTransaction();
            db.delete("general", "dl_id=?", new String[]{Long.toString(dl_id)});
            newId = db.insert("general", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // insert returns -1 on failure, so only a real new rowid triggers the provider
        // notification.
        if (newId > 0) {

            PBDownloadProvider.notifyVideoChange(context.getContentResolver(), record.getType(), newId);
        }

        return newId;
    }

    /**
     * The row is matched by rowid, not dl_id. type is used only for the notification and the log.
     * Returns the number of rows changed, which is 0 for null values or for an id with no row.
     */
    public int updateDownload(int type, long id, ContentValues values) {
        if (values == null)
            return 0;
        int ret = getWritableDatabase().update("general", values, "rowid = ?", new String[]{Long.toString(id)});
        if (AppLog.enabled)
            AppLog.debug("PBDownload", "update, ret:" + ret + ", type:" + type + ", id:" + id + ", value:" + values);

        if (ret > 0)
            PBDownloadProvider.notifyVideoChange(context.getContentResolver(), type, id);

        return ret;
    }

    public int deleteDownload(DownloadItem item) {
        // Matches rows by the item's download id, but the notification carries the item's type and
        // its request id.
        int ret = getWritableDatabase().delete("general", "dl_id = ?", new String[]{String.valueOf(item.getDownloadId())});
        if (AppLog.enabled)
            AppLog.debug("PBDownload", "delete, ret:" + ret + ", item:" + item);

        if (ret > 0)
            PBDownloadProvider.notifyVideoChange(context.getContentResolver(), item.getType(), item.getRequestId());

        return ret;
    }


    /**
     * Overload for callers that hold the id as text. Both overloads bind the id as an argument,
     * and an id with no matching row yields null.
     */
    public DownloadRecord findByDownloadId(String requestId) {
        DownloadRecord info = null;

        String where = "dl_id=?";
        String[] selectArgs = new String[]{requestId};
        info = queryOne(where, selectArgs);

        return info;
    }

    public DownloadRecord findByDownloadId(long requestId) {
        return queryOne("dl_id=?", new String[]{Long.toString(requestId)});
    }

    /**
     * Returns a DownloadRecord built from the first matching row, or null when nothing matches. If
     * several rows match, which the dl_url lookup allows, the first row SQLite returns is used.
     * The finally block closes the cursor even if the DownloadRecord constructor throws.
     */
    private DownloadRecord queryOne(String where, String[] selectArgs) {
        DownloadRecord info = null;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("general", columns, where, selectArgs, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = new DownloadRecord(cursor);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return info;
    }

    public DownloadRecord findByRowId(long id) {
        return queryOne("rowid=?", new String[]{Long.toString(id)});
    }

    public DownloadRecord findByDownloadUrl(String url) {
        return queryOne("dl_url=?", new String[]{url});
    }

    /**
     * Removes exactly the record's own row by rowid. The int row count is returned widened to
     * long.
     */
    public long deleteByRowId(DownloadRecord record) {
        long id = record.getRecordId();
        int ret = getWritableDatabase().delete("general", "rowid = ?", new String[]{String.valueOf(id)});
        if (AppLog.enabled)
            AppLog.debug("PBDownload", "delete, ret:" + ret + ", id:" + id);
        if (ret > 0)
            PBDownloadProvider.notifyVideoChange(context.getContentResolver(), record.getType(), id);
        return ret;
    }

    /**
     * Collects the dl_id of every row whose status is neither DownloadManager.STATUS_SUCCESSFUL
     * nor STATUS_FAILED, for example pending, running or paused. The TreeSet sorts the ids in
     * ascending order and merges duplicates; an empty set means no row is active.
     */
    public TreeSet<Long> getActiveDownloadIds() {
        TreeSet<Long> ids = new TreeSet<Long>();

        SQLiteDatabase db = getReadableDatabase();
        String where = "status != ? AND status != ?";
        String[] selectArgs = new String[]{
                Integer.toString(DownloadManager.STATUS_SUCCESSFUL)
                , Integer.toString(DownloadManager.STATUS_FAILED)
        };

        Cursor cursor = null;
        try {
            cursor = db.query("general", new String[]{"dl_id"}, where, selectArgs, null, null, null);
            if (cursor.getCount() <= 0)
                return ids;

            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ids;
    }

    /**
     * Null or empty input returns before the database is opened.
     */
    public void deleteDownloads(TreeSet<Long> ids) {
        if (ids == null || ids.size() == 0)
            return;
        int numIds = ids.size();

        SQLiteDatabase db = getWritableDatabase();

        String params = null;
        StringBuilder param = new StringBuilder();
        // Builds one placeholder per id, so three ids give IN (?,?,?), and binds the ids as
        // arguments to a single DELETE.
        for (int i = 0; i < numIds; ++i) {
            if (i > 0)
                param.append(',');
            param.append('?');
        }
        params = param.toString();
        String where = "DELETE FROM general WHERE dl_id IN (" + params + ")";
        if (AppLog.enabled)
            AppLog.debug("PBDownload", "sql:" + where);
        db.execSQL(where, ids.toArray(new Long[ids.size()]));

        //post provider change notification
        PBDownloadProvider.notifyVideoChange(context.getContentResolver(), 0, -1);
    }

    /**
     * The instance is built on the first getInstance call, and JVM class initialization runs that
     * construction exactly once, even when several threads call getInstance.
     */
    private static class InstanceHolder {
        static DownloadDatabase instance = new DownloadDatabase();
    }
}
