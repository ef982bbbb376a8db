/*
 * Base class for a loaded ad held in AdCache. It is timestamped on creation so loaders can drop it
 * once it is 50 minutes old (3,000,000 ms of elapsed real time), and subclasses free the SDK
 * object in release.
 */
package com.ads;

import android.os.SystemClock;

public abstract class CachedAd {
    //缓存的广告
    private long createdAt;//创建用于缓存时的时间，通过这个来设置缓存时间
    private String adId;//广告id

    public CachedAd(String adId) {
        this.createdAt = SystemClock.elapsedRealtime();
        this.adId = adId;
    }

    public boolean isExpired() {
        //过期了
        return SystemClock.elapsedRealtime() - createdAt >= 50 * 60 * 1000;
    }

    abstract public void release();
}
