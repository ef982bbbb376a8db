package clean.antivirus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import clean.antivirus.scan.BatteryStatusTable;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.ScreenLockActivity;
import clean.antivirus.view.notification.ToolNotifier;

/**
 * Keeps the last ACTION_BATTERY_CHANGED values in statics for the phone info list, the toolbar
 * notification and the charging screen, which it starts when power is connected. Registered at
 * run time by NotificationService (the broadcast is sticky, so the values are filled at once).
 */
public class BatteryReceiver extends BroadcastReceiver {
    public static int batteryLevel = 0;
    public static String healthText = "N/A";
    public static String statusText = "N/A";
    public static String voltageText = "N/A";
    public static String technology = "N/A";
    public static boolean isPowerConnected = false;
    public static boolean isFull = false;
    public static boolean isPluggedAc = false;
    /** Time left until full, in milliseconds, or -1 when not charging or unknown. */
    public static long remainingTime = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            batteryLevel = level * 100 / scale;
        }

        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        healthText = BatteryStatusTable.healthNames.get(health, "N/A");
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        statusText = BatteryStatusTable.chargeNames.get(status, "N/A");
        isFull = status == BatteryManager.BATTERY_STATUS_FULL;

        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        boolean wasConnected = isPowerConnected;
        isPowerConnected = plugged != 0;
        isPluggedAc = plugged == BatteryManager.BATTERY_PLUGGED_AC;

        // EXTRA_VOLTAGE is in millivolts, for example 4200 gives "4.2V".
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        voltageText = voltage > 0 ? (voltage / 1000f) + "V" : "N/A";
        String tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        technology = tech == null || tech.length() == 0 ? "N/A" : tech;

        // EXTRA_TEMPERATURE is in tenths of a degree Celsius.
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        if (temperature > 0) {
            ToolNotifier.batteryTemp = temperature / 10;
        }

        remainingTime = -1;
        if (isPowerConnected && !isFull && Build.VERSION.SDK_INT >= 28) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (bm != null) {
                remainingTime = bm.computeChargeTimeRemaining();
            }
        }

        // Plugging in brings up the charging screen when the screen_lock setting is on. The sticky
        // broadcast delivered at registration reports the state before it, not a plug-in.
        if (isPowerConnected && !wasConnected && !isInitialStickyBroadcast() && PrefManager.instance != null
                && PrefManager.instance.getIntOrDefault("screen_lock", 0) != 0) {
            context.startActivity(new Intent(context, ScreenLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
