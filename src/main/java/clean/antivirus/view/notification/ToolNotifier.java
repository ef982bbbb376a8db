/*
 * Builds an ongoing status notification from stats cached in static fields: RAM use percent, CPU
 * or battery temperature, battery level and network traffic, plus tap targets that open the app's
 * tool screens. refreshStats fills the cache from system readers and converts temperatures to the
 * chosen unit. showToolNotification can call it first, then reads the fields, picks colors by
 * threshold and posts under one fixed ID, so each call replaces the previous notification.
 * cancelToolNotification removes it.
 */
package clean.antivirus.view.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import clean.antivirus.model.FormattedSizeData;
import clean.antivirus.model.SizeSummary;
import clean.antivirus.service.BatteryReceiver;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.ui.other.FlashActivity;
import clean.antivirus.util.LockPasswordUtil;
import clean.antivirus.util.LogHelper;
import clean.antivirus.util.MemoryUtil;
import clean.antivirus.util.StoragePaths;
import clean.antivirus.util.TemperatureReader;
import clean.antivirus.util.TemperatureUtil;
import clean.antivirus.view.dialog.LanguageDialog;

import com.phone.cleaner.browser.free.app.R;

/**
 * Phone-tools notification showing the current RAM usage, CPU/battery temperature,
 * battery level, network state and shortcuts back into the app.
 */
public class ToolNotifier {

    /**
     * -1 means no reading; any value of 0 or below makes the notification fall back to the battery
     * temperature.
     */
    public static int cpuTemp = -1;
    /**
     * Display copies in the chosen unit; the color thresholds compare the raw Celsius fields
     * instead.
     */
    public static int cpuTempShown = -1;
    /**
     * refreshStats does not read this value, it only converts the current one, so it must be set
     * before refreshStats for batteryTempShown to match.
     */
    public static int batteryTemp = -1;
    public static int batteryTempShown = -1;
    public static String tempUnit = "℃";

    public static int ramUsage = 0;
    public static float storageUsage = 0;

    /**
     * refreshStats replaces these with the result of format(1) rather than changing them in place.
     */
    public static FormattedSizeData ramSnapshot = new FormattedSizeData();
    public static FormattedSizeData storageSnapshot = new FormattedSizeData();

    private static final int NOTIFICATION_ID = 999;

    /**
     * @param context     context.
     * @param fromScanner whether to refresh the cached stats before building the notification.
     * @param boostMode   not used.
     */
    public static void showToolNotification(Context context, boolean fromScanner, boolean boostMode) {
        // Stats are refreshed before the preference check, so the cache updates even when the
        // toolbar is turned off.
        if (fromScanner) {
            refreshStats(context);
        }
        // A missing PrefManager or a show_notify_toolbar value of 0 skips posting; an absent key
        // counts as on.
        if (PrefManager.instance == null || PrefManager.instance.getIntOrDefault("show_notify_toolbar", 1) == 0) {
            return;
        }

        LogHelper.log("Phone_Tool_Notify");

        String channelId = "1000";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, channelId, "default_notification", NotificationManager.IMPORTANCE_DEFAULT);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notify_phone_tool);

        Resources r = context.getResources();

        rv.setTextViewText(R.id.tv_boost_rate, ramUsage + "%");
        // 90 and above shows in the danger color, 75 to 89 in warn, below 75 in safe; 80 shows as
        // warn.
        if (ramUsage >= 90) {
            rv.setTextColor(R.id.tv_boost_rate, r.getColor(R.color.danger));
        } else if (ramUsage >= 75) {
            rv.setTextColor(R.id.tv_boost_rate, r.getColor(R.color.warn));
        } else {
            rv.setTextColor(R.id.tv_boost_rate, r.getColor(R.color.safe));
        }
        // The CPU reading wins when positive; otherwise the battery temperature is used and the
        // label switches to the battery string.
        int thermal = cpuTemp;
        if (thermal <= 0) {
            thermal = batteryTemp;
            bindLabels(rv, context, R.string.battery);
        } else {
            bindLabels(rv, context, R.string.cpu);
        }
        if (thermal <= 0) {
            rv.setTextViewText(R.id.tv_cpu_battery, "N/A");
        } else {
            // The text uses the value in the chosen unit, but the color uses Celsius: cpuTemp 50
            // with Fahrenheit shows the converted value in the warn color, since 45 ≤ 50 < 54.
            rv.setTextViewText(R.id.tv_cpu_battery, (cpuTemp > 0 ? cpuTempShown : batteryTempShown) + tempUnit);
            if (thermal >= 54) {
                rv.setTextColor(R.id.tv_cpu_battery, r.getColor(R.color.danger));
            } else if (thermal >= 45) {
                rv.setTextColor(R.id.tv_cpu_battery, r.getColor(R.color.warn));
            } else {
                rv.setTextColor(R.id.tv_cpu_battery, r.getColor(R.color.safe));
            }
        }

        rv.setTextViewText(R.id.tv_battery_rate, BatteryReceiver.batteryLevel + " %");
        // A level of 15 and above uses the neutral color, 5 to 14 warn, below 5 danger.
        if (BatteryReceiver.batteryLevel >= 15) {
            rv.setTextColor(R.id.tv_battery_rate, r.getColor(R.color.hui));
        } else if (BatteryReceiver.batteryLevel >= 5) {
            rv.setTextColor(R.id.tv_battery_rate, r.getColor(R.color.warn));
        } else {
            rv.setTextColor(R.id.tv_battery_rate, r.getColor(R.color.danger));
        }
        // Index 0 fills the transmit field and index 1 the receive field.
        String[] netUsage = LockPasswordUtil.getTrafficTexts();
        rv.setTextViewText(R.id.tv_net_tx, netUsage[0]);
        rv.setTextViewText(R.id.tv_net_rx, netUsage[1]);
        rv.setTextViewText(R.id.tv_net_status, LockPasswordUtil.getNetworkStatus(context));

        rv.setOnClickPendingIntent(R.id.lay_clean, buildActivityIntent(context, JunkActivity.class));
        rv.setOnClickPendingIntent(R.id.lay_boost, buildActivityIntent(context, RamActivity.class));
        rv.setOnClickPendingIntent(R.id.lay_cpucooler, buildActivityIntent(context, CpuCoolActivity.class));
        // The battery and network areas both open HomeActivity.
        rv.setOnClickPendingIntent(R.id.lay_battery, buildActivityIntent(context, HomeActivity.class));
        rv.setOnClickPendingIntent(R.id.lay_net, buildActivityIntent(context, HomeActivity.class));
        rv.setOnClickPendingIntent(R.id.lay_flashlight, buildActivityIntent(context, FlashActivity.class));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).setSmallIcon(R.mipmap.i_clean);
        // As an ongoing notification the user cannot swipe it away, so cancelToolNotification
        // removes it.
        builder.setOngoing(true);
        // Only building and posting is guarded; failures earlier in the method reach the caller.
        try {
            builder.setContent(rv);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no saved language only the temperature label is set. Otherwise the saved locale is
     * applied first, so the four labels that follow are read after the change. Exceptions, such as
     * a null PrefManager.instance, are printed and leave the layout's own text.
     */
    private static void bindLabels(RemoteViews rv, Context context, int res) {
        try {
            String lang = PrefManager.instance.getString("lang");
            if (lang == null) {
                rv.setTextViewText(R.id.tv_cpu_battery_tip, context.getResources().getString(res));
            } else {
                LanguageDialog.applyLocale(context, LanguageDialog.localeByName.get(lang));
                rv.setTextViewText(R.id.tv_clean, context.getResources().getString(R.string.clean));
                rv.setTextViewText(R.id.tv_boost, context.getResources().getString(R.string.boost));
                rv.setTextViewText(R.id.tv_cpu_battery_tip, context.getResources().getString(res));
                rv.setTextViewText(R.id.tv_flashlight, context.getResources().getString(R.string.flashlight));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from outside an activity; request
     * code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target class and updates it.
     */
    private static PendingIntent buildActivityIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void cancelToolNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Needs PrefManager.instance to be set, as it is read without a null check. A temp_show_format
     * of 1 selects Fahrenheit, and any other value selects Celsius.
     */
    public static void refreshStats(Context context) {
        cpuTemp = TemperatureReader.readCpuTemperature();
        if (PrefManager.instance.getInt("temp_show_format") == 1) {
            cpuTempShown = TemperatureUtil.celsiusToFahrenheit(cpuTemp);
            batteryTempShown = TemperatureUtil.celsiusToFahrenheit(batteryTemp);
            tempUnit = "℉";
        } else {
            cpuTempShown = cpuTemp;
            batteryTempShown = batteryTemp;
            tempUnit = "℃";
        }

        SizeSummary ramProperty = MemoryUtil.getMemoryStatus(context);
        ramSnapshot = ramProperty.format(1);
        // The percent is truncated to an int: 3 of 4 units used gives 75. A size of 0 makes the
        // double division infinite or NaN, which casts to Integer.MAX_VALUE or 0.
        ramUsage = (int) (100.0 * ramProperty.selectedSize / ramProperty.size);
        SizeSummary storageProperty = StoragePaths.getStorageStats();
        storageSnapshot = storageProperty.format(1);
        // Kept as a float, so the fraction is not truncated; a size of 0 leaves Infinity or NaN.
        storageUsage = storageProperty.selectedSize * 100.0f / storageProperty.size;
    }

    /**
     * The channel has no sound or vibration and default importance, so re-posting the notification
     * stays silent.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationChannel.enableVibration(false);
        notificationChannel.setVibrationPattern(new long[]{0});
        notificationChannel.setSound(null, null);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
    }

}
