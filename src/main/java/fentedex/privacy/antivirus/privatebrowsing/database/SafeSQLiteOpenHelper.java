/*
 * Makes SQLiteOpenHelper's open calls recover from a corrupt file by deleting and recreating it.
 * getWritableDatabase logs other open failures and returns null. getReadableDatabase falls back to
 * a writable open. Both accessors lock on the helper and are final, so subclasses such as
 * DownloadDatabase inherit this handling unchanged and must be ready for a null database. The
 * stored context is used to delete the file, and DownloadDatabase uses it for its change
 * notifications.
 */
package fentedex.privacy.antivirus.privatebrowsing.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentedex.common.log.AppLog;

public abstract class SafeSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Package-private so that subclasses in this package can reach the content resolver.
     */
    Context context;

    protected SafeSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        String dbName = getDatabaseName();
        SQLiteDatabase db = null;
        synchronized (this) {
            try {
                db = super.getWritableDatabase();
            } catch (SQLiteDatabaseCorruptException e) {
                //corrupted
                if (AppLog.enabled)
                    AppLog.debug("BaseSQLiteOpenHelper", "DB " + dbName + " is corrupted, reopen it");

                try {
                    context.deleteDatabase(dbName);
                    db = super.getWritableDatabase();
                } catch (RuntimeException e1) {
                    if (AppLog.enabled)
                        AppLog.error("BaseSQLiteOpenHelper", "Fail to open DB " + dbName, e1);
                }
            } catch (SQLiteException e) {
                if (AppLog.enabled)
                    AppLog.error("BaseSQLiteOpenHelper", "Fail to open DB " + dbName, e);
            }
        }
        return db;
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        String dbName = getDatabaseName();
        SQLiteDatabase db = null;
        synchronized (this) {
            try {
                db = super.getReadableDatabase();
            } catch (SQLiteDatabaseCorruptException e) {
                //corrupted
                if (AppLog.enabled)
                    AppLog.debug("BaseSQLiteOpenHelper", "DB " + dbName + " is corrupted, reopen it");

                try {
                    context.deleteDatabase(dbName);
                    db = super.getWritableDatabase();
                } catch (RuntimeException e1) {
                    if (AppLog.enabled)
                        AppLog.error("BaseSQLiteOpenHelper", "Fail to open DB " + dbName, e1);
                }
            } catch (SQLiteFullException e2) {
                // A full disk leaves the rows as they are.
                try {
                    db = super.getWritableDatabase();
                } catch (RuntimeException e1) {
                    if (AppLog.enabled)
                        AppLog.error("BaseSQLiteOpenHelper", "Fail to open DB " + dbName, e1);
                }
            } catch (SQLiteException e) {
                db = super.getWritableDatabase();
            }
        }

        return db;
    }
}
