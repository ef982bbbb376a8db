package clean.antivirus.ui.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.LaunchApp;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.util.TemperatureUtil;

import com.phone.cleaner.browser.free.app.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhoneinfoActivityTest {

    @Before
    public void setDeviceState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        Context app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        battery(80, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_CHARGING, 4200, 310, "Li-ion", 0);
    }

    static void battery(int level, int health, int status, int voltage, int temperature, String technology,
            int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher: splash, "Start", Home with the services it starts and restarts. */
    public static Activity openHome() throws Exception {
        Activity home = LaunchApp.acceptTermsAndOpenHome(1);
        for (int i = 0; i < 3; i++) {
            LaunchApp.runStartedServices();
            runClock(2);
        }
        return home;
    }

    /** Home, then the side menu's row with the given title. */
    static Activity openFromDrawer(int titleRes) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity home = openHome();
        ListView menu = home.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            android.view.View row = menu.getAdapter().getView(i, null, menu);
            if (app.getString(titleRes).contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                row.findViewById(R.id.lay_item).performClick();
            }
        }
        return LaunchApp.follow(shadowOf(home).getNextStartedActivity(), 1);
    }

    public static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Map<String, String> rows(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv)).getAdapter();
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 1; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, null);
            rows.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
        }
        return rows;
    }

    @Test
    public void phoneInfoShowsTheDeviceAndFollowsTheBattery() throws Exception {
        Activity info = openFromDrawer(R.string.phoneinfo);
        assertEquals(PhoneinfoActivity.class, info.getClass());
        Map<String, String> rows = rows(info);
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            long memTotal = Long.parseLong(meminfo.readLine().split("\\s+")[1]) << 10;
            assertEquals(SizeFormatter.formatSize(memTotal, 1), rows.get("Memory"));
        }
        assertEquals(Build.MODEL, rows.get(Build.BRAND));
        assertEquals(SizeFormatter.formatSize(1000L * 4096 * 3 / 4, 1) + "/" + SizeFormatter.formatSize(1000L * 4096, 1),
                rows.get("Storage"));
        assertEquals(Build.VERSION.RELEASE, rows.get("Version"));
        assertEquals("WIFI", rows.get("Network"));
        assertEquals("HomeNet", rows.get("Wifi"));
        assertEquals("80%", rows.get("Level"));
        assertEquals("Good", rows.get("Health status"));
        assertEquals("Charging", rows.get("Status"));
        assertEquals("4.2V", rows.get("Voltage"));
        assertEquals(TemperatureUtil.celsiusToFahrenheit(31) + "℉", rows.get("Temperature"));
        assertEquals("Li-ion", rows.get("Technology"));

        battery(100, BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_STATUS_FULL, 4350, 450, "Li-poly", 0);
        runClock(2);
        LaunchApp.runStartedServices();
        runClock(3);
        rows = rows(info);
        assertEquals("100%", rows.get("Level"));
        assertEquals("Overheat", rows.get("Health status"));
        assertEquals("Full", rows.get("Status"));
        assertEquals("4.35V", rows.get("Voltage"));
        assertEquals(TemperatureUtil.celsiusToFahrenheit(45) + "℉", rows.get("Temperature"));
        assertEquals("Li-poly", rows.get("Technology"));
    }
}
