package fentedex.privacy.antivirus.privatebrowsing;

import android.webkit.WebChromeClient;

import com.fentedex.common.log.AppLog;

class CustomWebChromeClient$1 implements Runnable {
	final CustomWebChromeClient client;
	final WebChromeClient.CustomViewCallback callback;
	
	CustomWebChromeClient$1(final CustomWebChromeClient client, final WebChromeClient.CustomViewCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		try {
			this.callback.onCustomViewHidden();
		} catch (NullPointerException ex) {
			if (AppLog.DEBUG) {
				AppLog.e(CustomWebChromeClient.getTag(), "onCustomViewHidden fail, exception= ", ex);
			}
		}
	}
}
