/*
 * Keeps the screen state in a public flag that GuardService polls. On screen-off it also runs a
 * RAM clean task when the clean_when_screen_off preference allows it; register subscribes this
 * instance to the screen broadcasts.
 */
package clean.antivirus.bg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import clean.antivirus.task.RamCleanTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.PrefManager;

/**
 * 接收屏幕亮灭广播，保存屏幕状态，并在灭屏时按设置执行清理
 * 
 */
public class ScreenStateReceiver extends BroadcastReceiver {

	/**
	 * Starts true, so until the first broadcast arrives the screen is taken to be on.
	 */
	public boolean screenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// ACTION_USER_PRESENT is registered as well, but it falls to default and changes nothing.
		switch (intent.getAction()) {
		case Intent.ACTION_SCREEN_OFF:
			screenOn = false;
			// An unset preference counts as 1, so cleaning is on by default; with no PrefManager
			// instance nothing is cleaned.
			if(PrefManager.instance != null && PrefManager.instance.getIntOrDefault("clean_when_screen_off", 1) == 1){
				ProgressTask.executeTask(new RamCleanTask(context.getApplicationContext()), new Object[0]);
			}
			break;
		case Intent.ACTION_SCREEN_ON:
			screenOn = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 注册屏幕亮灭及解锁广播
	 */
	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		context.registerReceiver(this, filter);
	}

}
