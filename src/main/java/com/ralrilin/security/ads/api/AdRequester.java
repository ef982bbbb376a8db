/*
 * One method that takes a page, a size and a listener for an ad request.
 */
package com.ralrilin.security.ads.api;

public interface AdRequester {
    void requestAd(int page, int size, NativeAdListener listener);
}
