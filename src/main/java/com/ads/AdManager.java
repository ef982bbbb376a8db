/*
 * Serves as the app-facing entry point: it initializes the ad SDK, starts native and interstitial
 * loads, and hands out ads from the shared AdCache. Showing or rendering takes the oldest cached
 * ad for the placement's ID off its queue. When the placement is marked auto-show, it then starts
 * loading the next ad for that ID.
 */
package com.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

public class AdManager {
    /*
 * 广告的总代理类
 * 其他的类都通过该类直接或者间接调用
 */
    public interface NativeCallback {
        public void onNativeLoaded(String adId);
        public void onNativeClicked(String adId);
        public void onNativeLoadFailed(String adId, String error);
    }

    public interface InterstitialCallback {
        public void onInterstitialLoaded(String adId);
        public void onInterstitialShown(String adId);
        public void onInterstitialDismissed(String adId);
    }

    private static AdManager instance;
    private Context context;

    static class SdkInitLogger implements SdkInitializationListener {

        @Override
        public void onInitializationFinished() {
            Log.d("AdSdk", "onInitializationFinished");
        }
    }

    /**
     * The instance is created lazily on the first call. The context passed then is kept, and later
     * context arguments are ignored.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    private AdManager(Context context) {
        this.context = context;
    }

    /*
       * 初始化moubi sdk
       */
    public void initSdk(String adId) {
        // The ad ID is passed as the ad unit the SDK configuration is built with.
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adId).build();
        MoPub.initializeSdk(context, sdkConfiguration, new SdkInitLogger());
    }

    public void startNativeLoad(AdRequest request) {
        NativeLoader nativeLoader = new NativeLoader(context, request);
        nativeLoader.load();
    }

    public void startInterstitialLoad(Activity activity, AdConfig placement) {
        InterstitialLoader interstitialLoader = new InterstitialLoader(activity, placement);
        interstitialLoader.load();
    }

    public boolean showInterstitial(Activity activity, AdConfig placement) {
        AdCache cache = AdCache.getInstance();
        // Dequeuing removes the head ad whether or not it can be shown. A not-ready interstitial
        // is therefore gone, and a native ad at the head makes this return false.
        CachedAd cachedAd = cache.dequeue(placement.getAdId());
        if (!(cachedAd instanceof InterstitialCachedAd)) {
            return false;
        }

        InterstitialCachedAd interstitialCachedAd = (InterstitialCachedAd) cachedAd;
        // isReadyToShow also shows the interstitial when it is ready, so this call is what puts
        // the ad on screen.
        boolean isReadyToShow = interstitialCachedAd.isReadyToShow();

        if (placement.isAutoShow()) {
            //自动的加载下一个
            startInterstitialLoad(activity, placement);
        }
        return isReadyToShow;
    }

    public View renderNativeAd(AdConfig placement) {
        View view = null;
        AdCache cache = AdCache.getInstance();
        CachedAd cachedAd = cache.dequeue(placement.getAdId());
        if (!(cachedAd instanceof NativeCachedAd)) {
            return null;
        }
        NativeCachedAd nativeCachedAd = (NativeCachedAd) cachedAd;
        view = nativeCachedAd.createView(context);

        if (placement.isAutoShow()) {
            //自动的加载下一个
            AdRequest request = new AdRequest(placement, nativeCachedAd.getBinderProvider());
            startNativeLoad(request);
        }

        return view;
    }

    public boolean hasCachedAd(AdConfig placement){
        AdCache cache = AdCache.getInstance();
        // Counts every queued ad, including expired ones and ones of either kind, so true does not
        // promise that the next show or render succeeds.
        return cache.countAds(placement.getAdId())>0;
    }
}
