package clean.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import clean.antivirus.LaunchApp;
import clean.antivirus.service.StorageService;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.util.TemperatureUtil;
import clean.antivirus.view.notification.ToolNotifier;
import clean.antivirus.view.progress.ArcProgress;

import com.ads.AdManager;
import com.mopub.common.MoPub;
import com.phone.cleaner.browser.free.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private long memTotal;

    @Before
    public void setDeviceState() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        Context app = RuntimeEnvironment.getApplication();
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            memTotal = Long.parseLong(meminfo.readLine().split("\\s+")[1]) << 10;
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = memTotal / 4;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 400));
    }

    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Whether StorageService has a scan running, read as LaunchApp.freshProcess reads it. */
    private static boolean scanRunning() throws ReflectiveOperationException {
        java.lang.reflect.Field scan = StorageService.class.getDeclaredField("runningTask");
        scan.setAccessible(true);
        return scan.get(null) != null;
    }

    /** From the launcher: the splash, the terms accepted with "Start", then Home and the services it started. */
    private static HomeActivity openHome() throws Exception {
        HomeActivity home = (HomeActivity) LaunchApp.acceptTermsAndOpenHome(1);
        LaunchApp.runStartedServices();
        runClock(2);
        LaunchApp.runStartedServices();
        runClock(5);
        return home;
    }

    @Test
    public void homeShowsRamTemperatureAndStorageOfTheDevice() throws Exception {
        HomeActivity home = openHome();
        ArcProgress ram = home.findViewById(R.id.progress_ram);
        ArcProgress temperature = home.findViewById(R.id.progress_cpu_battery);
        ArcProgress storage = home.findViewById(R.id.progress_sd);
        assertEquals(75f, ram.getProgress(), 1f);
        assertEquals(75f, storage.getProgress(), 0.01f);
        assertEquals(40, ToolNotifier.batteryTemp);
        // no CPU sensor readable: the battery's temperature, shown in the unit the settings choose
        int celsius = ToolNotifier.cpuTemp > 0 ? ToolNotifier.cpuTemp : 40;
        int shown = "℃".equals(ToolNotifier.tempUnit) ? celsius : TemperatureUtil.celsiusToFahrenheit(celsius);
        assertEquals(shown, temperature.getProgress(), 0.01f);
    }

    @Test
    public void storageTabShowsTheSizesTheScanFound() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "DCIM/a.jpg"), 3000);
        write(new File(root, "DCIM/b.png"), 5000);
        write(new File(root, "Movies/c.mp4"), 700000);
        write(new File(root, "Music/d.mp3"), 4096);
        File big = new File(root, "Download/big.bin");
        big.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(12L << 20);
        }
        HomeActivity home = openHome();
        home.findViewById(R.id.lay_storage).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        runClock(1);
        LaunchApp.runStartedServices();
        // showing the tab starts a rescan, which resets the totals: wait until no scan runs and its end is delivered
        for (int i = 0; i < 1200 && (scanRunning() || StorageService.junkCache.needsScan()); i++) {
            Thread.sleep(50);
            runClock(1);
        }
        assertFalse(scanRunning());
        assertFalse(StorageService.junkCache.needsScan());
        runClock(2);
        assertEquals(SizeFormatter.formatSize(8000, 1), text(home, R.id.tv_len_imgs));
        assertEquals("2 images", text(home, R.id.tv_num_imgs));
        assertEquals(SizeFormatter.formatSize(700000, 1), text(home, R.id.tv_len_videos));
        assertEquals("1 videos", text(home, R.id.tv_num_videos));
        assertEquals(SizeFormatter.formatSize(4096, 1), text(home, R.id.tv_len_musics));
        assertEquals(SizeFormatter.formatSize(12L << 20, 1), text(home, R.id.tv_len_bigfiles));
        assertEquals("1 large files", text(home, R.id.tv_num_bigfiles));
        assertEquals("75%", text(home, R.id.tv_used_rate));
    }

    @Test
    public void adsRunOnTheStandInAndShowNothing() throws Exception {
        HomeActivity home = openHome();
        assertTrue(MoPub.isSdkInitialized());
        assertFalse(AdManager.getInstance(home).showInterstitial(home, new com.ads.AdConfig("YOUR_INTERSTITIAL_AD_UNIT_ID")));
        home.findViewById(R.id.lay_storage).performClick();
        runClock(1);
        assertEquals(android.view.View.GONE, home.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void tilesAndSideMenuOpenTheirScreens() throws Exception {
        HomeActivity home = openHome();
        assertEquals("clean.antivirus.ui.booster.JunkActivity", startedBy(home, home.findViewById(R.id.lay_junk_clean)));
        assertEquals("clean.antivirus.ui.booster.RamActivity", startedBy(home, home.findViewById(R.id.lay_ram_boost)));
        assertEquals("clean.antivirus.ui.app.AppMgerActivity", startedBy(home, home.findViewById(R.id.lay_app_manager)));
        assertEquals("clean.antivirus.ui.booster.CpuCoolActivity",
                startedBy(home, home.findViewById(R.id.progress_cpu_battery)));
        home.findViewById(R.id.lay_viruses).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals("fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake",
                home.getPackageManager().resolveActivity(browser, 0).activityInfo.name);

        android.widget.ListView menu = home.findViewById(R.id.lv_menu);
        java.util.List<String> opened = new java.util.ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            String started = startedBy(home, menu.getAdapter().getView(i, null, menu).findViewById(R.id.lay_item));
            if (started != null) {
                opened.add(started.substring(started.lastIndexOf('.') + 1));
            }
        }
        assertEquals(java.util.Arrays.asList("CpuCoolActivity", "DeepBoostActivity", "VirusesActivity",
                "PhoneinfoActivity", "SettingsActivity", "RateusActivity", "AboutActivity"), opened);
    }

    private static String startedBy(Activity activity, android.view.View view) {
        view.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
