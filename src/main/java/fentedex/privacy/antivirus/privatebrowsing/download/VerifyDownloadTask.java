/*
 * Checks a pending download's URL off the main thread before any card is shown, with a 2-second
 * limit. A phishing verdict marks the current page's security status and opens the
 * malicious-download warning for the DownloadCard. Any other verdict, or no result at all, shows
 * the normal download card. A result that arrives in time goes through onPostExecute, and one that
 * arrives late goes through onCancelled; both end in showResult or failDownload.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import com.fentedex.common.log.AppLog;
import com.fentedex.scan.url.UrlCheck;
import com.ralrilin.async.AsyncHandlerThread;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import android.os.AsyncTask;
import fentedex.privacy.antivirus.util.ToastHelper;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.warning.UrlCheckHelper;

public class VerifyDownloadTask extends AsyncTask<Void, Void, UrlCheck.Result> {

    BrowserController browser;
    DownloadCard request;

    public VerifyDownloadTask(BrowserController browser, DownloadCard request) {
        this.browser = browser;
        this.request = request;
    }
    
    @Override
    protected void onPreExecute() {
        if(AppLog.enabled) AppLog.debug("VerifyDownloadURLTask", "onPreExecute");
        ToastHelper.showPlainToast(PrivateBrowsingController.getInstance().getContext().getString(ResIds.StringIds.pb_download_preparing_toast));
        // cancel(false) does not interrupt doInBackground. If the check is still running after
        // 2000 ms, AsyncTask later delivers its result to onCancelled instead of onPostExecute. If
        // the task has already finished, the cancel has no effect.
        AsyncHandlerThread.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel(false);
            }
        }, 2000);
    }

    @Override
    protected UrlCheck.Result doInBackground(Void... voids) {
        if(AppLog.enabled) AppLog.debug("VerifyDownloadURLTask", "doInBackground checkUrl");
        return UrlCheckHelper.checkUrl(request.getInfo().url);
    }

    @Override
    protected void onPostExecute(UrlCheck.Result result) {
        if(AppLog.enabled) AppLog.debug("VerifyDownloadURLTask", "onPostExecute url=" + result.url + " type=" + result.type + " isFishing=" + result.verdict.isPhishing());
        if(isCancelled())
            return;
        showResult(result);
    }

    private void showResult(UrlCheck.Result result) {
        // Only a phishing verdict leads to the warning view; every other verdict shows the
        // ordinary card through failDownload. The warning's Continue path later calls
        // DownloadCard.startDownload.
        if(result.verdict.isPhishing()) {
            browser.updateSecurityStatus(browser.getCurrentUrl(), 2);
            request.markDismissed();
            proceedDownload();
        } else {
            failDownload();
        }
    }

    @Override
    protected void onCancelled(UrlCheck.Result result) {
        super.onCancelled(result);
        if(AppLog.enabled) AppLog.debug("VerifyDownloadURLTask", "onCancelled result="+result);
        // A null result shows the normal card. A result that came back after the 2 s timeout is
        // shown as it would have been in time.
        if(result == null) {
            failDownload();
        } else {
            if(AppLog.enabled) AppLog.debug("VerifyDownloadURLTask", "onCancelled url=" + result.url + "type=" + result.type);
            showResult(result);
        }
    }

    private void failDownload() {
        browser.getToolbarHelper().showDownloadCard(request.createCardItem(), browser.getActivity());
    }

    private void proceedDownload() {
        browser.getToolbarHelper().showMaliciousDownload(request);
    }
}
