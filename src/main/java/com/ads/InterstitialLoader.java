/*
 * Loads one interstitial for a placement. doLoad creates the SDK interstitial for the stored
 * activity and records the load time used by the stale check. The nested listener caches the ad
 * and notifies callbacks when it loads, and it frees the pending entry on success or failure. It
 * also forwards shown and dismissed events.
 */
package com.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class InterstitialLoader extends AdLoader {

    private Activity activity;
    private AdConfig config;

    public InterstitialLoader(Activity activity, AdConfig placement) {
        // The application context goes to the base class, while the activity is kept because the
        // SDK interstitial is built with it.
        super(activity.getApplicationContext(), placement.getAdId());
        this.activity = activity;
        this.config = placement;
    }

    @Override
    public void doLoad() {
        MoPubInterstitial interstitial = new MoPubInterstitial(activity, config.getAdId());

        long uptimeMillis = SystemClock.uptimeMillis();
        // Elapsed real time, not uptime, is stored here because isStale compares it with
        // elapsedRealtime.
        setLastLoadTime(SystemClock.elapsedRealtime());

        interstitial.setInterstitialAdListener(new InterstitialAdListener(uptimeMillis));

        interstitial.load();
    }


    private class InterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {

        private long startTime;

        public InterstitialAdListener(long startTime) {
            this.startTime = startTime;
        }


        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            Log.d("InterstitialLoader", "onInterstitialLoaded:" + config.getAdId());
            // Setting state to 1 keeps isStale false for this loader from now on.
            setState(1);
            getCache().enqueue(config.getAdId(), new InterstitialCachedAd(interstitial, config.getAdId()));
            getPendingLoaders().put(config.getAdId(), InterstitialLoader.this);

            AdListenerRegistry.getInstance().notifyInterstitialLoaded(config.getAdId());
            unregister();
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            Log.d("InterstitialLoader", "onInterstitialFailed:" + config.getAdId());
            // A failure frees the ID for another request but notifies no callback.
            unregister();
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            Log.d("InterstitialLoader", "onInterstitialShown:" + config.getAdId());
            AdListenerRegistry.getInstance().notifyInterstitialShown(config.getAdId());
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            Log.d("InterstitialLoader", "onInterstitialClicked:" + config.getAdId());
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            Log.d("InterstitialLoader", "onInterstitialDismissed:" + config.getAdId());

            AdListenerRegistry.getInstance().notifyInterstitialDismissed(config.getAdId());

            // Destroying after dismissal frees the SDK object. When the ad was shown through
            // AdManager, its cached wrapper had already been dequeued.
            interstitial.destroy();
        }
    }

}
