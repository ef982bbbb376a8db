package fentedex.privacy.antivirus.privatebrowsing.ad;

import com.ralrilin.security.ads.api.AdViewBinder;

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
}
