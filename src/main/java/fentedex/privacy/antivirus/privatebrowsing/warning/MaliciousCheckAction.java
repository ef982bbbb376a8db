/*
 * Warning for a page flagged as malicious. Back returns to the referrer, or to a blank page with
 * history cleared. Continue marks the url as pending and reloads it, so UrlSafeController checks
 * it silently and the warning does not come back.
 */
package fentedex.privacy.antivirus.privatebrowsing.warning;

import com.ralrilin.security.browser.R;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.WebUtils;

public class MaliciousCheckAction extends WarningAction {
    private static final String TAG = "d";

    public MaliciousCheckAction(BrowserController controller, String url, String referrer) {
        super(controller, url, referrer);
    }

    @Override
    public int getTitleResId() {
        return R.string.pb_check_malicious;
    }

    @Override
    public int getSubtitleResId() {
        return R.string.pb_check_malicious_des_no_param;
    }

    @Override
    public int getIconResId() {
        return R.string.iconfont_skull_cut;
    }

    @Override
    public void onPrimaryClick() {
        // When going back to the referrer fails, a blank page is loaded and history is marked for
        // clearing.
        if (!WebUtils.goBackToUrl(controller.getWebView(), referrer)) {
            controller.loadUrl("about:blank");
            controller.markClearHistory();
        }
    }

    @Override
    public void onSecondaryClick() {
        // The pending url must be set before the reload so that startTask sees a match and runs
        // the check silently.
        urlSafeController.setPendingUrl(url);
        controller.getWebView().reload();
    }

    @Override
    public void onShow() {
        super.onShow();
    }
}
