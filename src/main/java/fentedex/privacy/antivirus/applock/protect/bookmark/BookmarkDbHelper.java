/*
 * Creates and opens the bookmark SQLite database, seeding one default row when the file is first
 * created and adding the type column on upgrade to version 2. Both open methods delete the
 * database file and retry once when it reports corruption, and return null if that retry throws,
 * so every caller must handle a null database. The static helpers turn a BookmarkItem into
 * ContentValues or a provider insert operation using the same four columns the table defines.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

public class BookmarkDbHelper extends SQLiteOpenHelper {
	public static String logTag = "AppLock.bookmark.db";
	private static final int VERSION = 2;
	public static final String TABLE = "bookmark";
	public static final String COL_TITLE = "title";
	public static final String COL_URL = "url";
	public static final String COL_FAVICON = "favicon";
	private static final String COL_ID = "_id";
	private static final String COL_TYPE = "type";
	/**
	 * The url column is unique with ON CONFLICT REPLACE, so storing a URL that already exists
	 * deletes the old row and inserts a new one with a fresh _id; saving the same URL twice leaves
	 * one row.
	 */
	private static final String SQL_CREATE = "create table " + TABLE + "(" +
		COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
		COL_TITLE + " VARCHAR," +
		COL_URL + " VARCHAR UNIQUE," +
		COL_FAVICON + " BLOB," +
		COL_TYPE + " INTEGER DEFAULT 0," +
		"UNIQUE(" + COL_URL + ") ON CONFLICT REPLACE)";

	public BookmarkDbHelper(Context context) {
		this(context, "SecretBoxBookmark", null, VERSION);
	}

	private BookmarkDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE);
		// Runs against the same database inside onCreate, so the default row exists before any
		// caller first sees the table.
		insertDefaultBookmark(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (AppLog.enabled) {
			AppLog.debug(logTag, "onUpgrade: " + oldVersion + " > " + newVersion);
		}
		// Without setTransactionSuccessful, endTransaction rolls back, so a newVersion other than
		// VERSION leaves the schema untouched.
		if (oldVersion < newVersion) {
			db.beginTransaction();
			boolean changed = false;
			// Version 2 added the type column
			if (newVersion == VERSION) {
				db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + COL_TYPE + " integer DEFAULT 0");
				changed = true;
			}
			if (changed) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
		}
	}

	@Override
	public final SQLiteDatabase getWritableDatabase() {
		// Locking on the helper keeps two threads from deleting and reopening the corrupt file at
		// the same time.
		synchronized (this) {
			try {
				return super.getWritableDatabase();
			} catch (SQLiteDatabaseCorruptException e) {
				try {
					// The file is deleted by its fixed name, and the next open recreates it
					// through onCreate, so the stored bookmarks are gone and only the default row
					// comes back.
					PrivateBrowsingController.getInstance().deleteDatabase("SecretBoxBookmark");
					return super.getWritableDatabase();
				} catch (RuntimeException ex) {
					return null;
				}
			}
		}
	}

	@Override
	public final SQLiteDatabase getReadableDatabase() {
		synchronized (this) {
			try {
				return super.getReadableDatabase();
			} catch (SQLiteDatabaseCorruptException e) {
				try {
					PrivateBrowsingController.getInstance().deleteDatabase("SecretBoxBookmark");
					// The retry opens a writable database, which also serves reads.
					return super.getWritableDatabase();
				} catch (RuntimeException ex) {
					return null;
				}
			}
		}
	}

	public static ContentValues toContentValues(BookmarkItem item) {
		ContentValues values = new ContentValues();
		values.put(COL_TITLE, item.getTitle());
		values.put(COL_URL, item.getUrl());
		values.put(COL_FAVICON, item.getFavicon());
		values.put(COL_TYPE, item.getType());
		return values;
	}

	public static ContentProviderOperation toInsertOperation(BookmarkItem item) {
		return ContentProviderOperation
			.newInsert(BookmarkProvider.bookmarkUri)
			.withValue(COL_TITLE, item.getTitle())
			.withValue(COL_URL, item.getUrl())
			.withValue(COL_FAVICON, item.getFavicon())
			.withValue(COL_TYPE, item.getType())
			.build();
	}

	public static ContentValues faviconValues(byte[] favicon) {
		ContentValues values = new ContentValues();
		values.put(COL_FAVICON, favicon);
		return values;
	}

	private void insertDefaultBookmark(SQLiteDatabase db) {
	    String defaultBookmarkTitle = "Google Search";
	    String defaultBookmarkUrl = "www.google.com";
    	BookmarkItem item = new BookmarkItem(defaultBookmarkTitle, defaultBookmarkUrl);
    	// The seeded row keeps a null favicon and type 0.
    	db.insert(TABLE, null, toContentValues(item));
	}
}
