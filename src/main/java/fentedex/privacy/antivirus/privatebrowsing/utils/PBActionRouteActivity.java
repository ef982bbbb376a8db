package fentedex.privacy.antivirus.privatebrowsing.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadState;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadItem;
import fentedex.privacy.antivirus.privatebrowsing.download.VideoDownloadManager;

/**
 * Invisible activity that routes a click on a download notification. Source 2 (clicked) opens the
 * downloaded file when the download finished; otherwise, and for source 1 (failed), the system
 * download list is opened. The download comes either as the item extra of VideoDownloadManager
 * or as the DownloadManager id in EXTRA_TASK_ID.
 */
public class PBActionRouteActivity extends Activity {
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    public static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    public static final int SOURCE_FAILED = 1;
    public static final int SOURCE_CLICKED = 2;

    public static Intent createIntent(int source) {
        Intent intent = new Intent(PrivateBrowsingController.getInstance().getContext(), PBActionRouteActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        // Started from the application context, outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createRouteIntent(int source) {
        return createIntent(source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        route(getIntent());
        finish();
    }

    private void route(Intent intent) {
        if (intent == null) {
            return;
        }
        int source = intent.getIntExtra(EXTRA_SOURCE, 0);
        if (source != SOURCE_FAILED && openDownloadedFile(findDownloadId(intent))) {
            return;
        }
        DeviceUtils.startActivitySafely(this, new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static long findDownloadId(Intent intent) {
        long taskId = intent.getLongExtra(EXTRA_TASK_ID, -1L);
        if (taskId != -1L) {
            return taskId;
        }
        DownloadState item = VideoDownloadManager.getItemExtra(intent);
        if (item instanceof DownloadItem && item.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            return ((DownloadItem) item).getDownloadId();
        }
        return -1L;
    }

    /**
     * Returns false when the id is unknown or the download has no finished file.
     */
    private boolean openDownloadedFile(long downloadId) {
        if (downloadId == -1L) {
            return false;
        }
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return false;
        }
        Uri uri = manager.getUriForDownloadedFile(downloadId);
        if (uri == null) {
            return false;
        }
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, manager.getMimeTypeForDownloadedFile(downloadId));
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return DeviceUtils.startActivitySafely(this, view);
    }
}
