/*
 * Decides whether the video on a page can be downloaded and then drives that download.
 * checkDownload first asks the download manager about videoUrl; an existing download yields a
 * placeholder task, while none, or a finished one whose file is gone, leads to a HEAD probe on a
 * background thread that posts a task for MP4 or WebM or else a NoVideoEvent. The posted task's
 * onDownloadClicked checks storage permission and network, confirms with the user, and starts the
 * download with itself as the result callback. The field state moves from 0 to 1 to 2, driven by
 * onResult and the registered download listener.
 */
package fentedex.privacy.antivirus.privatebrowsing.video;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import com.fentedex.common.log.AppLog;
import com.ralrilin.async.AsyncHandlerThread;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.NetworkUtils;
import fentedex.privacy.antivirus.common.ui.MessageDialogView;
import fentedex.privacy.antivirus.util.ToastHelper;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadState;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadCallback;
import fentedex.privacy.antivirus.privatebrowsing.download.MediaUtils;
import fentedex.privacy.antivirus.privatebrowsing.download.VideoDownloadManager;
import fentedex.privacy.antivirus.privatebrowsing.dialog.BrowsingDialogManager;
import fentedex.privacy.antivirus.privatebrowsing.dialog.DialogCallback;
import fentedex.privacy.antivirus.privatebrowsing.event.NoVideoEvent;
import de.greenrobot.event.EventBus;

public class VideoDownloadTask implements VideoDownloadManager.ResultCallback {
    /**
     * Bumped by every constructor, including the placeholder tasks checkDownload builds, so only
     * the most recently built task is not expired.
     */
    static AtomicInteger taskSequence = new AtomicInteger(0);
    final String pageUrl;
    final String pageTitle;
    final String videoUrl;
    final long length;
    final String mimeType;
    String cookie;

    DownloadState downloadInfo = null;
    /**
     * 0 means no download is known, 1 downloading, 2 finished; onDownloadClicked switches on it.
     */
    int state = 0;
    private int taskId = 0;
    /**
     * Cleared by disableDialog so that on Wi-Fi the download starts without the confirmation
     * dialog.
     */
    boolean showDialog = true;
    /**
     * Every outcome except a notification click detaches through cancelDownload. Cancel and
     * failure reset the state to 0, so a later click offers the download again.
     */
    DownloadCallback downloadListener = new DownloadCallback() {
        @Override
        public void onCancelled(DownloadState info) {
            resetState();
            cancelDownload();
        }

        @Override
        public void onSuccess(DownloadState info) {
            // Success keeps the state at 2, so later clicks only report that the download
            // completed.
            state = 2;
            cancelDownload();
        }

        @Override
        public void onFailed(DownloadState info, int error) {
            resetState();
            cancelDownload();
        }

        @Override
        public void onFailedClicked(DownloadState info) {
        }

        @Override
        public void onClicked(DownloadState info) {

        }
    };

    private VideoDownloadTask(String pageUrl, String pageTitle, String videoUrl, long length, String mimeType) {
        if (AppLog.debug) {
            AppLog.d("VideoDownloadTask", "task: pageUrl=" + pageUrl + " pageTitle=" + pageTitle
                    + " vURL=" + videoUrl + " length=" + length + ", mime=" + mimeType);
        }
        this.pageUrl = pageUrl;
        this.pageTitle = pageTitle;
        this.videoUrl = videoUrl;
        this.length = length;
        this.mimeType = mimeType;
        // Each new task takes the next sequence number, which makes every earlier task expired.
        taskId = taskSequence.incrementAndGet();
    }

    public static boolean isExpired(VideoDownloadTask task) {
        // If tasks were built as 5 then 6, the counter is at 6, so task 5 is expired and task 6 is
        // not.
        boolean expired = taskSequence.get() != task.taskId;
        if (AppLog.debug) {
            AppLog.d("VideoDownloadTask", "task expired=" + expired);
        }
        return expired;
    }

    private static boolean isYoutube(String pageUrl) {
        if (pageUrl == null)
            return false;
        Uri uri = Uri.parse(pageUrl);
        // Only an exact host match counts; a null host from an unparsable URL matches neither
        // entry.
        String host = uri.getHost();

        final String[] strs = {"www.youtube.com", "m.youtube.com"};
        try{
            for (String str : strs) {
                if (str != null && str.equals(host))
                    return true;
            }
        }catch(Exception e){
            if (AppLog.debug) {
                AppLog.d("VideoDownloadTask", "string equals exception " + e.getMessage());
            }
        }
        return false;
    }

    private static VideoDownloadTask create(String pageUrl, String pageTitle, String videoUrl,
                                            long length, String mimeType) {
        if (AppLog.debug) {
            AppLog.d("VideoDownloadTask", "Try to create video download task mimeType=" + mimeType +
                    " vURL=" + videoUrl);
        }
        // A null type comes from a non-200 probe or a reply without a content type, and means
        // nothing is offered.
        if (mimeType == null) {
            return null;
        }

        // Only the bare types match, which is why probeUrl strips parameters first: video/mp4
        // qualifies, while any other type returns null.
        switch (mimeType) {
            case "video/mp4":
            case "video/webm":
                return new VideoDownloadTask(pageUrl, pageTitle, videoUrl, length, mimeType);
        }

        return null;
    }

    public static void checkDownload(final EventBus bus, final String pageUrl, final String pageTitle,
                                     final String videoUrl) {
        VideoDownloadManager.ResultCallback callback = new VideoDownloadManager.ResultCallback() {
            @Override
            public void onResult(DownloadState info) {
                // No download exists for this URL, so the URL is probed to decide whether to offer
                // one.
                if (info == null) {
                    postCheck(bus, pageUrl, pageTitle, videoUrl);
                    return;
                }
                // A placeholder with null URLs; its state is always 1 or 2 when posted, so
                // onDownloadClicked only shows a toast and never reaches the null fields.
                VideoDownloadTask task = new VideoDownloadTask(null, null, null, 0, null);
                boolean reset = false;
                // Status 8 is treated as finished, and getPath is the saved file's path.
                if (info.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                    File dest = new File(info.getPath());
                    task.state = 2;
                    // A finished download whose file was deleted is offered again by probing
                    // afresh.
                    if (!dest.exists()) {
                        reset = true;
                    }
                } else {
                    task.state = 1;
                }
                if (reset) {
                    postCheck(bus, pageUrl, pageTitle, videoUrl);
                } else {
                    bus.post(task);
                }
            }
        };

        VideoDownloadManager.getInstance().queryDownload(videoUrl, callback);
    }

    private static void postCheck(final EventBus bus, final String pageUrl, final String pageTitle,
                                  final String videoUrl) {
        // The HEAD request is network I/O, so it runs on the shared async handler thread rather
        // than the caller's thread.
        AsyncHandlerThread.getInstance().post(new Runnable() {
            public void run() {
                probeUrl(bus, pageUrl, pageTitle, videoUrl);
            }
        });
    }

    // Sends a HEAD request to learn the video's size and MIME type before offering a download.
    private static void probeUrl(EventBus bus, String pageUrl, String pageTitle,
                                 String videoUrl) {
        String mimeType = null;
        long length = 0;
        // YouTube pages return here without posting any event, so subscribers get neither a task
        // nor a NoVideoEvent.
        if (isYoutube(pageUrl)) {
            if (AppLog.debug)
                AppLog.d("VideoDownloadTask", "is youtube, disable it");
            return;
        } else {
            HttpURLConnection connection = null;
            try {
                URL target = new URL(videoUrl);
                connection = (HttpURLConnection) target.openConnection();
                connection.setRequestMethod("HEAD");
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String lenStr = connection.getHeaderField("Content-Length");
                    if (!TextUtils.isEmpty(lenStr)) {
                        // A missing Content-Length leaves length at 0, which later shows as 0 MB
                        // in the mobile-data warning.
                        length = Long.parseLong(lenStr);
                    }
                    mimeType = connection.getContentType();
                    if (!TextUtils.isEmpty(mimeType)) {
                        int pos = mimeType.indexOf(';');
                        // Drops parameters, so "video/mp4; codecs=avc1" becomes "video/mp4" for
                        // the check in create.
                        if (pos >= 0)
                            mimeType = mimeType.substring(0, pos);
                    }
                    if (AppLog.debug) {
                        AppLog.d("VideoDownloadTask", "header:" + connection.getHeaderFields());
                    }
                } else if (AppLog.debug) {
                    AppLog.d("VideoDownloadTask", "http HEAD fail");
                }
            } catch (MalformedURLException e) {
                if (AppLog.debug)
                    AppLog.e("VideoDownloadTask", "Url is incorrect:" + videoUrl, e);
                // Each caught failure returns without posting, unlike a non-200 reply, which falls
                // through to a NoVideoEvent.
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } catch (ArrayIndexOutOfBoundsException e) {
                if (AppLog.debug) {
                    AppLog.e("VideoDownloadTask", "ok http issue", e);
                }

                return;
            } finally {
                // Runs on every path, including the early returns in the catch blocks.
                if (connection != null)
                    connection.disconnect();
            }
        }
        // Reached after any HTTP reply; create returns null for a missing or unsupported type.
        VideoDownloadTask task = create(pageUrl, pageTitle, videoUrl, length, mimeType);
        if (task != null)
            bus.post(task);
        else
            bus.post(new NoVideoEvent());
    }

    public int getState() {
        return state;
    }

    public void onDownloadClicked(final Activity activity) {

        // Tasks already downloading or done only show a toast; only state 0 can start a download.
        switch (state) {
            case 1:
                String message_download = activity.getString(ResIds.StringIds.pb_download_still_downloading);
                ToastHelper.dismissToast();
                ToastHelper.showPlainToast(message_download);
                break;
            case 2:
                String message_completed = activity.getString(ResIds.StringIds.pb_download_download_completed);
                ToastHelper.dismissToast();
                ToastHelper.showPlainToast(message_completed);
                break;
            default:
                boolean permission = (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                        .PERMISSION_GRANTED);

                // Without write permission this method only asks for it with request code 0 and
                // returns, leaving state at 0 so a later click tries again.
                if (permission) {
                    requestDownload(activity);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
        }

    }

    private void requestDownload(final Activity activity) {
        if (AppLog.debug) {
            AppLog.d("VideoDownloadTask", "start download: mPageURL=" + pageUrl +
                    " vURL=" + videoUrl + " length=" + length);
        }
        Context context = PrivateBrowsingController.getInstance().getContext();
        // The mobile-data warning shows when not on Wi-Fi, and also whenever the pb.mobile tag is
        // loggable at debug level.
        if (!NetworkUtils.isWifiConnected(context) || Log.isLoggable("pb.mobile", Log.DEBUG)) {
            final MessageDialogView dialog = new MessageDialogView(activity);
            dialog.setTitle(ResIds.StringIds.pb_download_mobile_network_warning_title);
            // Integer division truncates: 5,500,000 bytes gives 5371 KB and then 5 MB.
            long megaBytes = length / 1024 / 1024;
            dialog.setMessage(context.getString(ResIds.StringIds.pb_download_mobile_network_warning_body, megaBytes));
            dialog.setLeftButton(ResIds.StringIds.app_common_download, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownload();
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(ResIds.StringIds.scan_wifi_shortcut_create_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Ties the dialog to the next activity start or stop so it is not left showing.
            ActivityDialogDismisser.attach(activity, dialog);
        } else {
            if (showDialog) {
                BrowsingDialogManager.getInstance().showDownloadVideoDialog(activity,
                        new DialogCallback() {
                            @Override
                            public void onPositive() {
                                startDownload();
                            }
                        }, pageTitle);
            } else {
                startDownload();
            }
        }
    }

    private void startDownload() {
        Uri dataUri = Uri.parse(videoUrl);
        String title = pageTitle;
        String fileName = MediaUtils.resolveFileName(pageUrl, videoUrl, mimeType);

        // Passes this task as the ResultCallback, so onResult receives the manager's answer.
        VideoDownloadManager.getInstance().
                startDownload(dataUri, pageUrl, fileName, title, mimeType, this);
    }

    public void resetState() {
        state = 0;
    }


    @Override
    public void onResult(DownloadState info) {
        // A null answer is taken as already downloaded and marks the task done without registering
        // a listener.
        if (info == null) {
            state = 2;
            return;
        } else {
            state = 1;
        }
        // The registered listener later moves the state on success, failure or cancel.
        setDownloadInfo(info);
        cookie = info.getFileName();
        String message = PrivateBrowsingController.getInstance().getContext().getString(ResIds.StringIds.pb_download_start_downloading);
        ToastHelper.showPlainToast(message);
    }

    public void setDownloadInfo(DownloadState downloadInfo) {
        this.downloadInfo = downloadInfo;
        // A null info only clears the field; otherwise downloadListener is registered for that
        // download.
        if (downloadInfo != null) {
            VideoDownloadManager.getInstance().addListener(downloadInfo, downloadListener);
        }
    }

    public void cancelDownload() {
        // A second call finds downloadInfo null and does nothing, so the listener callbacks can
        // call it after any outcome.
        if (downloadInfo != null) {

            VideoDownloadManager.getInstance().removeListener(downloadInfo);
            downloadInfo = null;
        }
    }

    public void disableDialog() {
        showDialog = false;
    }

    /**
     * Dismisses a mobile-data warning dialog when any activity next starts or stops, then
     * unregisters itself.
     */
    static class ActivityDialogDismisser {

        final MessageDialogView dialog;

        public static void attach(Activity activity, MessageDialogView dialog) {
            // The callback registered on the application holds the dialog, so no reference to the
            // new instance needs to be kept.
            new ActivityDialogDismisser(dialog);
        }

        public ActivityDialogDismisser(MessageDialogView dialog) {
            this.dialog = dialog;
            registerLifecycle();
        }

        private void registerLifecycle() {
            // Fires for every activity in the application, not just the one that showed the
            // dialog, and removes itself on the first start, stop or destroy it sees.
            Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    PrivateBrowsingController.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (dialog.isShowing())
                        dialog.dismiss();
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    PrivateBrowsingController.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    PrivateBrowsingController.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            };
            PrivateBrowsingController.getInstance().getApplication().registerActivityLifecycleCallbacks(callback);
        }
    }
}
