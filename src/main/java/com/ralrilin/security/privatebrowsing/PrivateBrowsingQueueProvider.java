/*
 * Lazily creates one Volley RequestQueue backed by NoCache and a HurlStack network; getQueue is
 * synchronized on the class, so only one queue is built, and it is returned unstarted.
 */
package com.ralrilin.security.privatebrowsing;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public class PrivateBrowsingQueueProvider {
    private static SingleDeliveryRequest instance;

    public synchronized static RequestQueue getQueue() {
        if (instance == null) {
            NoCache cache = new NoCache();
            BasicNetwork network = new BasicNetwork(new HurlStack());
            instance = new SingleDeliveryRequest(cache, network);
        }
        return instance;
    }

}
