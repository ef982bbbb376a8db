/*
 * GuardService variant that stops its polling loop on API levels below 19.
 */
package clean.antivirus.bg;

import android.os.Build;

public class ServiceP1 extends GuardService {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate, which has already queued the first message; that message then
		// sees false and posts no next one.
		if(Build.VERSION.SDK_INT < 19)
			running = false; // 停止监听
	}

}
