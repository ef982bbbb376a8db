package com.ralrilin.security.privatebrowsing;

import com.android.a.g;
import com.android.a.m;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleDeliveryRequest extends m {
    private AtomicBoolean delivered = new AtomicBoolean(false);

    public SingleDeliveryRequest(com.android.a.b_2 cache, g network) {
        super(cache, network, 4);
    }

    /**
     * super.a() succeeds at most once. If it throws, delivered stays false and the next call
     * retries.
     */
    @Override
    public void a() {
        synchronized (this) {
            if (delivered.get()) {
                return;
            }
            super.a();
            delivered.set(true);
        }
    }

}
