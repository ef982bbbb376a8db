/*
 * Keeps a cursor over the bookmark rows in memory and changes those rows through an asynchronous
 * BookmarkQueryHandler. The handler's callback swaps in each newly loaded cursor. After every
 * insert or delete it starts a new query, so the cursor catches up with the change. isBookmarked
 * and removeBookmark scan only that cached cursor, so they see the last finished query and find
 * nothing until requery has completed once. close detaches the callback and releases the cursor.
 */
package fentedex.privacy.antivirus.privatebrowsing.bookmark;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import com.fentedex.common.log.AppLog;

import fentedex.privacy.antivirus.applock.protect.bookmark.BookmarkItem;
import fentedex.privacy.antivirus.applock.protect.bookmark.BookmarkProvider;
import fentedex.privacy.antivirus.applock.protect.bookmark.BookmarkQueryHandler;
import fentedex.privacy.antivirus.applock.protect.bookmark.BookmarkUtil;

public class BookmarkManager {
    private static final String TAG = "a";
    private BookmarkQueryHandler queryHandler;
    /**
     * Latest query result, owned here; it is closed when replaced and on close.
     */
    private Cursor cursor;

    public void requery() {
        getQueryHandler().startQuery(BookmarkProvider.bookmarkUri,
                BookmarkQueryHandler.PROJECTION, 1);
    }

    /**
     * Creates the handler and its callback lazily, once; later calls reuse it until close drops
     * it.
     */
    public BookmarkQueryHandler getQueryHandler() {
        if (this.queryHandler == null) {
            this.queryHandler = new BookmarkQueryHandler(0);
            this.queryHandler.setCallback(new BookmarkQueryHandler.BookmarkCallback() {
                @Override
                public void onQueryComplete(Cursor cursor, int id, Uri uri) {
                    if (AppLog.enabled) AppLog.debug(TAG, "onQueryComplete, id= " + id);
                    // The previous cursor is closed before it is replaced so a superseded result
                    // is not left open; an IllegalStateException from closing is ignored.
                    if (BookmarkManager.this.cursor != null) {
                        try {
                            BookmarkManager.this.cursor.close();
                        } catch (IllegalStateException e) {}
                    }
                    BookmarkManager.this.cursor = cursor;
                }

                @Override
                public void onInsertComplete(Uri uri, int id) {
                    if (AppLog.enabled) AppLog.debug(TAG, "onInsertComplete, id= " + id);
                    // Inserts and deletes do not touch the cached cursor, so a fresh query is
                    // started to pick up the change.
                    BookmarkManager.this.queryHandler.startQuery(BookmarkProvider.bookmarkUri,
                            BookmarkQueryHandler.PROJECTION, 1);
                }

                @Override
                public void onDeleteComplete(long[] id, Cursor uri, int token) {
                    if (AppLog.enabled) AppLog.debug(TAG, "onDeleteComplete, id= " + token);
                    BookmarkManager.this.queryHandler.startQuery(BookmarkProvider.bookmarkUri,
                            BookmarkQueryHandler.PROJECTION, 1);
                }
            });
        }
        return this.queryHandler;
    }

    public boolean isBookmarked(String url) {
        try {
            if (cursor != null) {
                int urlIndex = cursor.getColumnIndex("url");
                // Scans from the first row. The closed check stops the scan if the cursor is
                // closed while iterating, and an IllegalStateException makes the answer false.
                cursor.moveToFirst();
                while (!cursor.isClosed() && !cursor.isAfterLast()) {
                    String _url = cursor.getString(urlIndex);
                    if (BookmarkUtil.isSameUrl(_url, url)) {
                        return true;
                    }
                    cursor.moveToNext();
                }
            }
        } catch (IllegalStateException e) {
            if (AppLog.enabled) AppLog.error(TAG, "Check isURLBookmarked failed, exception= ", e);
        }
        return false;
    }

    public void removeBookmark(String url) {
        if (cursor != null) {
            int urlIndex = cursor.getColumnIndex("url");
            int idIndex = cursor.getColumnIndex("_id");
            // 0 marks "no match". Only the first row whose URL matches is deleted, and nothing is
            // queued when no row matches or before any query has loaded.
            long id = 0L;
            cursor.moveToFirst();
            while (!cursor.isClosed() && !cursor.isAfterLast()) {
                String _url = cursor.getString(urlIndex);
                if (BookmarkUtil.isSameUrl(_url, url)) {
                    id = cursor.getLong(idIndex);
                    break;
                }
                cursor.moveToNext();
            }
            if (id > 0L) {
                long[] ids = new long[1];
                ids[0] = id;
                getQueryHandler().startDelete(ids);
            }
        }
    }

    public void addBookmark(String title, String url, Bitmap icon,int type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<BookmarkItem> list = new ArrayList<BookmarkItem>();
        BookmarkItem bookmark;
        // An empty title selects the URL-only BookmarkItem constructor.
        if (!TextUtils.isEmpty(title)) {
            bookmark = new BookmarkItem(title, url);
        } else {
            bookmark = new BookmarkItem(url);
        }
        bookmark.setType(type);
        if(icon!=null){
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The favicon is stored as PNG bytes; PNG is lossless, so the quality argument of 100
            // has no effect.
            icon.compress(Bitmap.CompressFormat.PNG, 100, os);
            bookmark.setFavicon(os.toByteArray());
        }
        // startAdd takes a list, so the single bookmark is wrapped in one.
        list.add(bookmark);
        getQueryHandler().startAdd(list, 4);
    }

    public void close() {
        // The handler is dropped so the next getQueryHandler call builds a fresh one. The cursor
        // is closed and nulled, after which isBookmarked returns false and removeBookmark does
        // nothing.
        if (this.queryHandler != null) {
            this.queryHandler.clearCallback();
            this.queryHandler = null;
        }
        if (this.cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
