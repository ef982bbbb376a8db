/*
 * Shows the ignore lists as two swipeable tabs, apps and files, each with a clickable header.
 * Setup loads both lists through WhiteListManager, then creates the two pages, which read the
 * lists from the public fields, and then builds the tab views. selectTab restyles the old and new
 * tab's icon and text before the base class switches. Header taps move the pager, and Back just
 * finishes.
 */
package clean.antivirus.ui.booster;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clean.antivirus.model.WhiteEntry;
import clean.antivirus.model.WhiteListManager;
import clean.antivirus.ui.base.ViewPagerFragment;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

public class IgnoresActivity extends ViewPagerFragment {
	/**
	 * These indexes match the order fragments are added to pageFragments and the slots of tabIcons
	 * and tabTexts.
	 */
	private final int appTab = 0;
	private final int fileTab = 1;

	private IgnoreAppFragment appFragment;
	private IgnoreFileFragment fileFragment;

	private ImageView[] tabIcons;
	private TextView[] tabTexts;

	public List<WhiteEntry> ignoredApps = new ArrayList<WhiteEntry>();
	public List<WhiteEntry> ignoredFiles = new ArrayList<WhiteEntry>();

	@Override
	protected void initLayout(String title, int layoutId) {
		// Loaded before the pages exist, since each page hands one of these lists to its adapter
		// during its own setup.
		WhiteListManager.loadAppWhites(ignoredApps, ignoredFiles);

        pageFragments.add(appFragment = new IgnoreAppFragment());
		pageFragments.add(fileFragment = new IgnoreFileFragment());

		// pageFragments is filled before this call, and viewPager is used only after it.
		super.initLayout(null, R.layout.activity_whitelist);

		tabTexts = new TextView[2];
		tabTexts[0] = (TextView) findView(R.id.tv_app_list);
		tabTexts[1] = (TextView) findView(R.id.tv_file_list);

		tabIcons = new ImageView[3];
		tabIcons[0] = (ImageView) findView(R.id.iv_app_list);
		tabIcons[1] = (ImageView) findView(R.id.iv_file_list);

		// A limit of 2 keeps both pages alive while swiping between them.
		viewPager.setOffscreenPageLimit(2);

		selectTab(appTab);
		bindClick(R.id.lay_back);
        bindClick(R.id.lay_app_list);
        bindClick(R.id.lay_file_list);
	}

	@Override
	public void selectTab(int tab) {
        // currentTab is read before the base call, so it still names the tab being left, which is
        // hidden and dimmed first.
        tabIcons[currentTab].setVisibility(View.INVISIBLE);
		tabIcons[tab].setVisibility(View.VISIBLE);
		tabTexts[currentTab].setTextColor(ContextCompat.getColor(this, R.color.w4));
		tabTexts[tab].setTextColor(ContextCompat.getColor(this, R.color.w0));
		super.selectTab(tab);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;

		case R.id.lay_app_list:
			viewPager.setCurrentItem(appTab);
			break;

		case R.id.lay_file_list:
			viewPager.setCurrentItem(fileTab);
			break;

		}
	}
}
