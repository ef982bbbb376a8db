/*
 * Loads one native ad. doLoad posts a main-thread task that builds the SDK native request, using
 * renderers from the request's binder provider, and sends it. The network listener stores a
 * successful ad with its binder provider in the shared cache, notifies native callbacks of load,
 * failure and later clicks, and frees the pending entry either way.
 */
package com.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

public class NativeLoader extends AdLoader {
    private AdRequest request;

    public NativeLoader(Context context, AdRequest request) {
        super(context, request.getPlacement().getAdId());
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }

    /**
     * Runs on the main thread, because doLoad posts it to the main looper.
     */
    private class NativeLoadTask implements Runnable {

        class NativeNetworkListener implements MoPubNative.MoPubNativeNetworkListener {
            private String adId;

            NativeNetworkListener(String adId) {
                this.adId = adId;
            }

            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // The event listener is attached before the ad is cached and announced, so clicks
                // on a view built later are already forwarded.
                nativeAd.setMoPubNativeEventListener(new NativeEventListener());

                NativeLoader.this.getCache().enqueue(adId, new NativeCachedAd(nativeAd, adId, NativeLoader.this.request.getBinderProvider()));

                AdListenerRegistry.getInstance().notifyNativeLoaded(adId);

                unregister();
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {

                AdListenerRegistry.getInstance().notifyNativeFailed(adId, errorCode.toString());

                unregister();
            }

            class NativeEventListener implements NativeAd.MoPubNativeEventListener {
                @Override
                public void onImpression(View view) {
                }

                @Override
                public void onClick(View view) {
                    AdListenerRegistry.getInstance().notifyNativeClicked(adId);
                }
            }
        }


        @Override
        public void run() {

            String adId = NativeLoader.this.getRequest().getPlacement().getAdId();
            MoPubNative moPubNative = new MoPubNative(NativeLoader.this.getContext(), adId, new NativeNetworkListener(adId));
            ViewBinderProvider binderProvider = NativeLoader.this.getRequest().getBinderProvider();

            // The media binder serves both the video renderer and the Google Play Services
            // renderer. Static and Facebook ads each get their own binder.
            moPubNative.registerAdRenderer(new MoPubVideoNativeAdRenderer(binderProvider.getMediaBinder()));
            moPubNative.registerAdRenderer(new GooglePlayServicesAdRenderer(binderProvider.getMediaBinder()));
            moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(binderProvider.getNativeBinder()));
            moPubNative.registerAdRenderer(new FacebookAdRenderer(binderProvider.getFacebookBinder()));

            //创建并且加载姑且叫loader吧
            moPubNative.makeRequest();
        }
    }

    /**
     * 真正的耗时的加载操作
     */
    @Override
    public synchronized void doLoad() {
        //回到主线程去加载NativeAd
        final String adId = this.getRequest().getPlacement().getAdId();
        // The task is posted only for a non-null ID, and the request itself is built later inside
        // NativeLoadTask.
        if (adId != null) {
            new Handler(Looper.getMainLooper()).post(new NativeLoadTask());
        }
    }
}
