/*
 * Measures the installed size of each app and reports one FileNode per app to a ProgressTask,
 * while keeping a running app count and byte total in StorageService.junkCache. On Android O and
 * later the sizes come from StorageStatsManager through reflection when usage-stats access is
 * granted; without access, or on any failure, the app is reported without a size. Older releases
 * use the hidden getPackageSizeInfo call, whose stats arrive in an observer callback. Each
 * reported app passes through reportStats, which adds to the total, reports the node and counts
 * down the latch that scanAppSizes waits on. countLaunchers instead sets the count to the number
 * of launcher activities and zeroes the total.
 */
package clean.antivirus.scan;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import clean.antivirus.model.FileNode;
import clean.antivirus.service.StorageService;
import clean.antivirus.task2.ProgressTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class AppSizeScanner {
	private ProgressTask task;
	private Context context;
	private PackageManager packageManager;
	/**
	 * Looked up once in the constructor and stays null if the lookup fails.
	 */
	private Method sizeInfoMethod;
	private boolean skipSystemApps = false;

	public AppSizeScanner(Context context, ProgressTask task, boolean skipSystemApps) {
		this.context = context;
		this.task = task;
		packageManager = this.context.getPackageManager();
		this.skipSystemApps = skipSystemApps;
		try {
			sizeInfoMethod = packageManager.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
		} catch (Exception e) {
		}
	}

	public void scanAppSizes() {
		// The shared counters are zeroed so that they only reflect this scan.
		StorageService.junkCache.itemCount = 0;
		StorageService.junkCache.totalSize = 0;
		List<PackageInfo> apps = packageManager.getInstalledPackages(0);
		// One count per installed package, including system apps that may be skipped, which is why
		// the skip path counts down on its own.
		final CountDownLatch latch = new CountDownLatch(apps.size());
		// Cancellation stops the loop; reportStats also drains the latch when it sees the task
		// cancelled, so the await below can return.
		for (int i = 0; i < apps.size() && !task.isCancelled(); i++) {
			PackageInfo packageInfo = apps.get(i);
			final FileNode node = new FileNode();
			boolean systemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			if (systemApp) {
				if (skipSystemApps) {
					synchronized (latch) {
						latch.countDown();
					}
					continue;
				}
				// System apps start with select state 1 and user apps with 0.
				node.setSelectState(1);
			} else {
				node.setSelectState(0);
			}
			StorageService.junkCache.itemCount++;
			node.setPath(packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
			node.setSummary(packageInfo.versionName);
			// fileSize and allocatedSize carry the first-install and last-update times in
			// milliseconds, not byte sizes.
			node.setFileSize(packageInfo.firstInstallTime);
			node.setAllocatedSize(packageInfo.lastUpdateTime);
			node.setName(packageInfo.packageName);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					if (!hasUsageStatsPermission(context)) {
						// An empty PackageStats with succeeded false reports the node with no size
						// and leaves the total unchanged, but still counts the latch down.
						reportStats(new PackageStats(packageInfo.packageName), false, node, latch);
					} else {
						// sizes come from StorageStatsManager, reached by reflection
						final Object storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE);
						StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
						UserHandle myUserHandle = Process.myUserHandle();

						// The first storage volume's UUID is used if it has one; otherwise the
						// value of StorageManager.UUID_DEFAULT selects the volume.
						String uuidToConvert = null;
						final Method getStorageVolumesMethod = storageManager.getClass().getDeclaredMethod("getStorageVolumes");
						final List<Object> storageVolumes = (List<Object>) getStorageVolumesMethod.invoke(storageManager);
						if (storageVolumes != null && !storageVolumes.isEmpty()) {
							final Object storageVolume = storageVolumes.get(0);
							if (storageVolume != null) {
								final Method getUuidMethod = storageVolume.getClass().getDeclaredMethod("getUuid");
								uuidToConvert = (String) getUuidMethod.invoke(storageVolume);
							}
						}

						final Field uuidDefault = storageManager.getClass().getDeclaredField("UUID_DEFAULT");
						UUID filter = (UUID) uuidDefault.get(storageManager);
						if (null != uuidToConvert) {
							filter = UUID.fromString(uuidToConvert);
						}
						final Method queryStatsForPackageMethod = storageStatsManager.getClass()
								.getDeclaredMethod("queryStatsForPackage", UUID.class, String.class, UserHandle.class);
						final Object storageStats = queryStatsForPackageMethod.invoke(storageStatsManager, filter, packageInfo.packageName, myUserHandle);
						Method getCacheBytesMethod = storageStats.getClass().getDeclaredMethod("getCacheBytes");
						Method getAppBytesMethod = storageStats.getClass().getDeclaredMethod("getAppBytes");
						Method getDataBytesMethod = storageStats.getClass().getDeclaredMethod("getDataBytes");
						PackageStats packageStats = new PackageStats(packageInfo.packageName);
						// App bytes go into codeSize, so reportStats sums cache, data and app
						// bytes into the total.
						packageStats.cacheSize = (Long) getCacheBytesMethod.invoke(storageStats);
						packageStats.codeSize = (Long) getAppBytesMethod.invoke(storageStats);
						packageStats.dataSize = (Long) getDataBytesMethod.invoke(storageStats);
						packageStats.packageName = packageInfo.packageName;
						reportStats(packageStats, true, node, latch);
					}
				} catch (Exception securityException) {
					try {
						reportStats(new PackageStats(packageInfo.packageName), false, node, latch);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					sizeInfoMethod.invoke(packageManager, node.getName(),
							new IPackageStatsObserver.Stub() {
								@Override
								public void onGetStatsCompleted(PackageStats packageStats,
																boolean succeeded)
										throws RemoteException {
										reportStats(packageStats, succeeded, node, latch);
								}
							});
				} catch (Exception e) {}
			}
		}

		try {
			// Waits until every counted app has been handled or a cancel has drained the latch.
			latch.await();
		} catch (Exception e) {
		}
	}

	/**
	 * Used by all size paths, possibly on binder threads. On success it sums cache, data and code
	 * sizes, e.g. 1 MB cache, 5 MB data and 2 MB code give 8 MB, and stores that in the node and
	 * the shared total. The node is reported either way. The latch object doubles as the lock for
	 * the total and the countdown.
	 */
	private void reportStats(PackageStats packageStats, boolean succeeded, FileNode
			node, CountDownLatch latch)
			throws RemoteException {
		if (succeeded) {
			long total = packageStats.cacheSize + packageStats.dataSize
					+ packageStats.codeSize;
			synchronized (latch) {
				StorageService.junkCache.totalSize += total;
			}
			node.setRecursiveSize(total);
		}
		task.reportProgressWithObject(1, node);
		synchronized (latch) {
			// On cancel the whole remaining count is released so that scanAppSizes stops waiting
			// at once.
			if (task.isCancelled()) {
				long count = latch.getCount();
				for (int j = 0; j < count; j++) {
					latch.countDown();
				}
			} else {
				latch.countDown();
			}
		}
	}

	/**
	 * Created lazily by hasUsageStatsPermission and then reused.
	 */
	AppOpsManager appOps;

	/**
	 * Returns false below Lollipop. An explicit app-op mode decides the result directly;
	 * MODE_DEFAULT falls back to the PACKAGE_USAGE_STATS permission grant.
	 */
	private boolean hasUsageStatsPermission(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		if (appOps == null) {
			appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
		}
		int mode = appOps.checkOp("android:get_usage_stats", Process.myUid(),
				context.getPackageName());
		boolean granted = mode == AppOpsManager.MODE_ALLOWED;
		if (mode == AppOpsManager.MODE_DEFAULT) {
			granted = context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS")
					== PackageManager.PERMISSION_GRANTED;
		}
		return granted;
	}

	/**
	 * Counts the activities that answer a main launcher intent, not packages, and zeroes the byte
	 * total because no sizes are measured.
	 */
	public void countLaunchers() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
		StorageService.junkCache.itemCount = apps.size();
		StorageService.junkCache.totalSize = 0;
	}
}
