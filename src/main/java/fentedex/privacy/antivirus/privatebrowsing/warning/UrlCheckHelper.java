/*
 * Runs the URL check synchronously through the source resolver held by the private-browsing
 * controller. It returns null when no resolver is set; UrlCheckTask treats null as no result and
 * changes no state.
 */
package fentedex.privacy.antivirus.privatebrowsing.warning;

import com.fentedex.common.log.AppLog;
import com.fentedex.scan.url.UrlCheck;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.ads.api.AdSourceResolver;

public class UrlCheckHelper {

    public static UrlCheck.Result checkUrl(final String url) {
        final AdSourceResolver resolver = PrivateBrowsingController.getInstance().getSourceResolver();
        if (resolver == null) {
            if (AppLog.EVN_TEST) {
                AppLog.debug("IUrlChecker", "IUrlChecker is null");
            }
            return null;
        } else {
            // Blocking call; UrlCheckTask makes it from doInBackground.
            UrlCheck.Result result = resolver.resolveSource(url);
            if (AppLog.EVN_TEST) {
                AppLog.debug("IUrlChecker", "checkUrl, result:" + result);
            }
            return result;
        }
    }
}
