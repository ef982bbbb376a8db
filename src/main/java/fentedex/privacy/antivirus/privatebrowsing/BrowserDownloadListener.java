/*
 * Sends each WebView download into a verification step. If the storage write permission is
 * missing, it is requested and this download is not started. Otherwise the download URL's cookies
 * and the current page URL (as referer) are wrapped in a DownloadInfo, put on a DownloadCard, and
 * handed to a VerifyDownloadTask run with the controller. Context-menu creation is forwarded to
 * the controller, and scroll callbacks do nothing.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fentedex.common.log.AppLog;

import fentedex.privacy.antivirus.webview.VideoEnabledWebView;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadCard;
import fentedex.privacy.antivirus.privatebrowsing.download.DownloadInfo;
import fentedex.privacy.antivirus.privatebrowsing.download.VerifyDownloadTask;

public class BrowserDownloadListener implements View.OnCreateContextMenuListener, DownloadListener, VideoEnabledWebView.ScrollListener {
    private static final String TAG = "m";
    private final BrowserController controller;

    public BrowserDownloadListener(BrowserController controller) {
        this.controller = controller;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        controller.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Copies the WebView's history and fills five slots. urls[0] gets the newest entry and slots
     * 1–4 get the next older entries. For example, with 3 entries, indices 2, 1 and 0 fill slots
     * 0–2, and slots 3–4 stay "".
     */
    private void reportReferrerForDownload(String url) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "reportReferrer for download");
        }
        WebView webView = controller.getWebView();
        if (webView != null) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();

            int count = webBackForwardList.getSize();
            if (count > 0) {

                String[] urls = {"", "", "", "", ""};
                urls[0] = webBackForwardList.getItemAtIndex(count - 1).getUrl();

                // Walks backwards from the second-newest entry and stops when the five slots are
                // full or the history runs out, whichever comes first.
                for (int i = 1, j = count - 2; i < urls.length && j >= 0; i++, j--) {
                    urls[i] = webBackForwardList.getItemAtIndex(j).getUrl();
                }
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (ContextCompat.checkSelfPermission(controller.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0. This branch only asks for the permission, so the user has to start
            // the download again once it is granted.
            ActivityCompat.requestPermissions(controller.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {


            String cookies = CookieManager.getInstance().getCookie(url);
            String referer = null;
            // With no WebView the referer stays null and is passed to DownloadInfo as null.
            if (controller.getWebView() != null) {
                referer = controller.getWebView().getUrl();
            }

            DownloadInfo info = new DownloadInfo(
                    url, userAgent, contentDisposition, mimetype, contentLength,
                    cookies, referer);

            DownloadCard card = new DownloadCard();
            card.setInfo(info);

            VerifyDownloadTask task = new VerifyDownloadTask(controller, card);
            // The task gets the controller and the card. This listener keeps no reference to
            // either after this call.
            task.execute(new Void[0]);

            reportReferrerForDownload(url);
        }

    }

    @Override
    public void onScrolled(WebView view, int left, int top, int oldLeft, int oldTop) {
    }
}
