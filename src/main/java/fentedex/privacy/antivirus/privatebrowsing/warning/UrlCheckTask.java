/*
 * Checks one URL off the main thread and applies the verdict once two things have happened, in
 * either order: the check has finished and the same URL has started loading. onPostExecute stores
 * the result, onUrlStarted sets resultRequested, and whichever runs second calls handleResult; the
 * handled flag lets the verdict apply at most once. A malicious or shellshock result stops
 * loading, sets status 2 and, unless silent, posts a request for the warning; any other result
 * sets status 1.
 */
package fentedex.privacy.antivirus.privatebrowsing.warning;

import android.webkit.WebView;

import de.greenrobot.event.EventBus;

import com.fentedex.common.log.AppLog;
import com.fentedex.scan.url.UrlCheck;

import android.os.AsyncTask;
import fentedex.privacy.antivirus.common.BaseActivity;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingIdleManager;

public class UrlCheckTask extends AsyncTask<Void, Void, UrlCheck.Result> {
    private static final String TAG = "e";

    private final BrowserController tab;
    private final EventBus bus;

    // params for start a Task
    private final String url;
    private final String referrer;
    /**
     * When true, a blocked page is still stopped and marked, but no warning request is posted.
     */
    private final boolean silent;

    /**
     * Stays null until onPostExecute, and stays null when the check returned nothing.
     */
    private UrlCheck.Result result;
    private boolean handled;
    /**
     * Set once the checked url has started loading.
     */
    private boolean resultRequested;

    public UrlCheckTask(BrowserController tab, String url, String referrer, boolean silent) {
        this.tab = tab;
        this.bus = tab.getEventBus();
        this.url = url;
        this.referrer = referrer;
        this.silent = silent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "UrlCheckAsyncTask, onPreExecute");
        }
    }

    @Override
    protected UrlCheck.Result doInBackground(Void... voids) {
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "UrlCheckAsyncTask, doInBackground");
        }
        return UrlCheckHelper.checkUrl(url);
    }

    /**
     * Post load result
     */
    @Override
    protected void onPostExecute(UrlCheck.Result result) {
        super.onPostExecute(result);
        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "UrlCheckAsyncTask, onPostExecute");
        }
        this.result = result;
        if (resultRequested) {
            handleResult(this.result);
        }
    }

    public void onUrlStarted(String url) {
        // Events for other urls are ignored: a task for A does nothing when B starts.
        if (this.url.equals(url)) {
            resultRequested = true;
            if (result != null) {
                handleResult(result);
            }
        }
    }

    private void handleResult(UrlCheck.Result result) {
        if (handled) {
            return;
        }
        // Set before the checks, so a null result or a closing activity still uses up the single
        // chance.
        handled = true;
        BaseActivity activity = tab.getActivity();
        WebView webView = tab.getWebView();
        if (activity.isClosing() || result == null) {
            return;
        }

        if (AppLog.EVN_TEST) {
            AppLog.debug(TAG, "UrlCheckAsyncTask, onPostExecute, result:" + result.type);
        }
        // only update the UI if the result belongs to the url being shown
        final String currentUrl = webView.getUrl() == null ? "" : webView.getUrl();
        if (!currentUrl.equals(result.url)) {
            if (AppLog.EVN_TEST) {
                AppLog.debug(TAG, "UrlCheckAsyncTask, onPostExecute, different url, don't update ui");
            }
            return;
        }

        if (result.verdict.isMalicious() || result.type == UrlCheck.Result.SessionType.SHELLSHOCK) {
            // if blocked, stop loading
            webView.stopLoading();
            // update security state to illegal
            tab.updateSecurityStatus(result.url, 2);
            // if not ignored, notify event bus
            if (!silent) {
                bus.post(new UrlSafeController.UrlCheckRequest(result, referrer));
            }
        } else {
            // set security state to safe
            tab.updateSecurityStatus(result.url, 1);
        }
        // The session type is recorded for both verdicts.
        PrivateBrowsingIdleManager.getInstance().setSessionType(result.type);
    }
}
