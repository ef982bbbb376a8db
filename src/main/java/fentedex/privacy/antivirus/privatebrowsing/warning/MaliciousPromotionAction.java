/*
 * Warning shown for results whose type category is 1 in UrlSafeController. Back behaves as in the
 * malicious-check warning, going to the referrer or else to a blank page with history cleared.
 * Continue neither reloads the page nor sets a pending url, so the page stays as it is.
 */
package fentedex.privacy.antivirus.privatebrowsing.warning;

import com.ralrilin.security.browser.R;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.WebUtils;

public class MaliciousPromotionAction extends WarningAction {
    public MaliciousPromotionAction(BrowserController controller, String url, String referrer) {
        super(controller, url, referrer);
        refreshState();
    }

    @Override
    public int getTitleResId() {
        return R.string.pb_malicious_promotion_dialog_title;
    }

    @Override
    public int getSubtitleResId() {
        return R.string.pb_malicious_promotion_dialog_subtitle;
    }

    @Override
    public int getIconResId() {
        return R.string.iconfont_imageid_spam;
    }

    @Override
    public void onPrimaryClick() {
        // When going back to the referrer fails, a blank page is loaded and history is marked for
        // clearing.
        if (!WebUtils.goBackToUrl(controller.getWebView(), referrer)) {
            controller.loadUrl("about:blank");
            controller.markClearHistory();
        }
        refreshState();
    }

    @Override
    public void onSecondaryClick() {
        refreshState();
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshState();
    }

    private void refreshState() {
    }
}
