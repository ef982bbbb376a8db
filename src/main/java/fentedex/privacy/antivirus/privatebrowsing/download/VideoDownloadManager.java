/*
 * Singleton that starts, cancels and looks up video downloads through the system DownloadManager
 * and the download record store, and owns the dispatcher that fans out download events. A start
 * picks the allowed network types from the current connection, builds a Request and a
 * VideoDownloadTask for the same destination, and hands both to a DownloadAsyncTask. Every
 * DownloadAsyncTask runs on one single-thread executor, so this work is serialized in submit order
 * off the main thread, and results reach a ResultCallback in onPostExecute.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.core.ResourceIds;
import android.os.AsyncTask;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.database.DownloadRecordManager;
import fentedex.privacy.antivirus.privatebrowsing.provider.PBDownloadContract;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoDownloadManager {

    /**
     * Receives the DownloadState of an enqueue or query, or null when an enqueue request could not
     * be built or enqueued.
     */
    public interface ResultCallback {

        void onResult(DownloadState downloadInfo);

    }

    public static void putItemExtra(Intent intent, DownloadState data) {
        intent.putExtra("fentedex.privacy.antivirus.pb.videodownload", (DownloadItem) data);
    }

    public static DownloadState getItemExtra(Intent intent) {
        return (DownloadState) intent.getSerializableExtra("fentedex.privacy.antivirus.pb.videodownload");
    }

    private static class InstanceHolder {
        static VideoDownloadManager instance = new VideoDownloadManager();
    }

    /**
     * One dispatcher for the whole manager, so every download's events pass through it;
     * VideoDownloadTask reaches it through getListeners.
     */
    private DownloadEventDispatcher listeners = new DownloadEventDispatcher();;
    /**
     * Must stay above the two service fields, which read it in their initializers, because field
     * initializers run in declaration order.
     */
    private final Context context = PrivateBrowsingController.getInstance().getContext();
    private DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    private ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    private ThreadPoolExecutor executor;
    private VideoDownloadManager() {
        ThreadFactory defaultThreadFactory = new ThreadFactory() {
            public Thread newThread(Runnable r) {
                return new Thread(r, "VideoDownload");
            }
        };

        // One core thread, one maximum thread and an unbounded queue mean tasks never run in
        // parallel and no submission is rejected for capacity.
        executor = new ThreadPoolExecutor(1, 1,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                defaultThreadFactory);
        executor.allowCoreThreadTimeOut(true);
    }

    public static VideoDownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    public void startDownloadFromTask(DownloadState data, ResultCallback callback) {
        // data must be a DownloadItem. The arguments map by position: origin becomes userAgent,
        // the file name stays the file name and description becomes title.
        DownloadItem task = (DownloadItem) data;
        startDownload(Uri.parse(task.getUrl()), task.getOrigin(), task.getFileName(), task.getDescription(), task.getMimeType(), callback);
    }

    public void startDownload(Uri downloadUrl, String userAgent, String fileName, String fileTitle, String mimetype, ResultCallback callback) {
        enqueueWithNetworkCheck(downloadUrl, userAgent, fileName, fileTitle, mimetype, callback);
    }

    private void enqueueWithNetworkCheck(Uri downloadUri, String userAgent, final String fileName, final String title, final String mimetype, ResultCallback callback) {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the type counts as Wi-Fi, so the request is limited to Wi-Fi.
        int type = activeNetwork != null ? activeNetwork.getType() : ConnectivityManager.TYPE_WIFI;
        int netWorkType;
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_BLUETOOTH:
            case ConnectivityManager.TYPE_ETHERNET:
                netWorkType = DownloadManager.Request.NETWORK_WIFI;
                break;

            default:
                // Any other type allows both networks: for example, a phone on mobile data gets
                // NETWORK_WIFI | NETWORK_MOBILE, while one on Ethernet gets only NETWORK_WIFI.
                netWorkType = DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE;
                break;

        }
        try {
            enqueueRequest(downloadUri, userAgent, fileName, title, netWorkType, mimetype, callback);
        } catch (RuntimeException r) {
            if (AppLog.DEBUG) {
                AppLog.debug("VideoDownload", "Fail to create download request");
            }
            if (callback != null) {
                callback.onResult(null);
            }

        }
    }

    private void enqueueRequest(Uri downloadUri, String userAgent, String fileName, String title, int networkTypes, String mimetype, ResultCallback callback) {
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(networkTypes);
        // The notification title is a fixed app string; the title argument goes only into the
        // VideoDownloadTask below.
        request.setTitle(context.getString(ResourceIds.StringIds.pb_mainpage_title));
        request.setAllowedOverRoaming(true);
        // Android 10 and later take only a standard directory type here, which Download/LB_Video
        // is not, so the same place is given as a file URI.
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(PBDownloadContract.VIDEO_DIR), fileName)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (AppLog.DEBUG) {
            request.setVisibleInDownloadsUi(true);
        } else {
            //noinspection deprecation
            request.setVisibleInDownloadsUi(false);
        }
        // The userAgent argument is stored as the task's origin and is not added to the request as
        // a header.
        VideoDownloadTask downloadInfo = new VideoDownloadTask(downloadUri.toString(), title, userAgent);
        downloadInfo.setPath(Environment.getExternalStoragePublicDirectory(PBDownloadContract.VIDEO_DIR).getAbsolutePath() + File.separatorChar + fileName);

        downloadInfo.setMimeType(mimetype);

        // 1: enqueue the download
        new DownloadAsyncTask(1, callback).executeOnExecutor(executor, request, downloadInfo);

    }

    /**
     * Runs on the executor thread. It returns null when DownloadManager.enqueue throws, and in
     * that case no id is set and no record is inserted.
     */
    private DownloadState enqueueDownload(DownloadManager.Request request, VideoDownloadTask data) {
        long downloadId;

        BrowsingPrefs.getInstance().setMainFunctionUsed(true);

        try {
            downloadId = downloadManager.enqueue(request);
        } catch (RuntimeException e) {
            if (AppLog.DEBUG) {
                AppLog.error("VideoDownload", "can not enqeue to download manager", e);
            }
            return null;
        }
        data.setDownloadId(downloadId);

        DownloadRecordManager.getInstance().insertItem(data);
        if (AppLog.DEBUG) {
            AppLog.debug("VideoDownload", "enqueueDownload:" + data);
        }
        return data;
    }

    public void cancelDownload(long downloadId, boolean downloadFile, boolean progressNotificationDismissed) {
        // 2: cancel the download
        new DownloadAsyncTask(2, null).executeOnExecutor(executor, downloadId, downloadFile, progressNotificationDismissed);
    }

    public void cancelDownloadTask(DownloadState downloadInfo) {
        // The item must be a DownloadItem; its request id is used as the DownloadManager id, and
        // both flags are passed as true.
        cancelDownload(((DownloadItem) downloadInfo).getRequestId(), true, true);
    }

    public void queryDownload(String url, ResultCallback callback) {
        // 3: look up a download by its url
        new DownloadAsyncTask(3, callback).executeOnExecutor(executor, url);

    }

    public synchronized void updateDownloadState(Long downloadId, boolean downloadFile, boolean notificationDismissed) {
        DownloadRecordManager.getInstance().removeItem(downloadId, downloadFile, notificationDismissed);
    }

    public synchronized void addListener(DownloadState task, DownloadCallback callback) {
        listeners.addListener(task, callback);
    }

    public synchronized void removeListener(DownloadState task) {
        listeners.removeListener(task);
    }

    public DownloadCallback getListeners() {

        return listeners;
    }

    public void generateThumbnail(DownloadItem item) {
        synchronized(this) {
            Resources resources = PrivateBrowsingController.getInstance().getContext().getResources();
            // Each thumbnail side is a third of its dimension resource, rounded half up; for
            // example, 256 px gives 85.33 + 0.5 = 85.83, cast to 85, and 257 px gives 86.17, cast
            // to 86.
            int width = (int) (resources.getDimension(ResourceIds.DimenIds.pb_video_thumbnail_width) / 3 + 0.5);
            int height = (int) (resources.getDimension(ResourceIds.DimenIds.pb_video_thumbnail_height) / 3 + 0.5);
            File baseDir = PrivateBrowsingController.getInstance().getContext().getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable, and the method
            // then leaves the record unchanged.
            if(baseDir == null) {
                if(AppLog.DEBUG) {
                    AppLog.debug("VideoDownload", "no base dir");
                }
                return;
            }
            // Thumbnails go in a hidden .thumbnail folder under the app's external files dir, so
            // clip.mp4 maps to .thumbnail/clip.mp4.thumb.
            String folder = baseDir.getPath() + File.separatorChar + ".thumbnail";
            // The thumbnail name comes from the file name, which startDownloadFromTask also uses as
            // the download file name.
            String fileName = item.getFileName() + ".thumb";
            File thumbFile = new File(folder, fileName);
            DownloadRecordManager.getInstance().setFileInfo(item, thumbFile, width, height);
        }
    }

    /**
     * doInBackground runs on the executor thread and onPostExecute delivers its result. Actions 2 and 4
     * always produce null.
     */
    private class DownloadAsyncTask extends AsyncTask<Object, Integer, DownloadState> {
        private int action;
        private ResultCallback callback;

        private DownloadAsyncTask(int action, ResultCallback callback) {
            this.action = action;
            this.callback = callback;
        }

        @Override
        protected DownloadState doInBackground(Object... params) {
            // Each cast must match what the caller passed: action 1 takes a Request and a
            // VideoDownloadTask, 2 a Long and two Booleans, and 3 a String.
            switch (action) {
                case 1: // enqueue
                    return enqueueDownload((DownloadManager.Request) params[0], (VideoDownloadTask) params[1]);
                case 2: // cancel
                    updateDownloadState((Long) params[0], (Boolean) params[1], (Boolean) params[2]);
                    break;
                case 3: // query
                    return DownloadRecordManager.getInstance().queryByDownloadUrl((String) params[0]);
                case 4: // cleanup
                    DownloadRecordManager.getInstance().removeStaleItems();
                    break;

            }
            return null;
        }

        @Override
        protected void onPostExecute(DownloadState result) {
            // Action 2 has no case here, so nothing is delivered for it; actions 1, 3 and 4 pass
            // their result, which may be null, to the callback when one was given.
            switch(action) {
                case 1:
                    if(callback != null) {
                        callback.onResult(result);
                    }
                    break;
                case 3:
                    if(callback != null) {
                        callback.onResult(result);
                    }
                    break;
                case 4:
                    if(callback != null) {
                        callback.onResult(result);
                    }
                    break;
            }
        }
    }

}
