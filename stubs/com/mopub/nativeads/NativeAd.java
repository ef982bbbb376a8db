// Stand-in for the MoPub SDK, which is not served: an ad view built by its renderer, reporting
// impressions and clicks to the event listener. The stand-in never loads one.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final MoPubAdRenderer moPubAdRenderer;
    private MoPubNativeEventListener moPubNativeEventListener;
    private boolean recordedImpression;
    private boolean destroyed;

    NativeAd(MoPubAdRenderer moPubAdRenderer) {
        this.moPubAdRenderer = moPubAdRenderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.moPubNativeEventListener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return moPubAdRenderer.createAdView(context, parent);
    }

    public void prepare(final View view) {
        if (destroyed) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moPubNativeEventListener != null) {
                    moPubNativeEventListener.onClick(view);
                }
            }
        });
    }

    public void renderAdView(View view) {
        if (destroyed || recordedImpression) {
            return;
        }
        recordedImpression = true;
        if (moPubNativeEventListener != null) {
            moPubNativeEventListener.onImpression(view);
        }
    }

    public void destroy() {
        destroyed = true;
        moPubNativeEventListener = null;
    }
}
