/*
 * Starts browser downloads and keeps a persisted list of the ones it started, so completion
 * broadcasts can be matched back to them. startDownloadRequest builds one worker thread per URL:
 * data: URIs go to DataUriSaver, while http and https go through DownloadManager, either directly
 * or after a HEAD probe for the MIME type. When an enqueue succeeds, the callback appends a
 * TrackedDownload (id plus type) to a JSON list held in BrowsingPrefs. onDownloadComplete removes
 * that entry and toasts or logs according to its type. Every list change is a load-modify-save of
 * the whole JSON string under one static write lock.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;
import fentedex.privacy.antivirus.util.ToastHelper;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

public class DownloadTracker {

    private static final String TAG = "m";
    /**
     * addItem runs on enqueue worker threads and removeDownload runs on the completion path, so
     * without this lock two concurrent updates could each load the same old list and one save
     * would overwrite the other. Only the write lock is used.
     */
    private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public static boolean startDownload(final Context context, final DownloadInfo info, int type) {
        final String url = info.url;
        final String userAgent = info.userAgent;
        final String contentDisposition = info.contentDisposition;
        final String mimetype = info.mimeType;
        final long contentLength = info.contentLength;
        return startDownloadRequest(context, url, userAgent, contentDisposition, mimetype, info.cookie, info.referrer, type, info.fileName);
    }

	/**
	 * Returns true as soon as a worker thread starts, which says nothing about whether the
	 * download will succeed. It returns false for an empty URL or for any scheme other than data,
	 * http and https, because no thread is built for those.
	 */
	public static boolean startDownloadRequest(final Context context, final String url, final String userAgent, final String contentDisposition, final String mimetype, final String cookie, final String referrer, final int type, String fileName) {
		if (TextUtils.isEmpty(url)) return false;
        Thread thread = null;

        Uri uri = Uri.parse(url);

        // data: URIs are handled without DownloadManager
        String scheme = uri.getScheme();
        if ("data".equals(scheme)) {
            // Uses -1 as the id because no DownloadManager entry exists for a data: URI; this item
            // goes to DataUriSaver and is not added to the tracked list here.
            TrackedDownload item = new TrackedDownload(-1, type);
            thread = new DataUriSaver(context, uri, item);
        } else {
            if("http".equals(scheme) || "https".equals(scheme)) {
                Request request = new Request(uri);
                // The notification stays visible after completion. The request carries the page's
                // cookie, user agent and referrer headers and a title taken from a string
                // resource.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .addRequestHeader("Cookie", cookie)
                        .addRequestHeader("User-Agent", userAgent)
                        .addRequestHeader("Referer", referrer)
                        .setTitle(context.getString(ResIds.StringIds.pb_mainpage_title))
                        .allowScanningByMediaScanner();

                // This is a file: URI string for the public Downloads folder. File names are
                // appended by plain concatenation, so it has to end with a separator, as
                // File.toURI gives for an existing directory; for example ".../Download/" plus
                // "a.pdf".
                String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toURI().toString();

                // With no MIME type known, FetchMimeTypeThread sends a HEAD request to learn the
                // type and the Content-Disposition header before it picks the file name and
                // enqueues.
                if (mimetype == null) {
                    thread = new FetchMimeTypeThread(context, request, url, cookie, userAgent, referrer, downloadDir, new EnqueueCallback() {
                        @Override
                        public void onEnqueued(long downloadId) {
                            addItem(new TrackedDownload(downloadId, type));
                        }

                        @Override
                        public void onError(Exception e) {
                            showDownloadError(context, e, type);
                        }
                    });
                } else {
                    // fileName must not be null on this branch. A name such as "app.apk" served as
                    // application/octet-stream is relabelled with the Android package MIME type.
                    if(fileName.endsWith(".apk") && mimetype.equals("application/octet-stream")) {
                        request.setMimeType("application/vnd.android.package-archive");
                    }

                    request.setDestinationUri(Uri.parse(downloadDir + fileName));
                    thread = new DownloadEnqueueThread(context, request, new EnqueueCallback() {
                        @Override
                        public void onEnqueued(long downloadId) {
                            addItem(new TrackedDownload(downloadId, type));
                        }

                        @Override
                        public void onError(Exception e) {
                            showDownloadError(context, e, type);
                        }
                    });
                }
            }
        }

        if (thread != null) {
            thread.start();
            return true;
        } else {
            return false;
        }
	}

    /**
     * Adds a download item to the tracked list stored in prefs.
     */
    public static boolean addItem(TrackedDownload item) {
        // The whole list is rewritten on each add. A null load (nothing stored, or JSON that will
        // not parse) starts a fresh list, so a corrupt store is replaced by one holding only this
        // item. Duplicate ids are not checked.
        lock.writeLock().lock();
        try {
            List<TrackedDownload> itemList = loadItems();
            if (itemList == null) {
                itemList = new ArrayList<>();
            }

            itemList.add(item);

            return saveItems(itemList);

        } finally {
            lock.writeLock().unlock();
        }
    }

    public static void forgetDownload(long downloadId) {
        removeDownload(downloadId);
    }

    /**
     * Removes only the first entry with a matching id and saves at once, returning that entry.
     * When nothing matches it returns null and saves nothing.
     */
    public static TrackedDownload removeDownload(long downloadId) {
        lock.writeLock().lock();
        try {
            List<TrackedDownload> itemList = loadItems();
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    TrackedDownload item = itemList.get(i);
                    if (item.getDownloadId() == downloadId) {
                        itemList.remove(i);
                        saveItems(itemList);
                        return item;
                    }
                }
            }

            return null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Parses the stored form {"items":[{"id":…,"download_type":…},…]}. Returns null when nothing
     * is stored or when the top level fails to parse, including a missing items key. A single bad
     * entry is logged and skipped rather than failing the whole list. This method takes no lock
     * itself; the callers that change the list hold the write lock.
     */
    public static List<TrackedDownload> loadItems() {
        String listJson = BrowsingPrefs.getInstance().getDownloadingItemListJson();
        try {
            if (listJson != null) {
                JSONObject jsonObject = new JSONObject(listJson);
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                List<TrackedDownload> itemList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(i);
                        TrackedDownload item = TrackedDownload.fromJson(json);
                        if (item != null) {
                            itemList.add(item);
                        }
                    } catch (JSONException e) {
                        if (AppLog.enabled) {
                            AppLog.debug(TAG, "getJSONObject fail, exception= " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }
                return itemList;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serialises each item that converts to JSON and replaces the stored string. Returns false
     * only if wrapping the array fails. The finally block logs whatever the prefs hold afterwards,
     * even after a failure.
     */
    private static boolean saveItems(List<TrackedDownload> itemList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < itemList.size(); i++) {
            TrackedDownload item = itemList.get(i);
            JSONObject json = item.toJson();
            if (json != null) {
                try {
                    jsonArray.put(i, json);
                } catch (JSONException e) {
                    if (AppLog.enabled) {
                        AppLog.debug(TAG, "put item fail, exception= " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }

        try {
            JSONObject listJson = new JSONObject();
            listJson.put("items", jsonArray);

            BrowsingPrefs.getInstance().setDownloadingItemListJson(listJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (AppLog.enabled) {
                AppLog.debug(TAG, "Dump downloading item list json string: " + BrowsingPrefs.getInstance().getDownloadingItemListJson());
            }
        }

        return true;
    }

    /**
     * Only type 1 gets a toast; any other type fails with no message to the user.
     */
    private static void showDownloadError(Context context, Exception e, int type) {
        switch(type) {
            case 1:
                ToastHelper.showPlainToast(context.getString(ResIds.StringIds.pb_message_image_download_fail));
                break;
        }
    }

    public static void onDownloadComplete(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            // The tracked entry is removed before the status is read, so it is dropped whatever
            // the final state. An untracked id (null item) is still queried, but the notify
            // methods ignore it.
            TrackedDownload item = removeDownload(id);
            if (item == null) {
                if (AppLog.enabled) {
                    AppLog.debug(TAG, "Can't find download item, id= " + id);
                }
            }

            Cursor cursor = null;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            try {
                cursor = manager.query(query);
                // Filtering by id leaves at most one row in the cursor.
                if (cursor != null && cursor.moveToFirst()) {
                    String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                    String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

                    if (AppLog.enabled) {
                        AppLog.debug(TAG, "ACTION_DOWNLOAD_COMPLETE, status= " + status);
                    }

                    // Only SUCCESSFUL and FAILED reach the notify methods; any other status is
                    // ignored. The MIME type and guessed file name here are used only for the log
                    // line.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        final String mime = manager.getMimeTypeForDownloadedFile(id);
                        final String fileName = URLUtil.guessFileName(uri, null, mime);

                        if (AppLog.enabled) {
                            AppLog.debug(TAG, "ACTION_DOWNLOAD_COMPLETE:" + " uri= " + uri + " localUri= " + localUri + " status= " + status
                                    + " mime= " + mime + " fileName= " + fileName);
                        }

                        notifySuccess(context, item, localUri);

                    } else if (status == DownloadManager.STATUS_FAILED) {
                        if (AppLog.enabled) {
                            AppLog.debug(TAG, "Download fail, uri= " + uri + " localUri= " + localUri
                                    + " status= " + status);
                        }

                        notifyFailure(context, item);
                    }
                } else {
                    if (AppLog.enabled) {
                        AppLog.debug(TAG, "Cursor move to first fail");
                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Type 0 only logs and type 1 shows a toast; other types and a null item do nothing.
     */
    public static void notifySuccess(Context context, TrackedDownload item, String localUri) {
        if (item != null) {
            switch(item.getDownloadType()) {
                case 0:
                    if (AppLog.enabled) {
                        AppLog.debug(TAG, "normal download success");
                    }
                    break;

                case 1:
                    ToastHelper.showPlainToast(context.getString(ResIds.StringIds.pb_message_image_saved));

                    break;
            }
        }
    }

    /**
     * Mirrors notifySuccess: type 0 logs, type 1 shows the same failure message as
     * showDownloadError, and a null item does nothing.
     */
    public static void notifyFailure(Context context, TrackedDownload item) {
        if (item != null) {
            switch (item.getDownloadType()) {
                case 0:
                    if (AppLog.enabled) {
                        AppLog.debug(TAG, "normal download fail");
                    }
                    break;

                case 1:
                    ToastHelper.showPlainToast(context.getString(ResIds.StringIds.pb_message_image_download_fail));
                    break;
            }
        }
    }
}
