package clean.antivirus.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import clean.antivirus.scan.ApkScanner;
import clean.antivirus.ui.base.AppInitializer;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.ApkInstallReminder;
import clean.antivirus.view.notification.JunkTipNotifier;
import clean.antivirus.view.notification.ToolNotifier;

/**
 * Started by GuardService every 1.5 s while the screen is on. Each start refreshes the toolbar
 * notification, and posts a RAM, CPU or junk reminder tip when that reminder is switched on, its
 * threshold is reached and remind_freq has passed since the last tip or the last visit of the
 * matching screen. While running it keeps BatteryReceiver registered, and a receiver that looks
 * for the APK of each newly installed package and offers to delete it.
 */
public class NotificationService extends Service {
    // The same levels ToolNotifier colours as "danger".
    private static final int RAM_TIP_USAGE = 90;
    private static final int CPU_TIP_TEMP = 54;
    // Junk the last junk scan found and left, worth a reminder.
    private static final long JUNK_TIP_SIZE = 100L * 1024 * 1024;

    private BatteryReceiver batteryReceiver;

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (PrefManager.instance == null || PrefManager.instance.getIntOrDefault("remind_install_apk_clean", 1) != 1) {
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            // The data string is "package:<name>", the form ApkScanner matches.
            new ApkScanner(context, intent.getDataString(), new ApkScanner.ApkListener() {
                @Override
                public void onApkFound(final String label, final String path, final long size) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ApkInstallReminder.show(context, path, label, size);
                        }
                    });
                }
            }).scanAll();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A process restarted for the service has not been through an activity yet.
        if (PrefManager.instance == null) {
            AppInitializer.initPrefs(getApplicationContext());
        }
        try {
            ToolNotifier.showToolNotification(this, true, false);
            showTipIfDue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    private void showTipIfDue() {
        PrefManager prefs = PrefManager.instance;
        if (prefs == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = Math.max(JunkTipNotifier.lastShowTime, JunkTipNotifier.lastCancelTime);
        long interval = prefs.getIntOrDefault("remind_freq", 24 * 3600000);
        if (last > 0 && now - last < interval) {
            return;
        }
        if (prefs.getIntOrDefault("remind_ram_boost", 1) == 1 && ToolNotifier.ramUsage >= RAM_TIP_USAGE) {
            JunkTipNotifier.showTipNotification(this, 3, ToolNotifier.ramUsage + "%");
            JunkTipNotifier.lastShowTime = now;
        } else if (prefs.getIntOrDefault("remind_cpu_over_temp", 1) == 1 && ToolNotifier.cpuTemp >= CPU_TIP_TEMP) {
            JunkTipNotifier.showTipNotification(this, 1, ToolNotifier.cpuTempShown + ToolNotifier.tempUnit);
            JunkTipNotifier.lastShowTime = now;
        } else if (prefs.getIntOrDefault("remind_junk_clean", 1) == 1 && JunkActivity.junkFound >= JUNK_TIP_SIZE) {
            JunkTipNotifier.showTipNotification(this, 2, SizeFormatter.formatSize(JunkActivity.junkFound, 1));
            JunkTipNotifier.lastShowTime = now;
        }
    }

    @Override
    public void onDestroy() {
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }
}
