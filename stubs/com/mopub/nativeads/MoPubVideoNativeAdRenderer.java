// Stand-in for the MoPub SDK (native-video module), which is not served.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    private final MediaViewBinder viewBinder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }
}
