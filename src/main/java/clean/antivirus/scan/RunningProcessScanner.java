/*
 * Lists running app processes and then running services from ActivityManager and reports each one,
 * mapped to its package, to a ProcessListener, checking the ProgressTask for cancellation between
 * entries. reportProcess drops whitelisted packages and the one equal to RuntimeConfig.extraPath,
 * and picks the callback by loadFlag. A process that appears in both lists is reported twice. Any
 * exception ends the scan silently.
 */
package clean.antivirus.scan;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import clean.antivirus.model.WhiteListManager;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.RuntimeConfig;

import java.util.List;

/**
 * 扫描长驻进程.
 * <p/>
 */
public class RunningProcessScanner {

	private Context context;
	private ProgressTask task;

	private ActivityManager activityManager;
	private PackageManager packageManager;

	public RunningProcessScanner(Context context, ProgressTask task) {
		this.context = context;
		this.task = task;
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getPackageManager();
	}

	/**
	 * Both callbacks do nothing by default; a caller overrides the one that matches the loadFlag
	 * it passes.
	 */
	public static class ProcessListener {
		public void onProcessFound(String appPackage, String processName,
								   int pidInt) {}

		public void onProcessFoundWithIcon(String packageName, String processName,
										   int pid, String label, Drawable icon) {}
	}

	public void scanProcesses(ProcessListener listener, int loadFlag) {
		try {
			List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
			for (RunningAppProcessInfo pi : list) {
				if (task.isCancelled()) break;
				reportProcess(listener, loadFlag, pi.processName, pi.pid);
			}
			if (task.isCancelled()) return;
			// At most 256 running services are requested.
			List<RunningServiceInfo> serviceList = activityManager.getRunningServices(256);
			for (RunningServiceInfo si : serviceList) {
				if (task.isCancelled()) break;
				reportProcess(listener, loadFlag, si.process, si.pid);
			}
		} catch (Exception exc) {}
	}

	private void reportProcess(ProcessListener listener, int loadFlag, String name, int pid) {
		String mName = name;
		// a process name like "pkg:remote" belongs to package "pkg"
		if (mName.contains(":"))
			mName = mName.split(":")[0];
		// Whitelisted packages and the package named by RuntimeConfig.extraPath are never
		// reported.
		if (WhiteListManager.isWhite(mName) || RuntimeConfig.extraPath.equals(mName)) return;
		// Flag 3 gives the icon callback with a null label and icon. Flag 2 loads the label and
		// icon and silently drops a name that is not an installed package. Any other flag uses
		// onProcessFound.
		if (loadFlag == 3) {
			listener.onProcessFoundWithIcon(mName, name, pid, null, null);
		} else if (loadFlag == 2) {
			try {
				final ApplicationInfo appInfo = packageManager.getApplicationInfo(mName,
						PackageManager.GET_META_DATA);
				listener.onProcessFoundWithIcon(mName, name, pid, packageManager.getApplicationLabel(appInfo).toString(),
						packageManager.getApplicationIcon(appInfo));
			} catch (Exception e) {}
		} else {
			listener.onProcessFound(mName, name, pid);
		}
	}

}
