package clean.antivirus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import clean.antivirus.LaunchApp;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.booster.JunkActivityTest;
import clean.antivirus.ui.other.FlashActivity;
import clean.antivirus.util.TemperatureUtil;
import clean.antivirus.view.notification.ToolNotifier;

import com.phone.cleaner.browser.free.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private Context app;
    private NotificationManager notifications;

    @Before
    public void setDeviceState() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        setRamUsed(75);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_TEMPERATURE, 400));
    }

    private void setRamUsed(int percent) throws Exception {
        long total;
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            total = Long.parseLong(meminfo.readLine().split("\\s+")[1]) << 10;
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = total / 100 * (100 - percent);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** From the launcher to Home, then the guard services, which start NotificationService. */
    static Activity openHome() throws Exception {
        Activity home = LaunchApp.acceptTermsAndOpenHome(1);
        LaunchApp.runStartedServices();
        runClock(2);
        LaunchApp.runStartedServices();
        return home;
    }

    /** The toolbar notification's views as the status bar would show them. */
    static View toolbar(Context app) {
        Notification toolbar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(999);
        return toolbar == null ? null : toolbar.contentView.apply(app, new FrameLayout(app));
    }

    private String clicked(View toolbar, int id) {
        toolbar.findViewById(id).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void toolbarShowsTheDeviceFiguresAndItsShortcutsOpenTheirScreens() throws Exception {
        openHome();
        View toolbar = toolbar(app);
        assertEquals("75%", ((TextView) toolbar.findViewById(R.id.tv_boost_rate)).getText().toString());
        assertEquals("80 %", ((TextView) toolbar.findViewById(R.id.tv_battery_rate)).getText().toString());
        int celsius = ToolNotifier.cpuTemp > 0 ? ToolNotifier.cpuTemp : 40;
        String shown = "℃".equals(ToolNotifier.tempUnit) ? celsius + "℃" : TemperatureUtil.celsiusToFahrenheit(celsius) + "℉";
        assertEquals(shown, ((TextView) toolbar.findViewById(R.id.tv_cpu_battery)).getText().toString());
        assertEquals("JunkActivity", clicked(toolbar, R.id.lay_clean));
        assertEquals("RamActivity", clicked(toolbar, R.id.lay_boost));
        assertEquals("CpuCoolActivity", clicked(toolbar, R.id.lay_cpucooler));
        assertEquals("HomeActivity", clicked(toolbar, R.id.lay_battery));
        assertEquals("FlashActivity", clicked(toolbar, R.id.lay_flashlight));
    }

    @Test
    public void flashlightFromTheToolbarTurnsTheTorchOnAndOff() throws Exception {
        openHome();
        toolbar(app).findViewById(R.id.lay_flashlight).performClick();
        Intent flash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // no camera: the call fails and the light stays off
        ImageView light = LaunchApp.follow(flash, 1).findViewById(R.id.iv_light);
        light.performClick();
        assertEquals(R.mipmap.i_light_off, shadowOf(light.getDrawable()).getCreatedFromResId());
        ShadowCameraManager camera = shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE));
        camera.addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));

        FlashActivity activity = (FlashActivity) LaunchApp.follow(flash, 1);
        activity.findViewById(R.id.iv_light).performClick();
        assertTrue(camera.getTorchMode("0"));
        activity.findViewById(R.id.iv_light).performClick();
        assertFalse(camera.getTorchMode("0"));
    }

    @Test
    public void aTipIsPostedWhenItsReminderIsDueAndSwitchedOn() throws Exception {
        setRamUsed(95);
        openHome();
        Notification tip = shadowOf(notifications).getNotification(787);
        assertEquals("RamActivity", shadowOf(tip.contentIntent).getSavedIntent().getComponent().getShortClassName()
                .replaceAll(".*\\.", ""));
        // shown once per remind_freq
        notifications.cancel(787);
        runClock(3);
        LaunchApp.runStartedServices();
        assertNull(shadowOf(notifications).getNotification(787));
    }

    @Test
    public void theJunkTipShowsWhatTheLastJunkScanFoundAndOpensJunk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (RandomAccessFile temp = new RandomAccessFile(JunkActivityTest.write("tmp/t.bin", 0), "rw")) {
            temp.setLength(150L << 20);
        }
        // reminders due at every start, not only once a day
        app.getSharedPreferences("base.pref", 0).edit().putInt("remind_junk_clean", 0).putInt("remind_freq", 1).commit();
        JunkActivityTest.scanJunk(openHome()).finish();
        for (int round = 0; round < 2; round++) {
            runClock(2);
            LaunchApp.runStartedServices();
            assertEquals(round == 1, shadowOf(notifications).getNotification(788) != null);
            PrefManager.instance.putInt("remind_junk_clean", 1);
        }
        Notification tip = shadowOf(notifications).getNotification(788);
        View shown = tip.contentView.apply(app, new FrameLayout(app));
        assertEquals("150.0MB of junk files can be cleaned", ((TextView) shown.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("JunkActivity", shadowOf(tip.contentIntent).getSavedIntent().getComponent().getShortClassName()
                .replaceAll(".*\\.", ""));
    }

    @Test
    public void noTipWhenTheRemindersAreSwitchedOff() throws Exception {
        setRamUsed(95);
        app.getSharedPreferences("base.pref", 0).edit().putInt("remind_ram_boost", 0).putInt("remind_cpu_over_temp", 0)
                .commit();
        openHome();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void installingAnAppWhoseApkIsInStorageOffersToDeleteTheApk() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[10000]);
        }
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), game);
        openHome();

        for (int round = 0; round < 2; round++) {
            shadowOf(app.getPackageManager()).installPackage(game);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
            View reminder = null;
            for (int i = 0; i < 100 && reminder == null; i++) {
                Thread.sleep(20);
                runClock(1);
                reminder = windowWith(R.id.lay_yes);
            }
            assertNotNull("reminder " + round, reminder);
            assertTrue(((TextView) reminder.findViewById(R.id.tv_info)).getText().toString().contains(apk.getPath()));
            reminder.findViewById(round == 0 ? R.id.lay_no : R.id.lay_yes).performClick();
            assertEquals(round == 0, apk.exists());
            assertNull(windowWith(R.id.lay_yes));
        }
    }

    private View windowWith(int id) {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        for (View view : views) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }
}
