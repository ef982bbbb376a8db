/*
 * Holds a loaded native ad together with the binder provider it was requested with. createView
 * builds and binds a view for the ad, and release destroys the ad.
 */
package com.ads;

import android.content.Context;
import android.view.View;

import com.mopub.nativeads.NativeAd;

public class NativeCachedAd extends CachedAd {

  private String adId;
  private NativeAd nativeAd;
  private ViewBinderProvider binderProvider;

  public NativeCachedAd(NativeAd nativeAd, String adId, ViewBinderProvider binderProvider) {
    super(adId);
    this.nativeAd = nativeAd;
    this.adId = adId;
    this.binderProvider = binderProvider;
  }


    public ViewBinderProvider getBinderProvider() {
      return binderProvider;
    }

  public View createView(Context context) {
    // Each call creates a new view with no parent. prepare registers the view with the ad before
    // renderAdView fills it in.
    View adView = nativeAd.createAdView(context, null);
    nativeAd.prepare(adView);
    nativeAd.renderAdView(adView);
    return adView;
  }

  @Override
  public void release() {
    nativeAd.destroy();
  }
}
