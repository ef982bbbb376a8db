// Stand-in for the MoPub SDK, which is not served: an empty banner container that loads nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public enum MoPubAdSize {
        HEIGHT_250
    }

    private String adUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(MoPubAdSize adSize) {
        // No ad is served, so the banner takes no room.
        setVisibility(GONE);
    }

    public void destroy() {
        removeAllViews();
    }
}
