/*
 * Hosts the RAM boost flow of scan, boost and result pages, and keeps the statics they share. The
 * result page is looked up first, and the scan page only when lastRamTime is 15 seconds or more in
 * the past, the same gate the CPU and deep boost flows use.
 */
package clean.antivirus.ui.booster;

import android.view.View;

import clean.antivirus.ui.base.FragmentNavigator;
import clean.antivirus.ui.base.PageEntry;
import clean.antivirus.view.notification.JunkTipNotifier;

import com.phone.cleaner.browser.free.app.R;

public class RamActivity extends FragmentNavigator {
	public static long lastRamTime;
	public static int lastRamValue;
	/**
	 * The size as a number and a unit, starting at 0 B.
	 */
	public static String[] sizeText = new String[] { "0", "B" };
	public static boolean recentlyCleaned = false;

	@Override
	protected void initLayout(String title, int layoutId) {
		pages.put("START", new PageEntry(RamFragment.class));
		pages.put("DOING", new PageEntry(RamBoostFragment.class));
		pages.put("RESULT", new PageEntry(RamResultFragment.class));

		super.initLayout(null, R.layout.activity_junk_ram);

		findFragment("RESULT");
        recentlyCleaned = System.currentTimeMillis() - RamActivity.lastRamTime < 1000 * 15 ? true : false;
        if (!recentlyCleaned) {
			findFragment("START");

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The RAM screen passes 3, while CPU cooling passes 1 and junk passes 2.
		JunkTipNotifier.cancelTipNotification(this, 3);
    }

    @Override
    public void onClick(View v) {

	}
}
