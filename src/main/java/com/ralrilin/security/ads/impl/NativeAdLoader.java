/*
 * Forwards native ad requests to the AdRequester held by the PrivateBrowsingController singleton
 * and logs each request in debug builds.
 */
package com.ralrilin.security.ads.impl;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.ads.api.AdRequester;
import com.ralrilin.security.ads.api.NativeAdListener;

import java.util.HashMap;
import java.util.Map;

public class NativeAdLoader {
    private static volatile Map<Integer, NativeAdLoader> sMNativeAdLoader = new HashMap<Integer, NativeAdLoader>();

    public static void requestNativeAd(final int nAdPlace, final int nAdSize, NativeAdListener listener) {
        AdRequester requester = PrivateBrowsingController.getInstance().getAdRequester();
        if (AppLog.DEBUG) {
            // The log is written before the null check, so a missing requester shows up as "null"
            // in the message.
            AppLog.debug("NativeAdHelper", "requestAd:" + requester + ", place:" + nAdPlace + ", size:" + nAdSize);
        }
        // With no requester set, the request is dropped and this call never touches the listener.
        if (requester != null) {
            requester.requestAd(nAdPlace, nAdSize, listener);
        }
    }
}
