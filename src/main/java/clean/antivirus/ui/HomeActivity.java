/*
 * Hosts the two-page home screen with its side menu drawer, and handles back-key navigation and
 * exit. initLayout starts interstitial and native ad loads and registers the home and storage
 * pages before calling the superclass. It then counts the launch in PrefManager, binds the drawer
 * and menu list, and cancels notification 1. selectTab, HomeFragment's title tap and the back key
 * move between the pages and the drawer, and finishing clears the icon cache. A permission result
 * with no denied entry starts StorageService.
 */
package clean.antivirus.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import clean.antivirus.adapter.HomeMenuAdapter;
import clean.antivirus.scan.IconCache;
import clean.antivirus.scan.SignatureTable;
import clean.antivirus.service.StorageService;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.base.ViewPagerFragment;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.util.LogHelper;
import clean.antivirus.view.notification.ToolNotifier;

import com.ads.AdConfig;
import com.ads.AdManager;
import com.ads.AdRequest;
import com.ads.DefaultViewBinderProvider;
import com.phone.cleaner.browser.free.app.R;

public class HomeActivity extends ViewPagerFragment
{
	private DrawerLayout drawerLayout;
	private LinearLayout menuLayout;
	private ListView menuList;
	private HomeMenuAdapter adapter;
	private long lastBackPressTime = 0;

	@Override
	protected void initLayout(final String key, int layoutId)
	{
			AdManager.getInstance(getApplicationContext()).startInterstitialLoad(this,new AdConfig("YOUR_INTERSTITIAL_AD_UNIT_ID"));
			AdRequest requestData = new AdRequest(new AdConfig("YOUR_NATIVE_AD_UNIT_ID"),new DefaultViewBinderProvider());
			AdManager.getInstance(getApplicationContext()).startNativeLoad(requestData);
		
		// Page order matters: index 0 is the home page and index 1 the storage page, as
		// selectTab(1) in HomeFragment and the currentTab check in onKeyDown expect.
		pageFragments.add(new HomeFragment());
		pageFragments.add(new StorageFragment());

		super.initLayout(null, R.layout.activity_main);

		// Adds 1 to the stored launch counter each time the layout is built; the new value is read
		// back below to decide the every-20th-launch branch.
		PrefManager.instance.addInt("startcount", 1);
		drawerLayout = (DrawerLayout) findView(R.id.drawlay_main);
		menuLayout = (LinearLayout) findView(R.id.lay_menu);
		menuList = (ListView) findView(R.id.lv_menu);
		menuList.setAdapter(adapter = new HomeMenuAdapter(this));

		DisplayUtil.getScreenHeight(this);
		// A RAM usage of 0 is taken to mean the shared stats were never gathered, so they are
		// filled before the home gauges read them.
		if (ToolNotifier.ramUsage == 0)
		{
			ToolNotifier.refreshStats(this);
		}

		final int startCount = PrefManager.instance.getInt("startcount");
		LogHelper.log("startCount=" + startCount);

		// True on launches 1, 21, 41 and so on; for example startCount 21 gives 21 % 20 == 1.
		if (startCount % 20 == 1) {
		if (PrefManager.instance.getIntOrDefault("screen_lock", 0) == 0) {
					// Delayed message with no action of its own
					new Handler() {

						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
						}
					}.sendEmptyMessageDelayed(0, 2 * 1000L);
		}

		}


		NotificationManager notice = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notice.cancel(1);

	}

	@Override
	public void selectTab(int position)
	{
		super.selectTab(position);

		// Every tab change also closes the drawer, so picking a page from the menu dismisses it.
		drawerLayout.closeDrawer(menuLayout);
	}

	/**
	 * Opens the menu drawer; HomeFragment calls this when the title bar is tapped.
	 */
	public void closeMenu()
	{
		drawerLayout.openDrawer(menuLayout);
	}

	/**
	 * Closes the menu drawer.
	 */
	public void openMenu()
	{
		drawerLayout.closeDrawer(menuLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// On the storage page, back returns to the home page instead of starting the exit
			// sequence.
			if (currentTab == 1)
			{
				selectTab(0);
			}
			else
			{
				// A second back press within 3 seconds exits
				long duration = System.currentTimeMillis() - lastBackPressTime;
				// lastBackPressTime starts at 0, so the first press always shows the toast. If the
				// first press is at 10000 ms and the next at 11500, the 1500 ms gap exits. A gap
				// of 4000 shows the toast again and restarts the window.
				if (duration > 0 && duration < 3000)
				{
					try
					{
						finish();
						SignatureTable.clearMaps();
						System.gc();
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					Toast.makeText(HomeActivity.this, R.string.again_press_exit, Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				}
			}

			// Back is consumed in every branch, so the default handling never closes the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any single denied permission returns without starting the service. An empty result array
		// skips the loop and starts it.
		for (int i = 0; i < grantResults.length; i++)
		{
			if (grantResults[i] == PackageManager.PERMISSION_DENIED)
			{
				return;
			}
		}
		startService(new Intent(this, StorageService.class));
	}

	@Override
	public void finish()
	{
		IconCache.clear();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
