/*
 * Ties native ad loading to page navigation in the browser. After attach registers it on the
 * browser's event bus, navigation events of type 2 go to onPageStarted2 and type 3 to
 * onPageFinished. Both clear the previous ads, snapshot the page in PageInfo and request new ads,
 * while pageStartedUrl and currentUrl keep it to one load per page. The AdAdapter shares this
 * PageInfo for image blocking, and isAdReady combines loaded ads, adapter rows and PageInfo's page
 * checks.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.ads.api.NativeAdListener;
import com.ralrilin.security.ads.impl.NativeAdLoader;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingConfig;
import fentedex.privacy.antivirus.privatebrowsing.WebUtils;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;

public class AdController implements NativeAdListener
{
    private static final String TAG = "b";
    /**
     * Created along with the controller and handed to the adapter, so both read the same page
     * snapshot.
     */
    PageInfo pageInfo = new PageInfo();
    Handler handler;
    /**
     * URL of the page whose ad session is current; a later page finish for the same URL does not
     * reload.
     */
    String currentUrl;
    private List<AdItem> ads;
    private WebView webView;

    /**
     * Set when ads were requested at page start and cleared at the next page finish; while
     * non-null, further page starts do not load.
     */
    String pageStartedUrl = null;
    AdAdapter adapter = new AdAdapter(new ArrayList<AdItem>(), pageInfo);

    public AdController() {
        if (AppLog.enabled) AppLog.d(TAG, "new AdController");
    }

    /**
     * Both the bottom-ad flag and the cloud-config flag must be on; the log line only reports the
     * bottom-ad flag.
     */
    public static boolean isAdEnabled() {
        if(AppLog.enabled && !PrivateBrowsingConfig.isBottomAdEnabled())
            AppLog.d(TAG, "Disable AD by cloud");
        return PrivateBrowsingConfig.isBottomAdEnabled() && PrivateBrowsingConfig.isCloudConfigEnabled();
    }

    /**
     * When ads are disabled nothing is registered, so no navigation events arrive and handler
     * stays null.
     */
    public void attach(BrowserController browser) {
        if (!isAdEnabled()) return;
        browser.getEventBus().register(this);
        handler = browser.getMainHandler();
    }


    public AdAdapter getAdapter() {
        return adapter;
    }
    public void onDestroy() {
        clearAds();
    }

    public void loadAds() {
        NativeAdLoader.requestNativeAd(1, 5, this);
    }

    /**
     * Destroys the native ad of each item of type 0, 1 or 2, casting each to AdDataHolder; items
     * of other types are dropped without that. The adapter is then emptied.
     */
    public void clearAds() {
        if(ads != null) {
            for (AdItem ad : ads) {
                int type = ad.getType();
                switch(type){
                    case 2:   // Admob
                    case 1:
                        AdDataHolder aD = (AdDataHolder) ad;
                        aD.getNativeAd().destroy();
                        break;
                    case 0:// facebook
                        AdDataHolder adDataHolder = (AdDataHolder) ad;
                        adDataHolder.getNativeAd().destroy();
                        break;
                }
            }
        }
        ads = null;
        adapter.setItems(null);
    }


    private boolean hasAds() {
        return ads != null && !ads.isEmpty();
    }
    public void onEventMainThread(final NavigationEvent event) {
        switch (event.getType()){
            case 2:
                onPageStarted2(event.getWebView(), event.getUrl());
                break;
            case 3:
                onPageFinished(event.getWebView(), event.getUrl());
                break;
            default:
                break;
        }
    }

    void onPageStarted2(WebView view, String url) {
        if(AppLog.enabled) AppLog.d(TAG, "onPageStarted() enter. url=" + url);

        // Skips blank pages. While a page-start load is pending, later page starts, such as those
        // of redirects, are ignored until a page finish clears pageStartedUrl.
        if(!WebUtils.isBlankPage(url) && shouldLoadAd(url)) {
            if(pageStartedUrl == null) {
                clearAds();

                pageStartedUrl = url;
                this.webView = view;
                pageInfo.reset();
                pageInfo.capture(view);

                if (AppLog.enabled)
                    AppLog.d(TAG, "onPageStarted():Load Ad on page Started. url=" + url);
                loadAds();
            }
        }
    }

    /**
     * Example: a page start for A loads ads and sets pageStartedUrl to A; the finish for A only
     * moves A into currentUrl; a second finish for A returns early. A finish for B with no
     * matching start clears ads, snapshots the page and, unless B is blank, loads again.
     */
    void onPageFinished(WebView view, final String url_in) {
        String url = url_in;
        if(TextUtils.isEmpty(url_in)) return;
        if(AppLog.enabled) AppLog.d(TAG, "onPageFinish() enter. url=" + url + " originalUrl=" + view.getOriginalUrl()
                + " mPageStartedAdLoadUrl=" + pageStartedUrl);
        if(url.equals(currentUrl)) {
            if (AppLog.enabled)
                AppLog.d(TAG, "the same page. consider in the same AD session");
            return;
        }
        if(pageStartedUrl != null && pageStartedUrl.equals(url)) {
            if(AppLog.enabled)
                AppLog.d(TAG, "onPageFinish(): AD already load on page started");
            pageStartedUrl = null;
            currentUrl = url;
            return;
        } else pageStartedUrl = null;

        clearAds();
        currentUrl = url;
        pageInfo.reset();
        pageInfo.capture(view);

        if(!WebUtils.isBlankPage(url)) {
            webView = view;
            if(AppLog.enabled)
                AppLog.d(TAG, "Load AD at page finish. url=" + url
                        + " orig url=" + view.getOriginalUrl()
                        + " mPageStartedAdLoadUrl=" + pageStartedUrl);
            loadAds();
        }
    }

    /**
     * False until some page has been recorded. isAdAllowed runs the page checks, which can move
     * PageInfo's height baseline.
     */
    public boolean isAdReady() {
        if (webView == null) return false;
        if (AppLog.enabled) AppLog.d(TAG, "isAdLoadCompleted= " + hasAds()
                +" item count= "+adapter.getItemCount()
                    +" isAdAllow= "+pageInfo.isAdAllowed(webView));
        return hasAds() && adapter.getItemCount() > 0 && pageInfo.isAdAllowed(webView);
    }

    private boolean shouldLoadAd(String url) {
        return true;
    }

    /**
     * Snapshot taken by capture: content height, scale and whether network images are blocked. As
     * an inner class, it reads the controller's ads and adapter in isAdAllowed.
     */
    public class PageInfo {
        public int contentHeight = 0;
        public float initScale = 0;
        boolean hasPageInfo = false;
        /**
         * Number of later height changes that are taken as the new baseline instead of counting as
         * growth; capture sets it to 0.
         */
        int growCount = 0;
        boolean needsReload = false;
        boolean blockImages = false;

        /**
         * Clears the flags but keeps contentHeight and initScale; callers follow it with capture.
         */
        public void reset() {
            if(AppLog.enabled) AppLog.d(TAG, "reset page info");
            hasPageInfo = false;
            needsReload = false;
            blockImages = false;
        }

        public void capture(WebView view) {
            hasPageInfo = true;
            contentHeight = view.getContentHeight();
            initScale = view.getScale();
            growCount = 0;
            blockImages = view.getSettings().getBlockNetworkImage();
            if(AppLog.enabled) AppLog.d(TAG, "set contentHeight="+contentHeight+" initScale="+initScale);
        }

        public boolean isBlockingImages() {
            return blockImages;
        }

        /**
         * Compares the scaled content height with the view height. Example: content height 800 at
         * scale 2.0 gives 1600, so a view 1000 tall is scrollable and one 1700 tall is not.
         */
        public boolean isScrollable(WebView view) {
            boolean scrollable = Float.compare(view.getContentHeight()*view.getScale(), view.getHeight() ) > 0;
            if(!scrollable && AppLog.enabled) AppLog.d(TAG, "The page is not scrollable");
            return scrollable;
        }

        /**
         * Any change from the stored height counts as growth, shrinking included. While growCount
         * is above 0, the change instead becomes the new baseline and uses up one count.
         */
        public boolean hasPageGrown(WebView view) {
            int newContentHeight = view.getContentHeight();
            boolean hasGrown = contentHeight != newContentHeight;

            if(hasGrown) {
               if(AppLog.enabled) AppLog.d(TAG, "The page grow. contentHeight "+contentHeight+" -> "+newContentHeight);
               if(growCount > 0) {
                    growCount--;
                    if(AppLog.enabled) AppLog.d(TAG, "reset initContentHeight to"+newContentHeight);
                    contentHeight = newContentHeight;
                    hasGrown = false;
                }
            }

            return hasGrown;
        }

        public boolean isScaled(WebView view) {
            float scale = view.getScale();
            boolean hasScaled = Float.compare(initScale, scale) != 0;
            if(hasScaled && AppLog.enabled)
                AppLog.d(TAG, "The page is scaled. scale "+initScale+" -> "+scale);
            return hasScaled;
        }

        /**
         * No snapshot means no ads, and with needsReload set and no growth allowance left the
         * answer is false. Otherwise ads already in the adapter stay allowed; if there are none,
         * the page must be scrollable, at its captured scale and not grown. allow is computed
         * first, so hasPageGrown can rebase even when ads exist.
         */
        boolean isAdAllowed(WebView view) {
            if (!hasPageInfo) return false;

            if (growCount == 0 && needsReload) return false;

            boolean allow = isScrollable(view) && !isScaled(view) && !hasPageGrown(view);
            // already have Ad
            return (hasAds() && adapter.getItemCount() > 0 ) || allow;
        }
    }
}
