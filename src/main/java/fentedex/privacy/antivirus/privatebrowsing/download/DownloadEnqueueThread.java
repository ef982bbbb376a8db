/*
 * Hands one prepared DownloadManager request to the system on its own thread and reports the
 * outcome through an optional callback: the new download id on success, or the exception on
 * failure. The callback runs on this worker thread, not on the caller's thread.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;

import com.fentedex.common.log.AppLog;

public class DownloadEnqueueThread extends Thread {

    private static final String TAG = "l";

    private final DownloadManager downloadManager;
    private final Request request;
    private final EnqueueCallback callback;

    public DownloadEnqueueThread(Context context, Request request, EnqueueCallback callback) {
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            final long downloadId = downloadManager.enqueue(request);
            if (callback != null) {
                callback.onEnqueued(downloadId);
            }
        } catch (Exception e) {
            if (AppLog.enabled) {
                AppLog.debug(TAG, "Enqueue error: " + e.toString());
            }
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

}
