/*
 * Reads cookie rows for two ad hosts from the app's own WebView cookie SQLite database into a list
 * of ContentValues. getCookieDbPath finds the database file by API level, readYahooCookies opens
 * it read-only and filters by host key, and readCookieRow converts each row, rejecting rows whose
 * schema lacks any expected column.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.fentedex.common.log.AppLog;

import java.io.File;
import java.util.ArrayList;

import fentedex.privacy.antivirus.privatebrowsing.CookieColumnNotFoundException;
import fentedex.privacy.antivirus.privatebrowsing.WebViewCleaner.CookieHelper;

public class CookieReader {  
    private static String getCookieDbPath(Context context) {
        // From API 19 the cookie store is the file Cookies inside the app's webview directory;
        // earlier it sits in the databases directory. A missing directory or file yields null so
        // callers never try to open it.
        if (Build.VERSION.SDK_INT >= 19) {
            File webviewDatabaseDir = context.getDir("webview", 0);
            if (!webviewDatabaseDir.exists()) {
                if (AppLog.DEBUG) AppLog.d("YahooADNetwork", "folder doesn't exist " + webviewDatabaseDir.getAbsolutePath()); 
                return null;
            }
            File cookiesFile = new File(webviewDatabaseDir, "Cookies");
            if (!cookiesFile.exists()) {
                if (AppLog.DEBUG) AppLog.d("YahooADNetwork", "folder doesn't exist " + cookiesFile.getAbsolutePath()); 
                return null;
            } else { 
                return cookiesFile.getAbsolutePath();
            }
        } else {
        	File databaseFile = context.getDatabasePath("webviewCookiesChromium.db");
            if (!databaseFile.exists()) {
                if (AppLog.DEBUG) AppLog.d("YahooADNetwork", "folder doesn't exist " + databaseFile.getAbsolutePath()); 
                return null;
            } else {
                return databaseFile.getAbsolutePath();
            }
        }
    }

    /**
     * Returns null when the path is unresolved or opening fails, an empty list when nothing
     * matches, and otherwise one ContentValues per convertible row; a row that throws is logged
     * and skipped, so the list can be shorter than the match count.
     */
    public static ArrayList<ContentValues> readYahooCookies(Context context) {  
        String path = getCookieDbPath(context);
        if (path == null) {
			if (AppLog.DEBUG) AppLog.d("YahooADNetwork", "unablet to access cookie database path=" + path);
            return null;
        }

        SQLiteDatabase db = null;  
        ArrayList<ContentValues> list = null;
        Cursor cursor = null;
        String selection;
        String[] selectionArgs; 
        String[] EXTRA;
        String[] PROJECTION;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            // The first pattern has a leading % wildcard and matches any host ending in that
            // suffix; the second has no wildcard and matches that one host only.
            selection = CookieHelper.COLUMN_HOST_KEY  + " LIKE ? OR " + CookieHelper.COLUMN_HOST_KEY + " LIKE ? ";
            selectionArgs = new String[] { "%.r.msn.com", "beap.gemini.yahoo.com" }; 
            EXTRA = CookieHelper.getExtraColumns();
            PROJECTION = CookieHelper.getBaseColumns();
            // A null column list selects every column, so readCookieRow can look up both name sets
            // and report any that are absent.
            cursor = db.query("cookies", null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
					try {
                        list.add(readCookieRow(cursor, EXTRA, PROJECTION));
                    } catch (Exception e) {
                    	 if (AppLog.DEBUG) AppLog.d("YahooADNetwork", e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
			 if (AppLog.DEBUG) AppLog.d("YahooADNetwork", e.getMessage());
        } finally {
            // The cursor is closed before its database on every path; both are null-checked
            // because opening or querying can throw before either exists.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null) db.close();
        }
        return list;
    }
    
    /**
     * Copies each PROJECTION column as a string and each EXTRA column as a long, collecting absent
     * names; any absent name fails the whole row. For example, base columns a and b missing on
     * release 9 give the message 9:a,b, with a trailing comma.
     */
    private static ContentValues readCookieRow(Cursor cursor, String[] EXTRA, String[] PROJECTION) throws CookieColumnNotFoundException {
        StringBuilder sb = new StringBuilder();
        ContentValues value = new ContentValues();
        for (String column : PROJECTION) {
            int index = cursor.getColumnIndex(column);
            if (index != -1) {
                value.put(column, cursor.getString(index));
            } else {
                sb.append(column).append(",");
            }
        }
        int index;
        for (String column : EXTRA) {
            index = cursor.getColumnIndex(column);
            if (index != -1) {
                value.put(column, cursor.getLong(index));
            } else {
                sb.append(column).append(",");
            }
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            StringBuilder message = new StringBuilder();
            message.append(Build.VERSION.RELEASE).append(":").append(sb.toString());
            throw new CookieColumnNotFoundException(message.toString());
        }
		if (AppLog.DEBUG) AppLog.d("YahooADNetwork", "getCookie= " + value.keySet()); 
        return value;
    }
}
