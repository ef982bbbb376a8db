/*
 * Adapts an ad view binder to the AdItem list-item interface and reports its shown and bound
 * events to the event logger held by the private browsing controller singleton.
 */
package fentedex.privacy.antivirus.privatebrowsing.ad;

import com.ralrilin.security.ads.api.AdViewBinder;
import com.ralrilin.security.ads.api.EventLogger;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

public class AdDataHolder implements AdItem {

	private AdViewBinder nativeAd; 

	@Override
	public int getType() {
    	if (nativeAd != null && nativeAd.getNativeAd() != null) {
    		return 0;
    	}
        return 0;
	}

	public AdViewBinder getNativeAd() {
		return nativeAd; 
	}

	/**
	 * Reports an impression of this ad, with its headline as the page, to the installed event
	 * logger.
	 */
	public void notifyShown() {
		logAdEvent("pb_ad_shown");
	}

	@Override
	public void onBound() {
		logAdEvent("pb_ad_bound");
	}

	/**
	 * Skips logging when no logger is installed, and sends a null headline when no binder is held.
	 */
	private void logAdEvent(String type) {
		EventLogger logger = PrivateBrowsingController.getInstance().getEventLogger();
		if (logger != null) {
			logger.logEvent(type, nativeAd != null ? nativeAd.getHeadline() : null);
		}
	}
}
