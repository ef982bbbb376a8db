/*
 * Handles DownloadManager completion and notification-click intents on the IntentService worker
 * thread. It then moves the callback work to the main thread through a Handler bound to the main
 * looper, using message 1 for a completed item and 2 for clicked ids. A completed download is
 * matched to a DownloadItem from the intent's serialized extra or, failing that, from
 * DownloadRecordManager; ids with no item go to DownloadTracker instead. Each item's callback then
 * receives the success, failure or cancel result, and records of cancelled items or items with no
 * callback are deleted.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import com.fentedex.common.log.AppLog;
import com.ralrilin.global.AppContext;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.util.service.ServiceLauncher;
import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.privatebrowsing.database.DownloadRecordManager;
import fentedex.privacy.antivirus.privatebrowsing.utils.PBActionRouteActivity;

public class DownloadReceiverService extends IntentService implements Handler.Callback {
    private Handler handler;

    public DownloadReceiverService() {
        super("PBDownloadReceiverService");
    }

    /**
     * Builds an explicit intent carrying the download id and the serialized item, so
     * onHandleIntent can use the item without a database lookup.
     */
    public static void startDownloadService(Context context, String action, DownloadItem item) {
        final Intent intent = new Intent(action);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, item.getDownloadId());
        intent.putExtra("downloadItem", item);
        intent.setClass(context, DownloadReceiverService.class);
        ServiceLauncher.startService(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initHandler();
        // With redelivery on, an intent whose onHandleIntent did not finish before the process
        // died is delivered again.
        this.setIntentRedelivery(true);
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE: {
                final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // A missing id extra reads as -1, and the intent is dropped.
                if (downloadId < 0) {
                    return;
                }

                DownloadItem item = (DownloadItem) intent.getSerializableExtra("downloadItem");
                if (item == null) {
                    try {
                        // Lookup errors are logged, and that completion is skipped.
                        item = DownloadRecordManager.getInstance().queryItemAndRefresh(downloadId);
                    } catch (RuntimeException ex) {
                        if (AppLog.enabled) {
                            AppLog.logError("PBDownload", "Fail to handle download complete, skip it", ex);
                        }

                        return;
                    }
                }
                if (item == null) {
                    if (AppLog.enabled) {
                        AppLog.log("PBDownload", "item is null, go PrivateBrowsingDownloader");
                    }
                    // No DownloadItem exists for this id, so the whole intent goes to
                    // DownloadTracker instead.
                    DownloadTracker.onDownloadComplete(AppContext.getContext(), intent);
                    return;
                }

                // Posts the item to the main-thread handler, where handleMessage sends what 1 to
                // handleDownloadComplete.
                Message.obtain(handler, 1, item).sendToTarget();
                break;
            }
            case DownloadManager.ACTION_NOTIFICATION_CLICKED:
                long[] downloadIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                if (downloadIds == null) {
                    return;
                }

                Message.obtain(handler, 2, downloadIds).sendToTarget();
                break;
            default:
                break;
        }
    }

    private void handleDownloadComplete(DownloadItem item) {
        DownloadCallback handler = item.getCallback();
        if (AppLog.enabled) {
            AppLog.log("PBDownload", "handleDownloadComplete:" + item + ", handler:" + handler);
        }
        if (handler == null) {
            // Without a callback the item cannot be reported, so only its record is deleted.
            DownloadRecordManager.getInstance().deleteItem(item);
        } else {
            // The item's status picks the callback. This fixed value leads to onCancelled, after
            // which the record is deleted. Success and failure keep the record, and any other
            // status is only logged.
            if (item.getStatus() == 1073741824) {
                handler.onCancelled(item);
                DownloadRecordManager.getInstance().deleteItem(item);
            } else if (item.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                handler.onSuccess(item);
            } else if (item.getStatus() == DownloadManager.STATUS_FAILED) {
                handler.onFailed(item, item.getReason());
            }else if (AppLog.enabled) {
                AppLog.log("PBDownload", "Result is incorrect:" + item);
            }
        }
    }

    private void handleNotificationClicked(long[] downloadIds) {
        // First pass: each id with a stored item and a callback gets onFailedClicked when its
        // status is failed, and onClicked otherwise.
        for (long downloadId : downloadIds) {
            final DownloadItem item = DownloadRecordManager.getInstance().queryItem(downloadId);

            if (AppLog.enabled) {
                AppLog.log("PBDownload", "handleNotificationClicked:" + item + ", id:" + downloadId);
            }

            if (null != item && item.getCallback()  != null) {
                final DownloadCallback callback = item.getCallback();
                if(item.getStatus() == DownloadManager.STATUS_FAILED){
                    callback.onFailedClicked(item);
                }else {
                    callback.onClicked(item);
                }
            }
        }

        // Second pass: the first id, in array order, that matches a tracked download opens the
        // route activity for it and returns, so at most one activity starts per click.
        final List<TrackedDownload> items = DownloadTracker.loadItems();
        if (null == items || 0 == items.size()) {
            return;
        }

        for (long downloadId : downloadIds) {
            for (final TrackedDownload item : items) {
                if (downloadId == item.getDownloadId()) {
                    final Intent intent = PBActionRouteActivity.createRouteIntent(2);
                    intent.putExtra("EXTRA_TASK_ID", downloadId);
                    DeviceUtils.startActivitySafely(PrivateBrowsingController.getInstance().getContext(), intent);
                    return;
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                handleDownloadComplete((DownloadItem) msg.obj);
                break;
            case 2:
                handleNotificationClicked((long[]) msg.obj);
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well, which for a plain
        // Handler does nothing.
        return false;
    }
}
