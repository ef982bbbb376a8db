/*
 * Base loader for one ad ID. load checks the shared cache, waits for SDK initialization by
 * re-posting itself, and then startLoad runs the subclass's doLoad on the main thread. A static
 * map of pending loaders, keyed by ad ID and guarded by a static lock, stops a second request for
 * the same ID from starting while one is in flight. Subclass listeners fill the cache and call
 * unregister when a load ends.
 */
package com.ads;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.MoPub;

import java.util.HashMap;

public abstract class AdLoader {


    private long lastLoadTime;
    private int state;//1 表示广告已加载
    private Context context;
    private String adId;
    private final AdCache cache;
    private static final Object lock = new Object();
    /**
     * Shared by every loader. An entry means a load for that ID has started and has not yet been
     * unregistered.
     */
    private static HashMap<String, AdLoader> pendingLoaders = new HashMap<String, AdLoader>();

    public Context getContext() {
        return context;
    }

    public AdCache getCache() {
        return cache;
    }

    public HashMap<String, AdLoader> getPendingLoaders() {
        return pendingLoaders;
    }

    //占住坑，放置重复发送
    public void register() {
        synchronized (lock) {
            pendingLoaders.put(adId, this);
        }
    }

    //释放坑，能发送下一次广告
    public void unregister() {
        synchronized (lock) {
            pendingLoaders.remove(adId);
        }
    }

    //广告调起时间
    public void setLastLoadTime(long lastLoadTime) {
        this.lastLoadTime = lastLoadTime;
    }

    //状态
    public void setState(int state) {
        this.state = state;
    }

    /**
     * A loader is stale when a load has started, more than 30 seconds of elapsed real time have
     * passed, and state is not 1. For example, a load started at 1,000 ms turns stale after 31,000
     * ms unless state has been set to 1.
     */
    public boolean isStale(){
        return lastLoadTime > 0
                && SystemClock.elapsedRealtime() - lastLoadTime > 30 * 1000 && state!= 1;
    }

    public boolean isPending(String adId) {
        synchronized (lock) {
            return pendingLoaders.get(adId) != null;
        }
    }

    /**
     * startLoad calls this with the loader's own ID, clearing a pending entry that has gone stale.
     */
    public void removeIfStale(String adId) {
        synchronized (lock) {
            AdLoader pendingLoader = pendingLoaders.get(adId);
            if(pendingLoader != null && pendingLoader.isStale()){
                pendingLoaders.remove(this.adId);
            }
        }
    }

    public AdLoader(Context context, String adId) {
        this.context = context;
        this.adId = adId;
        cache = AdCache.getInstance();
    }


    class LoadTask implements Runnable {

        @Override
        public void run() {
            load();
        }
    }

    class StartTask implements Runnable {
        @Override
        public void run() {
            startLoad();
        }
    }

    /**
     * A null or empty ID aborts. A fresh cached ad ends the load with the loaded event of this
     * loader's kind. Until the SDK is initialized, load re-posts itself on the main thread every
     * 10 ms.
     */
    public void load() {
        if (TextUtils.isEmpty(adId)) {
            Log.e("BaseLoader", "ad id is empty!!!!");
            return;
        }

        //广告是否缓存
        if (isCachedAdFresh(adId)) {
            // The loaded event is sent again, so listeners waiting on this ID learn that an ad is
            // ready without a new request.
            if (this instanceof InterstitialLoader) {
                AdListenerRegistry.getInstance().notifyInterstitialLoaded(adId);
            } else {
                AdListenerRegistry.getInstance().notifyNativeLoaded(adId);
            }
            return;
        }

        // MopubSdk是否已经初始化
        if (MoPub.isSdkInitialized()) {
            MainThreadExecutor.getInstance().post(new StartTask());
        } else {
            MainThreadExecutor.getInstance().postDelayed(new LoadTask(), 10);
        }
    }


    /**
     * Only the head of the queue is checked. An expired head is dequeued and released, and false
     * is returned even if younger ads sit behind it.
     */
    public synchronized boolean isCachedAdFresh(String adId) {
        CachedAd cachedAd = cache.peekAd(adId);
        if (cachedAd != null && !cachedAd.isExpired()) {
            return true;
        }

        if (cachedAd != null) {
            cache.dequeue(adId).release();
        }
        return false;
    }

    public synchronized void startLoad() {

        //判断是否占坑
        AdLoader loader = this instanceof InterstitialLoader ? this : null;
        if (loader != null) {
            removeIfStale(adId);
        }

        if (isPending(adId)) {
            return;
        }

        //做缓存
        doLoad();

        // 修改状态位
        register();
    }

    public abstract void doLoad();
}
