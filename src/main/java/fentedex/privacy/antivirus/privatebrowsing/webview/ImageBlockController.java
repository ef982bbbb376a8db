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
    private boolean autoBlocked = false;

    public ImageBlockController(BrowserController browser) {
        this.browser = browser;
        browser.getEventBus().register(this);

        imagesBlocked = BrowsingPrefs.getInstance().isNoImageMode();
        autoBlocked = BrowsingPrefs.getInstance().isNoImageToastPending();
    }

    public void setImagesBlocked(boolean blocked) {
        final WebView webView = browser.getWebView();
        webView.getSettings().setBlockNetworkImage(blocked);
        webView.getSettings().setLoadsImagesAutomatically(!blocked);

        BrowsingPrefs.getInstance().setNoImageMode(blocked);
        if (blocked) {
            BrowsingPrefs.getInstance().setNoImageToastPending(true);
            autoBlocked = true;
        }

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
        if (TextUtils.isEmpty(entry.getUrl()) || WebUtils.isInternalUrl(entry.getUrl())) {
            return;
        }

        if (autoBlocked) {
            ToastHelper.show(browser.getContext().getString(ResIds.StringIds.pb_no_image_mode_on_toast));
            BrowsingPrefs.getInstance().setNoImageToastPending(false);
            autoBlocked = false;
        }

    }

    public void onEventMainThread(LongPair pair) {
        if (!imagesBlocked) {
            return;
        }
        if (!autoBlocked) {
            BrowsingPrefs.getInstance().setNoImageToastPending(true);
            autoBlocked = true;
        }
    }
}
