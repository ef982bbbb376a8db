/*
 * Supplies the three binders NativeLoader hands to its renderers: one for Facebook ads, one for
 * media-based ads and one for plain native ads.
 */
package com.ads;

import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.ViewBinder;

public interface ViewBinderProvider {
    FacebookAdRenderer.FacebookViewBinder getFacebookBinder();

    public MediaViewBinder getMediaBinder();

    public ViewBinder getNativeBinder();
}
