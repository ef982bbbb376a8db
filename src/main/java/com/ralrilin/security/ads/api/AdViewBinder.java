/*
 * Wraps a native ad for display. It offers text and image getters, resource-id setters for the
 * icon and image, view registration with a callback, and cleanup through destroy.
 */
package com.ralrilin.security.ads.api;

import android.view.View;

import java.util.List;

public interface AdViewBinder {
    void destroy();
    String getHeadline();
    String getBody();
    String getCallToAction();
    String getIconUrl();
    String getImageUrl();
    void setIconResId(int pResId);
    void setImageResId(int pResId);
    Object getNativeAd();
    void registerViews(View pAdView, List<View> pViews, Runnable pCallback);
}
