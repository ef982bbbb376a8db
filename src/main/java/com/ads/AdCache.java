/*
 * Keeps one shared store of loaded ads, with a FIFO queue per ad ID, reached through getInstance.
 * Loaders enqueue ads as loads finish, and the display side peeks at or dequeues the oldest ad.
 * Every method locks on the instance.
 */
package com.ads;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class AdCache {
    /*
    * 维护了各个广告占坑形成的队列
    * 根据广告ID来分类
    */

    private static class AdCacheHolder {
        /**
         * The holder class makes the JVM create the shared instance lazily, on the first
         * getInstance call.
         */
        private static AdCache instance = new AdCache();
    }

    public static AdCache getInstance() {
        return AdCacheHolder.instance;
    }

    /**
     * A queue is created on the first enqueue for an ID and is never removed. An ID that has been
     * drained keeps an empty queue, and lookups treat a missing queue like an empty one.
     */
    private HashMap<String, Queue<CachedAd>> queuesByAdId;
    //根据广告ID来分类

    public AdCache() {
        queuesByAdId = new HashMap<String, Queue<CachedAd>>();
    }


    public void enqueue(String adId, CachedAd ad) {
        synchronized (this) {
            Queue<CachedAd> queue = queuesByAdId.get(adId);
            if (queue == null) {
                queue = new LinkedList<CachedAd>();
                queuesByAdId.put(adId, queue);
            }
            queue.offer(ad);
        }
    }

    public CachedAd dequeue(String adId) {
        synchronized (this) {
            Queue<CachedAd> queue = queuesByAdId.get(adId);
            if (queue != null) {
                return queue.poll();
            }
            return null;
        }
    }

    public CachedAd peekAd(String adId) {
        synchronized (this) {
            Queue<CachedAd> queue = queuesByAdId.get(adId);
            if (queue != null) {
                return queue.peek();
            }
            return null;
        }
    }

    public int countAds(String adId) {
        synchronized (this) {
            Queue<CachedAd> queue = queuesByAdId.get(adId);
            if (queue != null) {
                return queue.size();
            }
            return 0;
        }
    }
}
