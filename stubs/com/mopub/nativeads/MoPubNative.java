// Stand-in for the MoPub SDK, which is not served: a request always ends in a no-fill failure,
// posted to the main looper (never synchronously).
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MoPubNative {

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final String adUnitId;
    private final MoPubNativeNetworkListener moPubNativeNetworkListener;
    private final List<MoPubAdRenderer> adRenderers = new ArrayList<MoPubAdRenderer>();

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener moPubNativeNetworkListener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.moPubNativeNetworkListener = moPubNativeNetworkListener;
    }

    public void registerAdRenderer(MoPubAdRenderer moPubAdRenderer) {
        adRenderers.add(moPubAdRenderer);
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                moPubNativeNetworkListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }
}
