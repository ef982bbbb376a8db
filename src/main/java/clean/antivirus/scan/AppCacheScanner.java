/*
 * Collects per-app cache sizes through the hidden getPackageSizeInfo method of PackageManager,
 * found by reflection, and reports each app with a non-empty cache to a ProgressTask. scan
 * requests stats for every installed application; each answer arrives in an IPackageStatsObserver
 * callback, and a CountDownLatch sized to the app count makes scan block until the callbacks have
 * counted it to zero. Any exception, including a missing method, ends scan silently.
 */
package clean.antivirus.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import clean.antivirus.model.FileNode;
import clean.antivirus.task2.ProgressTask;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 扫描各个APP中的Cache数据.
 * <p/>
 */
public class AppCacheScanner {
	private ProgressTask task;

	private Context context;

	private PackageManager packageManager;

	public AppCacheScanner(Context context, ProgressTask task) {
		this.task = task;
		this.context = context;
		packageManager = this.context.getPackageManager();
	}

	public void scan() {
		try {
			final Method getPackageSizeInfo = packageManager.getClass()
					.getMethod("getPackageSizeInfo", String.class,
							IPackageStatsObserver.class);
			List<ApplicationInfo> apps = packageManager
					.getInstalledApplications(PackageManager.GET_META_DATA);
			// One count per installed app; each completed callback counts down once whether or not
			// the app is reported.
			final CountDownLatch latch = new CountDownLatch(apps.size());
			for (ApplicationInfo info : apps) {
				if (task.isCancelled()) break;
				getPackageSizeInfo.invoke(packageManager, info.packageName,
						new IPackageStatsObserver.Stub() {
							@Override
							public void onGetStatsCompleted(
									PackageStats pStats, boolean succeeded)
									throws RemoteException {
								// Callbacks may arrive on other threads, so node building and
								// reporting are serialized on the scanner.
								synchronized (AppCacheScanner.this) {
									if (task.isCancelled()) return;
									if (succeeded && pStats.cacheSize > 0) {
										try {
											FileNode node = new FileNode();
											ApplicationInfo appInfo = packageManager.getApplicationInfo(
													pStats.packageName,
													PackageManager.GET_META_DATA);
											// The path holds the app label and the name holds the
											// package, so the group name reads like
											// "Label:pkg.name".
											node.setPath(packageManager.getApplicationLabel(appInfo).toString());
											node.setName(pStats.packageName);
											node.setGroupName(node.getPath() + ":" + pStats.packageName);
											node.setRecursiveSize(pStats.cacheSize);
											node.setSelectMode(1);
											node.setSelectState(1);
											node.setLevel(1);
											node.setRank(1);
											// System apps get expand state 2150 and other apps
											// 2140; this is the only field that differs between
											// them.
											boolean systemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
											if (systemApp) {
												node.setExpandState(2150);
											} else {
												node.setExpandState(2140);
											}
											// 11 is the same type code that
											// JunkReport.handleAction files under its app-cache
											// item.
											task.reportProgressWithData(1, 11, node);
										} catch (Exception e) {}
									}
								}
								synchronized (latch) {
									latch.countDown();
								}
							}
						});
			}
			// Blocks the calling thread until every counted callback has run.
			latch.await();
		} catch (Exception e) {}
	}
}
