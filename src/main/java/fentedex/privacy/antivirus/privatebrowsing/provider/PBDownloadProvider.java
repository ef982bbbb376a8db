/*
 * Exposes download video records through a content provider that only answers queries: query
 * matches /video or /video/<id>, forwards to DownloadRecordManager with any q_limit value, and
 * sets a notification URI on the cursor. notifyVideoChange builds the matching URI so cursors
 * watching it are told to requery. Insert, update and delete change nothing and report no rows or
 * URI.
 */
package fentedex.privacy.antivirus.privatebrowsing.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.fentedex.common.log.AppLog;

import fentedex.privacy.antivirus.privatebrowsing.database.DownloadRecordManager;

public class PBDownloadProvider extends ContentProvider{
    private final static int TYPE_VIDEO = 1;
    private final static int TYPE_ONE_VIDEO = 2;

    /**
     * Patterns are added in onCreate, before any query can be matched.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    @Override
    public boolean onCreate() {
        uriMatcher.addURI(PBDownloadContract.AUTHORITY, "video", TYPE_VIDEO);
        // The # wildcard matches only a numeric segment, so /video/abc gives NO_MATCH.
        uriMatcher.addURI(PBDownloadContract.AUTHORITY, "video/#", TYPE_ONE_VIDEO);

        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null when the parameter is absent; it is passed on unchanged.
        String limit = uri.getQueryParameter(PBDownloadContract.Q_LIMIT);

        Cursor result = null;

        DownloadRecordManager manager = DownloadRecordManager.getInstance();
        // An unmatched URI falls through and the method returns null.
        switch (uriMatcher.match(uri)) {
            case TYPE_VIDEO:
                // -1 queries all records
                result = manager.queryItems(-1L, projection, selection, selectionArgs, sortOrder, limit);
                break;
            case TYPE_ONE_VIDEO:
                // parseId reads the last path segment, e.g. 42 from .../video/42.
                long id = ContentUris.parseId(uri);
                result = manager.queryItems(id, projection, selection, selectionArgs, sortOrder, limit);
                break;
        }
        if (result != null) {
            // Cursors observe this URI with descendants, so a change notified on /video/42 also
            // reaches a cursor opened on /video.
            result.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return result;
    }

    public static void notifyVideoChange(ContentResolver resolver, int type, long id) {
        Uri uri;
        // Only TYPE_VIDEO builds a video URI: type 1 with id 42 gives .../video/42, id 0 or below
        // gives .../video; any other type, TYPE_ONE_VIDEO included, notifies the base URI.
        switch (type) {
            case TYPE_VIDEO:
                uri = PBDownloadContract.VIDEO_URI;
                if (id > 0) {
                    uri = ContentUris.withAppendedId(uri, id);
                }
                break;
            default:
                uri = PBDownloadContract.BASE_URI;
                break;
        }
        if (AppLog.ENABLED) {
            AppLog.log("PBDownload", "type:" + type + ", id:" + id + ", uri:" + uri);
        }
        if (uri != null) {
            resolver.notifyChange(uri, null);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
