/*
 * Runs bookmark and history queries, batch inserts and batch deletes on one shared background
 * thread, then hands the results back to the thread that built the handler. Each start method
 * packs a BookmarkOperation into a message whose arg1 picks the job (0 query, 1 insert, 2 delete;
 * the worker also handles 3, an update). OperationHandler does the content-provider work and posts
 * the same operation back, and handleMessage passes its result to the registered BookmarkCallback.
 * Query cursors get the BookmarkObserver registered, and any change it sees reruns the last query
 * with the remembered uri and type. The static looper and the provider-client flag are shared by
 * every instance.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import fentedex.privacy.antivirus.common.util.BrowserProviders;

public class BookmarkQueryHandler extends Handler {
    /**
     * Column names match those the adapter's newView looks up. requery always uses this list,
     * whatever projection the first query had.
     */
    public static final String[] PROJECTION = {"_id", "favicon", "title", "url", "type"};
    private Handler workerHandler;
    /**
     * Worker looper shared by all instances and created by the first one, so every instance's jobs
     * run in order on one thread. No call here stops that thread.
     */
    private static Looper backgroundLooper = null;
    /**
     * Set by the first insert or delete so that acquireProviderClient does its work only once.
     */
    private static boolean sClientAcquired = false;
    private static final Object sLock = new Object();
    /**
     * Cleared when the first insert reply reaches handleMessage, and not set back anywhere in this
     * class; read through isEnabled.
     */
    public static boolean sEnabled = true;
    private BookmarkCallback callback;
    final BookmarkObserver observer;
    /**
     * Uri and type of the last query, used by requery. The worker overwrites currentUri with the
     * resolved uri.
     */
    private Uri currentUri;
    private int currentType;
    /**
     * Fixed at construction and reported to every callback, except inserts whose operation carries
     * its own type.
     */
    private int bookmarkType;

    public BookmarkQueryHandler(int type) {
        // The no-argument Handler constructor binds replies to the calling thread's looper, so the
        // constructor must run on a thread that has one.
        super();
        // Locks on the AsyncQueryHandler class object so that only one shared thread is ever
        // started, even when several threads construct handlers.
        synchronized (AsyncQueryHandler.class) {
            if (backgroundLooper == null) {
                HandlerThread thread = new HandlerThread("BookmarkContentProviderClientManager");
                thread.start();
                backgroundLooper = thread.getLooper();
            }
        }
        workerHandler = new OperationHandler(backgroundLooper);
        // The observer's Handler is also bound to the constructing thread, so onChange and the
        // requery it causes run there.
        observer = new BookmarkObserver();
        bookmarkType = type;
    }

    /**
     * Token 0 marks a query. The worker resolves a null uri to the default browser uri, and type 0
     * asks for history while any other type asks for bookmarks. currentUri and currentType are
     * stored right after posting, and the worker later replaces currentUri with the resolved uri.
     */
    public void startQuery(Uri uri, String[] projection, int type) {
        int token = 0;
        Message msg = workerHandler.obtainMessage();
        msg.arg1 = token;

        BookmarkOperation op = new BookmarkOperation();
        op.replyTo = this;
        op.uri = uri;
        op.projection = projection;
        op.type = type;

        msg.obj = op;
        workerHandler.sendMessage(msg);
        currentUri = uri;
        currentType = type;
    }

    /**
     * An empty list posts nothing, so no onInsertComplete arrives for it. Token 1 marks an insert,
     * and a type of -1 makes the reply report bookmarkType instead.
     */
    public void startAdd(ArrayList<BookmarkItem> items, int type) {
        if (items.size() == 0) {
            return;
        }
        int token;
        token = 1;
        Message msg = workerHandler.obtainMessage();
        msg.arg1 = token;

        BookmarkOperation op = new BookmarkOperation();
        op.replyTo = this;
        op.items = items;
        op.type = type;

        msg.obj = op;
        workerHandler.sendMessage(msg);
    }

    /**
     * Token 2 marks a delete. The ids are _id values, and the reply hands the same array back
     * unless the batch returned a different number of results, in which case it is null.
     */
    public void startDelete(long[] ids) {
        int token;
        token = 2;
        Message msg = workerHandler.obtainMessage();
        msg.arg1 = token;

        BookmarkOperation op = new BookmarkOperation();
        op.replyTo = this;
        op.ids = ids;

        msg.obj = op;
        workerHandler.sendMessage(msg);
    }

    private void requery() {
        startQuery(currentUri, PROJECTION, currentType);
    }

    /**
     * Calls arrive on the constructing thread. onQueryComplete gets a null cursor when the query
     * failed, and onDeleteComplete gets null ids when the result count did not match.
     */
    public interface BookmarkCallback {
        public void onQueryComplete(Cursor cursor, int bookmarkType, Uri uri);

        public void onInsertComplete(Uri uri, int bookmarkType);

        public void onDeleteComplete(long[] ids, Cursor cursorWithContentObserver, int bookmarkType);
    }

    /**
     * A null argument is ignored, so clearCallback is the only way to remove a callback.
     */
    public void setCallback(BookmarkCallback bookmarkCallback) {
        if (bookmarkCallback == null) {
            return;
        }
        callback = bookmarkCallback;
    }

    public void clearCallback() {
        callback = null;
    }

    @Override
    public void handleMessage(Message msg) {
        BookmarkOperation op = (BookmarkOperation) msg.obj;
        int token = msg.arg1;

        BookmarkCallback c = callback;
        if (callback == null) {
            return;
        }

        switch (token) {
            case 0:
                c.onQueryComplete((Cursor) op.result, bookmarkType, op.uri);
                break;
            case 1:
                // The first insert reply clears the static flag for every instance.
                sEnabled = false;
                // Example: an insert posted with type -1 reports bookmarkType, while one posted
                // with type 0 reports 0.
                c.onInsertComplete((Uri) op.result, op.type == -1 ? bookmarkType : op.type);
                break;
            case 2:
                c.onDeleteComplete(op.ids, op.cursor, bookmarkType);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the shared background looper and makes the blocking provider calls. The reply's what
     * comes from msg.what, which the start methods leave at 0.
     */
    private class OperationHandler extends Handler {
        public OperationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // With a null resolver the job ends without a reply, so no callback fires for it.
            ContentResolver resolver = PrivateBrowsingController.getInstance().getContext().getContentResolver();
            if (resolver == null) {
                return;
            }
            BookmarkOperation op = (BookmarkOperation) msg.obj;
            int token = msg.what;
            int event = msg.arg1;
            switch (event) {
                case 0:
                    Cursor cursor = null;
                    try {
                        if (op.uri == null) {
                            op.uri = BookmarkUtil.getDefaultBrowserUri();
                        }
                        String selection = null;
                        // Only the platform bookmarks uri and CHROME_URI get a filter on the
                        // bookmark column: 0 for type 0 (history), 1 for any other type.
                        if (BrowserProviders.bookmarksUri.equals(op.uri) || BookmarkUtil.CHROME_URI.equals(op.uri)) {
                            selection = "bookmark = " + (op.type == 0 ? 0 : 1);
                        }
                        // Each provider separates history from bookmarks differently. CHROME_URI
                        // gets a history or bookmarks path segment, and each of the other three
                        // history uris stays as is for type 0 or switches to its matching
                        // bookmarks uri. Example: CHROME_URI with type 2 becomes CHROME_URI plus
                        // /bookmarks, with selection bookmark = 1.
                        if (BookmarkUtil.CHROME_URI.equals(op.uri)) {
                            op.uri = Uri.withAppendedPath(op.uri, op.type == 0 ? "history" : "bookmarks");
                        } else if (BrowserProviders.asusHistoryUri.equals(op.uri)) {
                            op.uri = op.type == 0 ? BrowserProviders.asusHistoryUri : BookmarkUtil.ASUS_URI;
                        } else if (BrowserProviders.htcHistoryUri.equals(op.uri)) {
                            op.uri = op.type == 0 ? BrowserProviders.htcHistoryUri : BookmarkUtil.HTC_URI;
                        } else if (BrowserProviders.sbrowserHistoryUri.equals(op.uri)) {
                            op.uri = op.type == 0 ? BrowserProviders.sbrowserHistoryUri : BookmarkUtil.SBROWSER_URI;
                        }
                        // Stores the resolved uri for the next requery.
                        currentUri = op.uri;
                        if (AppLog.enabled) {
                            AppLog.debug("AppLock.bookmark", "query uri= " + op.uri + " sel=" + selection + " type=" + op.type);
                        }
                        // Rows come newest first by _id. getCount runs here on the worker thread
                        // before the cursor is handed over, and registering the observer makes
                        // later provider changes trigger requery.
                        cursor = resolver.query(op.uri, op.projection, selection, null, "_id DESC");
                        if (cursor != null) {
                            cursor.getCount();
                            cursor.registerContentObserver(observer);
                        }
                    } catch (Exception ex) {
                        if (AppLog.enabled) Log.w("AppLock.bookmark", "Exception thrown during handling EVENT_ARG_QUERY", ex); // not fatal
                    }
                    op.result = cursor;
                    break;
                case 1:
                    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                    // The first insert or delete acquires a provider client for the bookmark
                    // provider, once.
                    BookmarkQueryHandler.acquireProviderClient(BookmarkProvider.bookmarkUri);
                    ArrayList<BookmarkItem> items = op.items;
                    // One insert operation per item, all applied in a single batch against
                    // BookmarkProvider.authority.
                    for (int i = 0; i < items.size(); i++) {
                        ops.add(BookmarkDbHelper.toInsertOperation(items.get(i)));
                    }
                    int count = 0;
                    try {
                        ContentProviderResult[] results = resolver.applyBatch(BookmarkProvider.authority, ops);
                        count = results.length;
                        // Only the first row's uri is reported: three items give three results,
                        // and results[0].uri goes to onInsertComplete. If the batch throws, result
                        // stays null.
                        if (count > 0) {
                            op.result = results[0].uri;
                        }
                        if (count != items.size()) {
                            op.ids = null;
                        }
                    } catch (RemoteException e) {
                        Log.d("AppLock.bookmark", "Failed to add bookmark", e);
                    } catch (OperationApplicationException e) {
                        Log.d("AppLock.bookmark", "Failed to add bookmark", e);
                    } catch (IllegalArgumentException e) {
                        Log.d("AppLock.bookmark", "Failed to add bookmark", e);
                    }
                    if (AppLog.enabled)
                        AppLog.debug("AppLock.bookmark", "add bookmark: " + items.size());
                    break;
                case 2:
                    ops = new ArrayList<ContentProviderOperation>();
                    BookmarkQueryHandler.acquireProviderClient(BookmarkProvider.bookmarkUri);
                    long[] ids = op.ids;
                    // Each id becomes its own delete with an _id = ? selection, so ids must not be
                    // null.
                    for (int i = 0; i < ids.length; i++) {
                        ops.add(ContentProviderOperation.newDelete(BookmarkProvider.bookmarkUri)
                                .withSelection("_id = ?", new String[]{"" + ids[i]}).build());
                    }
                    try {
                        ContentProviderResult[] results = resolver.applyBatch(BookmarkProvider.authority, ops);
                        count = results.length;
                        // A mismatched result count sets ids to null, and the callback sees that.
                        // A caught exception leaves ids as they were passed in.
                        if (count != ids.length) {
                            op.ids = null;
                        }
                    } catch (RemoteException e) {
                        Log.d("AppLock.bookmark", "Failed to delete bookmark", e);
                    } catch (OperationApplicationException e) {
                        Log.d("AppLock.bookmark", "Failed to delete bookmark", e);
                    }
                    break;
                case 3:
                    // A bitmap is stored as a full-quality JPEG byte array through faviconValues,
                    // replacing any values already on the operation. Without a bitmap, the given
                    // values are used as they are.
                    if (op.icon != null) {
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        op.icon.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        op.values = BookmarkDbHelper.faviconValues(os.toByteArray());
                    }
                    try {
                        resolver.update(op.uri, op.values, op.selection, op.selectionArgs);
                    } catch (Exception e) {
                        if (AppLog.enabled) {
                            AppLog.error("AppLock.bookmark", "Failed to delete", e);
                        }
                    }
                    break;
                default:
                    break;
            }
            // arg1 is copied from the incoming message so that handleMessage can dispatch on it.
            Message reply = op.replyTo.obtainMessage(token);
            reply.obj = op;
            reply.arg1 = msg.arg1;
            reply.sendToTarget();
        }
    }

    /**
     * Reruns the last query on any change, including changes made by this process, because
     * deliverSelfNotifications returns true.
     */
    public final class BookmarkObserver extends ContentObserver {
        public BookmarkObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            BookmarkQueryHandler.this.requery();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    }

    /**
     * Carries one job to the worker and back. The worker fills result with a Cursor for queries or
     * the first inserted Uri for inserts, and may set ids to null.
     */
    private static final class BookmarkOperation {
        public BookmarkOperation() {
        }

        public Handler replyTo;
        public int type = -1; // 0 queries history, other values bookmarks
        public ContentValues values;
        public long[] ids;
        public Uri uri;
        public ArrayList<BookmarkItem> items;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public Object result;
        public Bitmap icon;
        public Cursor cursor;
    }

    /**
     * sLock makes only the first call go past the flag. The flag is set before acquiring, so a
     * null client is not retried.
     */
    private static void acquireProviderClient(Uri uri) {
        synchronized (sLock) {
            if (sClientAcquired) {
                return;
            }
            sClientAcquired = true;

            ContentProviderClient client = PrivateBrowsingController.getInstance().getContext().getContentResolver().acquireContentProviderClient(uri);
            if (client != null) {
                client.hashCode();
            }
            return;
        }
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
