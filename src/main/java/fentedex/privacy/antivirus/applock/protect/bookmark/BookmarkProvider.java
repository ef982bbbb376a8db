/*
 * Exposes the bookmark table through a content provider, where every query, insert, update and
 * delete acts on that one table whatever the URI path. Cursors from query are registered on a
 * separate sync-signal URI, and each write notifies that URI, so open cursors learn of changes.
 * When the helper gives no open database or the disk fails, reads return null and writes return
 * null or 0.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.ralrilin.global.AppContext;

public class BookmarkProvider extends ContentProvider {
	/**
	 * The authority comes from the running package name and is fixed when the class loads, so
	 * AppContext must already hold a context by then.
	 */
	public static final String authority = AppContext.getContext().getPackageName() + ".security.pbsdk.applock.protect.bookmark";
	public static final Uri bookmarkUri = Uri.parse("content://" + authority + "/bookmark");
	/**
	 * Cursors returned by query watch this URI, and every write below notifies it.
	 */
	static final Uri syncSignalUri = Uri.parse("content://" + authority + "/" + BookmarkDbHelper.TABLE + "SYNC_SIGNAL");
	private BookmarkDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database file is opened on the first request.
		dbHelper = new BookmarkDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db == null || !db.isOpen()) {
				return null;
			}
			// The uri is ignored: a query always reads the bookmark table.
			Cursor cursor = db.query(BookmarkDbHelper.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
			if (cursor != null) {
				cursor.setNotificationUri(getContext().getContentResolver(), syncSignalUri);
			}
			return cursor;
		} catch (SQLiteDiskIOException e) {
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db == null || !db.isOpen()) {
				return null;
			}
			// CONFLICT_REPLACE matches the table's own rule: a row with the same URL is replaced,
			// and the returned id belongs to the new row.
			long rowID = db.insertWithOnConflict(BookmarkDbHelper.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (rowID == -1) {
				return null;
			}
			getContext().getContentResolver().notifyChange(syncSignalUri, null);
			// The result is bookmarkUri with the row id appended, for example .../bookmark/7 for
			// row 7.
			return Uri.withAppendedPath(bookmarkUri, rowID + "");
		} catch (SQLiteDiskIOException e) {
			return null;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db == null || !db.isOpen()) {
				return 0;
			}
			int count = db.delete(BookmarkDbHelper.TABLE, selection, selectionArgs);
			// Notifies even when no row was deleted.
			getContext().getContentResolver().notifyChange(syncSignalUri, null);
			return count;
		} catch (SQLiteDiskIOException e) {
			return 0;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
	                  String[] selectionArgs) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db == null || !db.isOpen()) {
				return 0;
			}
			int count = db.update(BookmarkDbHelper.TABLE, values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(syncSignalUri, null);
			return count;
		} catch (SQLiteDiskIOException e) {
			return 0;
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
