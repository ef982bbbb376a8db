/*
 * Shows the home page's three arc gauges (RAM, CPU or battery temperature, storage) and routes
 * taps on them and on the feature rows to other screens. Gauge values are static fields on
 * ToolNotifier. refreshStats copies them into the views, and refreshHandler repeats this every 4.5
 * s while the inherited visible flag is set. onResume restarts that loop, and a tap either starts
 * an activity, switches the host pager to the storage page or opens the host's drawer.
 */
package clean.antivirus.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import clean.antivirus.ui.app.AppMgerActivity;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.ui.base.ViewPagerFragment;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.view.notification.ToolNotifier;
import clean.antivirus.view.progress.ArcProgress;

import com.phone.cleaner.browser.free.app.R;

public class HomeFragment extends BaseFragment
{
	private ArcProgress ramProgress;
	private ArcProgress cpuBatteryProgress;
	private ArcProgress sdProgress;

	// Refreshes the gauges every 4.5 seconds while the fragment is visible
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			// Once visible is false the loop ends without rescheduling, and only onResume starts
			// it again.
			if(visible)
			{
				refreshStats();
				refreshHandler.sendEmptyMessageDelayed(0, 4500L);
			}
		}
	};

	@Override
	protected void initLayout(String key, int layoutId)
	{
		super.initLayout("Home", R.layout.frag_home);

		setTextValue(R.id.tv_app_name, getStringSafe(R.string.app_name).toUpperCase());

		// bindClick returns the view it registered for clicks, so each gauge both displays stats
		// and opens its feature.
		ramProgress = (ArcProgress) bindClick(R.id.progress_ram);

		cpuBatteryProgress = (ArcProgress) bindClick(R.id.progress_cpu_battery);

		sdProgress = (ArcProgress) bindClick(R.id.progress_sd);

		bindClick(R.id.lay_title);
		bindClick(R.id.lay_storage);
		bindClick(R.id.lay_junk_clean);
		bindClick(R.id.lay_ram_boost);
		bindClick(R.id.lay_app_manager);
		bindClick(R.id.lay_viruses);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The host is cast to HomeActivity here and to ViewPagerFragment below, so the
			// fragment must live in HomeActivity.
			case R.id.lay_title:
				((HomeActivity)activity).closeMenu();
				break;
			case R.id.lay_storage:
			case R.id.progress_sd:

				((ViewPagerFragment) activity).selectTab(1);
				break;
			case R.id.lay_junk_clean:

				startActivity(new Intent(activity, JunkActivity.class));
				break;
			case R.id.lay_ram_boost:
			case R.id.progress_ram:
				startActivity(new Intent(activity, RamActivity.class));
				break;
			case R.id.lay_app_manager:
				// The static flag on AppMgerActivity is set before the launch, so it is already
				// set when that activity starts.
				AppMgerActivity.checkPending = true;
				startActivity(new Intent(activity, AppMgerActivity.class));

				break;
			case R.id.lay_viruses:
				Intent intent = new Intent("fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake");
				// Restricting the implicit intent to this app's package means only a component of
				// this app can receive the action.
				intent.setPackage(activity.getPackageName());
				intent.putExtra("launch_source", 0x80000024);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				break;
			case R.id.progress_cpu_battery:
				startActivity(new Intent(activity, CpuCoolActivity.class));
				break;
		}
	}

	private void refreshStats()
	{
		// Guards calls made before initLayout has bound the gauges.
		if(cpuBatteryProgress == null){
			return;
		}
		// The gauge scale depends on the unit: 60 when the unit is Celsius, 140 for any other
		// unit.
		if ("℃".equals(ToolNotifier.tempUnit))
		{
			cpuBatteryProgress.setMax(60);
		}
		else
		{
			cpuBatteryProgress.setMax(140);
		}
		// Falls back to the battery temperature when no CPU temperature is known
		if (ToolNotifier.cpuTemp <= 0)
		{
			cpuBatteryProgress.setProgress(ToolNotifier.batteryTempShown);
			cpuBatteryProgress.setTipText(getStringSafe(R.string.battery));
		}
		else
		{
			cpuBatteryProgress.setProgress(ToolNotifier.cpuTempShown);
			cpuBatteryProgress.setTipText(getStringSafe(R.string.cpu));
		}
		cpuBatteryProgress.setSuffixText(" " + ToolNotifier.tempUnit);

		ramProgress.setProgress(ToolNotifier.ramUsage);
		// Builds text such as 1.5GB / 4GB from the selected and total values, each joined directly
		// to its unit.
		ramProgress.setTipText(ToolNotifier.ramSnapshot.selectedValue + ToolNotifier.ramSnapshot.selectedUnit + " / " + ToolNotifier.ramSnapshot.sizeValue + ToolNotifier.ramSnapshot.sizeUnit);

		sdProgress.setProgress(ToolNotifier.storageUsage);
		sdProgress.setTipText(ToolNotifier.storageSnapshot.selectedValue + ToolNotifier.storageSnapshot.selectedUnit + " / " + ToolNotifier.storageSnapshot.sizeValue + ToolNotifier.storageSnapshot.sizeUnit);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshStats();
		// Clearing a pending message before sending a new one keeps repeated resumes from running
		// two refresh loops at once.
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessage(0);
	}
}
