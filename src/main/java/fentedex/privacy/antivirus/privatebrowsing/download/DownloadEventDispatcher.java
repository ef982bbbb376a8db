/*
 * Acts as the one DownloadCallback that receives download events and fans them out: each handler
 * logs in debug builds, runs its own side effect, then passes the same event to the callback
 * registered for that DownloadState, if there is one. Success sets a preference flag and shows a
 * completion toast, the two click events open PBActionRouteActivity with a source code, and
 * failure and cancellation only forward. Registrations live in one map shared by all downloads,
 * which is why add and remove are synchronized on the dispatcher.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.core.ResourceIds;
import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.utils.PBActionRouteActivity;

public class DownloadEventDispatcher implements DownloadCallback {
    /**
     * Keyed by DownloadState, so a lookup finds a callback only for a state equal to the
     * registered one under its equals and hashCode, and each download has at most one callback.
     */
    private ArrayMap<DownloadState, DownloadCallback> listeners = new ArrayMap<>();

    public synchronized void addListener(DownloadState downloadInfo, DownloadCallback callback) {

        // Replaces any callback already registered for an equal state, so the last registration
        // wins.
        listeners.put(downloadInfo,callback);
    }

    public synchronized void removeListener(DownloadState downloadInfo) {
        listeners.remove(downloadInfo);
    }

    private void showDownloadCompleteToast(DownloadState downloadInfo) {
        Context context = PrivateBrowsingController.getInstance().getContext();
        View toastView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.intl_toast_applock_hint, null);
        TextView textView = toastView.findViewById(ResourceIds.IdIds.applock_toast_text);
        textView.setText(ResourceIds.StringIds.pb_download_download_completed);
        // The toast uses a custom inflated view instead of Toast.makeText, and it is shown through
        // the device compat helper rather than by calling show() directly.
        Toast downloadFinishedToast = new Toast(context);
        downloadFinishedToast.setView(toastView);
        downloadFinishedToast.setDuration(Toast.LENGTH_LONG);
        PrivateBrowsingController.getInstance().getDeviceCompat().showToast(downloadFinishedToast);
    }

    /**
     * The item goes into the intent as a Serializable extra. putItemExtra casts it to
     * DownloadItem, so any other DownloadState type throws ClassCastException here.
     */
    private void openRouteActivity(DownloadState task, int source) {
        Intent intent = PBActionRouteActivity.createIntent(source);
        VideoDownloadManager.putItemExtra(intent, task);
        DeviceUtils.startActivitySafely(PrivateBrowsingController.getInstance().getContext(), intent);
    }

    @Override
    public void onSuccess(DownloadState downloadInfo) {
        if (AppLog.DEBUG) {
            AppLog.debug("PBDownload", "onDownloadSucceed:" + downloadInfo);
        }
        // The flag and the toast come before forwarding and happen whether or not a listener is
        // registered, so they fire for every successful download.
        BrowsingPrefs.getInstance().setPbNewVideoDownloaded(true);
        showDownloadCompleteToast(downloadInfo);
        DownloadCallback listener = listeners.get(downloadInfo);
        if (listener != null) {
            listener.onSuccess(downloadInfo);
        }
    }

    @Override
    public void onFailed(DownloadState downloadInfo, int reason) {
        if(AppLog.DEBUG) {
            AppLog.debug("PBDownload", "onDownloadFail:" + downloadInfo);
        }
        // Failure only forwards: there is no toast or flag, and without a registered listener the
        // event is dropped after logging.
        DownloadCallback listener = listeners.get(downloadInfo);
        if(listener != null) {
            listener.onFailed(downloadInfo, reason);
        }
    }

    @Override
    public void onCancelled(DownloadState downloadInfo) {
        if (AppLog.DEBUG) {
            AppLog.debug("PBDownload", "onDownloadCancel:" + downloadInfo);
        }
        DownloadCallback listener = listeners.get(downloadInfo);
        if (listener != null) {
            listener.onCancelled(downloadInfo);
        }

    }

    @Override
    public void onClicked(DownloadState downloadInfo) {
        if (AppLog.DEBUG) {
            AppLog.debug("PBDownload", "onProgressNotificationClicked:" + downloadInfo);
        }
        // 2: opened from the progress notification
        openRouteActivity(downloadInfo, 2);
        // The route activity opens before the listener hears of the click, and it opens even when
        // no listener is registered.
        DownloadCallback listener = listeners.get(downloadInfo);
        if (listener != null) {
            listener.onClicked(downloadInfo);
        }
    }

    @Override
    public void onFailedClicked(DownloadState downloadInfo) {
        if (AppLog.DEBUG) {
            AppLog.debug("PBDownload", "onDownloadFailedNotificationClicked:" + downloadInfo);
        }
        // 1: opened from the failed notification
        openRouteActivity(downloadInfo, 1);
        DownloadCallback listener = listeners.get(downloadInfo);
        if (listener != null) {
            listener.onFailedClicked(downloadInfo);
        }
    }
}
