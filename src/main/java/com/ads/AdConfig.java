/*
 * Holds a placement's ad ID and its auto-show flag, which AdManager reads to decide whether to
 * load the next ad right away.
 */
package com.ads;

public class AdConfig {
    private String adId;
    private boolean autoShow;

    public AdConfig(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isAutoShow() {
        return autoShow;
    }
}
