/*
 * Wraps a loaded interstitial for the cache. release destroys it, and isReadyToShow shows it only
 * when the SDK reports that it is ready.
 */
package com.ads;

import com.mopub.mobileads.MoPubInterstitial;

public class InterstitialCachedAd extends CachedAd {

    private String adId;
    private MoPubInterstitial interstitial;

    public InterstitialCachedAd(MoPubInterstitial interstitial, String adId) {
        super(adId);
        this.interstitial = interstitial;
        this.adId = adId;
    }

    @Override
    public void release() {
        interstitial.destroy();
    }

    public boolean isReadyToShow() {
        return interstitial.isReady() && interstitial.show();
    }
}
