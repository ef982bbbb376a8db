/*
 * Runs a repeating handler loop that starts NotificationService every 1.5 s while the screen is
 * on, and otherwise rechecks every 3 s. onCreate sets up the app, registers a ScreenStateReceiver
 * whose screenOn flag the loop reads, and posts the first message after 1 s. onDestroy cancels the
 * pending message and unregisters that receiver. START_STICKY asks the system to recreate the
 * service after it is killed.
 */
package clean.antivirus.bg;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import clean.antivirus.service.NotificationService;
import clean.antivirus.ui.base.AppInitializer;

import com.ralrilin.util.service.ServiceLauncher;

/**
 * 本Service只负责在屏幕亮着时定时启动NotificationService
 */
public class GuardService extends Service {

	/**
	 * Read only at the top of handleMessage; once it is false, the current message posts no
	 * successor and the loop stops for good.
	 */
	protected boolean running = true; // 当running为true时，handler定时启动NotificationService
	private ScreenStateReceiver screenReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		// A sticky restart comes in a new process that no activity has set up yet.
		AppInitializer.initPrefs(getApplicationContext());
		AppInitializer.initApp(getApplicationContext());
		screenReceiver = new ScreenStateReceiver();
		screenReceiver.register(this);
		// Clears any pending message first, so only one loop message is queued at a time.
		monitorHandler.removeMessages(0);
		monitorHandler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY：服务被意外杀死后由系统重启
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		monitorHandler.removeMessages(0);
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
        // 定时检查屏幕状态，屏幕亮着时启动NotificationService
	private Handler monitorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each pass removes the pending message and then posts exactly one new one, so there
			// is never more than one timer.
			if(running){
				monitorHandler.removeMessages(0);
				if(screenReceiver.screenOn){    // 屏幕亮着时，启动NotificationService
					ServiceLauncher.startService(GuardService.this, new Intent(GuardService.this,NotificationService.class));
					monitorHandler.sendEmptyMessageDelayed(0, 1500);  // 间隔时间是: 1.5s
				}else{
					monitorHandler.sendEmptyMessageDelayed(0, 3000);  // 屏幕关闭时不启动，间隔3s再检查
				} 
				
			}
		}
	};
}
