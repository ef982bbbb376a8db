/*
 * Toggles the WebView's no-image mode and manages a one-shot toast reminding the user it is on.
 * setImagesBlocked applies the WebView settings, persists the mode and arms the hint; the next
 * page entry with a real URL shows the toast and disarms it, and a LongPair event re-arms it while
 * images stay blocked. autoBlocked mirrors the persisted hint flag, which is why the constructor
 * seeds it from BrowsingPrefs.
 */
package fentedex.privacy.antivirus.privatebrowsing.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ralrilin.security.privatebrowsing.ResIds;

import fentedex.privacy.antivirus.util.ToastHelper;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.WebUtils;
import fentedex.privacy.antivirus.privatebrowsing.event.LongPair;
import fentedex.privacy.antivirus.privatebrowsing.event.WebViewEntry;

public class ImageBlockController {
    private final BrowserController browser;
    private boolean imagesBlocked = false;
    /**
     * True while a toast is pending; kept in step with the persisted show-hint preference.
     */
    private boolean autoBlocked = false;

    public ImageBlockController(BrowserController browser) {
        this.browser = browser;
        browser.getEventBus().register(this);

        imagesBlocked = BrowsingPrefs.getInstance().isNoImageModeEnabled();
        autoBlocked = BrowsingPrefs.getInstance().shouldShowNoImageModeHint();
    }

    public void setImagesBlocked(boolean blocked) {
        final WebView webView = browser.getWebView();
        webView.getSettings().setBlockNetworkImage(blocked);
        webView.getSettings().setLoadsImagesAutomatically(!blocked);

        BrowsingPrefs.getInstance().setNoImageModeEnabled(blocked);
        if (blocked) {
            BrowsingPrefs.getInstance().setNoImageModeShowHint(true);
            autoBlocked = true;
        }

        // The reload is posted to the browser's handler so the current page loads again under the
        // new image settings.
        browser.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.reload();
                }
            }
        });

        imagesBlocked = blocked;
    }

    public boolean isImagesBlocked() {
        return imagesBlocked;
    }

    public void onEventMainThread(WebViewEntry entry) {
        // Empty or internal URLs leave the pending hint alone, so the toast waits for a real page.
        if (TextUtils.isEmpty(entry.getUrl()) || WebUtils.isInternalUrl(entry.getUrl())) {
            return;
        }

        if (autoBlocked) {
            ToastHelper.showToast(browser.getContext().getString(ResIds.StringIds.pb_no_image_mode_on_toast));
            BrowsingPrefs.getInstance().setNoImageModeShowHint(false);
            autoBlocked = false;
        }

    }

    public void onEventMainThread(LongPair pair) {
        if (!imagesBlocked) {
            return;
        }
        // Writes the preference only when no hint is already pending.
        if (!autoBlocked) {
            BrowsingPrefs.getInstance().setNoImageModeShowHint(true);
            autoBlocked = true;
        }
    }
}
