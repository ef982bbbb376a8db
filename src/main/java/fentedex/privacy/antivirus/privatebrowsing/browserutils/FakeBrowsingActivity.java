/*
 * Inflates the activity_fake_browsing layout and adds no other behavior of its own.
 */
package fentedex.privacy.antivirus.privatebrowsing.browserutils;

import android.os.Bundle;

import com.ralrilin.framework.base.ui.LockedOrientationActivity;
import com.ralrilin.security.app.R;

public class FakeBrowsingActivity extends LockedOrientationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fake_browsing);
	}

}
