package com.ralrilin.security.privatebrowsing;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleDeliveryRequest extends RequestQueue {
    private AtomicBoolean delivered = new AtomicBoolean(false);

    public SingleDeliveryRequest(Cache cache, Network network) {
        super(cache, network, 4);
    }

    /**
     * super.start() succeeds at most once. If it throws, delivered stays false and the next call
     * retries.
     */
    @Override
    public void start() {
        synchronized (this) {
            if (delivered.get()) {
                return;
            }
            super.start();
            delivered.set(true);
        }
    }

}
