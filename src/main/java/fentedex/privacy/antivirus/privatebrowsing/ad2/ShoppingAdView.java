/*
 * Shows a native shopping ad inside a private-browsing page, gated on a URL check of that page.
 * requestAd asks NativeAdLoader for an ad, loadAdInfo classifies a URL off the main thread and
 * stores its page type in adState, and attachView inflates the ad layout into a parent. showAd
 * fills the text views and registers the root with the ad, so it needs both attachView and an ad
 * in nativeAd first. isAvailable combines the ad with the page-type gate, and release destroys the
 * ad and drops any pending timeoutRunnable from the main-looper handler.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;
import com.fentedex.scan.url.UrlCheck;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.ads.impl.NativeAdLoader;
import com.ralrilin.security.ads.api.AdViewBinder;
import com.ralrilin.security.ads.api.NativeAdListener;
import com.ralrilin.security.util.ViewFinder;

import android.os.AsyncTask;
import fentedex.privacy.antivirus.privatebrowsing.warning.UrlCheckHelper;

public class ShoppingAdView implements NativeAdListener {
    public static final String TAG = "a";
    private static final boolean DEBUG = AppLog.ENABLED;
    private View rootView;
    private TextView titleView;
    private TextView descView;
    private TextView shopNowView;
    private AdViewBinder nativeAd;
    /**
     * Only the latest URL check is kept; each loadAdInfo call cancels the one before it.
     */
    private AsyncTask<String, Void, UrlCheck.Result> loadTask = null;
    /**
     * Stays UNDEFINED until a URL check returns a result, so outside debug builds canShow is false
     * until then.
     */
    private UrlCheck.Result.PageType adState = UrlCheck.Result.PageType.UNDEFINED;
    private Context context;
    private Handler handler;
    private Runnable refreshRunnable;
    /**
     * Makes requestAd send at most one request per instance, since nothing here resets it.
     */
    private boolean requested = false;
    public ShoppingAdView(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshAd();
            }
        };
    }

    public void requestAd() {
        if (!requested) {
            NativeAdLoader.requestNativeAd(3, 1, this);
            requested = true;
        }
    }

    private boolean canShow() {
        // Debug builds skip the page-type gate entirely.
        return DEBUG || (adState == UrlCheck.Result.PageType.XXX_PAGE);
    }

    public boolean isAvailable() {
        return nativeAd != null && canShow();
    }

    public void loadAdInfo(String url) {
        // Cancelling the earlier task means AsyncTask skips its onPostExecute, so a slower,
        // superseded check cannot overwrite adState for the newer URL.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<String, Void, UrlCheck.Result>() {
            @Override
            protected UrlCheck.Result doInBackground(String... urls) {
                return UrlCheckHelper.checkUrl(urls[0]);
            }

            @Override
            protected void onPostExecute(UrlCheck.Result result) {
                // A null result leaves the previous page type in place.
                if (result != null) {
                    adState = result.pageType;
                }
            }
        };
        loadTask.execute(new String[]{url});
    }

    public void attachView(ViewGroup parent) {
        if (rootView == null) {
            // With attachToRoot true, inflate returns parent itself, so rootView is the parent and
            // the lookups below search the whole parent subtree; later calls, even with another
            // parent, do nothing.
            rootView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(ResIds.LayoutIds.pb_ad_shopping, parent, true);
            titleView = (TextView) ViewFinder.find(rootView, ResIds.IdIds.pb_video_ad_title);
            descView = (TextView) ViewFinder.find(rootView, ResIds.IdIds.pb_video_ad_desc);
            shopNowView = (TextView) ViewFinder.find(rootView, ResIds.IdIds.pb_video_ad_shop_now);
        }
    }

    public String getAdUrl() {
        // Returns the ad's headline text, or null while no ad is set.
        return nativeAd != null ? nativeAd.getHeadline() : null;
    }

    public void refreshAd() {
        if (nativeAd != null) {
            nativeAd.setIconResId(3);
        }
    }

    public void showAd() {
        if (rootView != null && nativeAd != null) {
            titleView.setText(nativeAd.getHeadline());
            descView.setText(nativeAd.getBody());
            shopNowView.setText(nativeAd.getCallToAction());
            // refreshRunnable is handed to the ad so it can call refreshAd later.
            nativeAd.registerViews(rootView, null, refreshRunnable);
            nativeAd.setImageResId(3);
        }
    }

    public void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Removes a pending timeoutRunnable so it cannot call showAd or the listener after the ad
        // is destroyed.
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * When posted through the main-looper handler it runs on the main thread; showAd does nothing
     * if the view or ad is missing, yet the listener is still notified.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showAd();
            if (listener != null) {
                listener.onAdShown();
            }
        }
    };

    private AdListener listener;

    /**
     * Sets the listener notified when this ShoppingAdView is shown.
     *
     * @param listener the ShoppingAdView's listener
     */
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This interface define functions to listen for a ShoppingAdView's status
     */
    public interface AdListener {
        /**
         * Called when ShoppingAdView's shown
         */
        void onAdShown();
    }
}
