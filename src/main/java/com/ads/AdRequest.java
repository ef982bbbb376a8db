/*
 * Pairs a placement with the view binder provider that a native load uses to build its renderers,
 * and that renderNativeAd reuses for the next request.
 */
package com.ads;

public class AdRequest {

  private AdConfig placement;
  private ViewBinderProvider binderProvider;



  public AdRequest(AdConfig placement, ViewBinderProvider binderProvider) {
    this.placement = placement;
    this.binderProvider = binderProvider;
  }

  public AdConfig getPlacement() {
    return placement;
  }

  public ViewBinderProvider getBinderProvider() {
    return binderProvider;
  }
}
