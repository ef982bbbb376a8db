package com.ralrilin.security.privatebrowsing;

import com.android.a.a.g;
import com.android.a.a.h;
import com.android.a.m;

public class PrivateBrowsingQueueProvider {
    private static SingleDeliveryRequest instance;

    /**
     * Lazily builds one SingleDeliveryRequest under the class lock, so every caller gets the same
     * instance.
     */
    public synchronized static m getQueue() {
        if (instance == null) {
            h cache = new h();
            com.android.a.a.b_2 network = new com.android.a.a.b_2(new g());
            instance = new SingleDeliveryRequest(cache, network);
        }
        return instance;
    }

}
