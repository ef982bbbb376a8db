/*
 * Supplies default binders that map three native ad layouts to view IDs for the renderers
 * NativeLoader registers. All three binders use the same view IDs, so any layout swapped in by
 * overriding a layout getter must contain those IDs.
 */
package com.ads;

import com.fentedex.ads.R;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.ViewBinder;

public class DefaultViewBinderProvider implements ViewBinderProvider {
  /**
   * The layout getters are public, so a subclass can return its own layout while keeping the
   * inherited ID mapping.
   */
  public int getFacebookLayoutId() {
    return R.layout.native_fb_ad_layout;
  }

  public int getMediaLayoutId() {
    return R.layout.native_media_ad_layout;
  }

  public int getNativeViewLayoutId(){
    return R.layout.native_view_ad_layout;
  }

  @Override
  public FacebookAdRenderer.FacebookViewBinder getFacebookBinder() {
    // A new binder is built on each call. The main image ID is bound as the media view, and the
    // privacy icon ID is bound as the container for the ad-choices view.
    return new FacebookAdRenderer.FacebookViewBinder
            .Builder(getFacebookLayoutId())
            .mediaViewId(R.id.native_ad_main_image)
            .adIconViewId(R.id.native_ad_icon_image)
            .titleId(R.id.native_ad_title)
            .textId(R.id.native_ad_text)
            .callToActionId(R.id.native_ad_cta)
            .adChoicesRelativeLayoutId(R.id.native_ad_privacy_information_icon_image)
            .build();
  }

  @Override
  public MediaViewBinder getMediaBinder() {
    return new MediaViewBinder.Builder(getMediaLayoutId())
            .mediaLayoutId(R.id.native_ad_main_image)
            .iconImageId(R.id.native_ad_icon_image)
            .titleId(R.id.native_ad_title)
            .textId(R.id.native_ad_text)
            .callToActionId(R.id.native_ad_cta)
            .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
            .build();
  }

  @Override
  public ViewBinder getNativeBinder() {
    return new ViewBinder.Builder(getNativeViewLayoutId())
            .mainImageId(R.id.native_ad_main_image)
            .iconImageId(R.id.native_ad_icon_image)
            .titleId(R.id.native_ad_title)
            .textId(R.id.native_ad_text)
            .callToActionId(R.id.native_ad_cta)
            .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
            .build();
  }


}
