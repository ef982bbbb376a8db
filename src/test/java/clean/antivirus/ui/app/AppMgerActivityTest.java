package clean.antivirus.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import clean.antivirus.LaunchApp;
import clean.antivirus.util.SizeFormatter;

import com.phone.cleaner.browser.free.app.R;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class AppMgerActivityTest {
    private static final long DAY = 86400000L;
    private final Context app = RuntimeEnvironment.getApplication();

    private final long now = System.currentTimeMillis();
    private final List<UsageStats> usage = new ArrayList<>();

    @Before
    public void installApps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        install("com.test.beta", "Beta", now - 30 * DAY, 5 << 20, now - 2 * DAY, 7);
        install("com.test.alpha", "Alpha", now - 10 * DAY, 20 << 20, now - DAY, 3);
        install("com.test.gamma", "Gamma", now - 20 * DAY, 1 << 20, now - 3 * DAY, 12);
    }

    private void install(String pkg, CharSequence label, long installed, long bytes, long lastUsed, int launches)
            throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1." + launches;
        info.firstInstallTime = installed;
        info.lastUpdateTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
        UsageStats used = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(installed).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build();
        Field count = UsageStats.class.getDeclaredField("mLaunchCount");
        count.setAccessible(true);
        count.setInt(used, launches);
        usage.add(used);
    }

    /** What the user grants in the usage access settings: the app op, and with it the usage stats. */
    private void allowUsageAccess() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode("android:get_usage_stats",
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        for (UsageStats used : usage) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST, used);
        }
    }

    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** From the launcher through the splash to Home, then its app manager tile; waits for the scan to end. */
    private ActivityController<AppMgerActivity> openAppManager() throws Exception {
        Activity home = LaunchApp.acceptTermsAndOpenHome(1);
        home.findViewById(R.id.lay_app_manager).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AppMgerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AppMgerActivity> manager = Robolectric.buildActivity(AppMgerActivity.class, started).setup();
        for (int i = 0; i < 100 && ((ListView) manager.get().findViewById(R.id.lv)).getCount() < 4; i++) {
            Thread.sleep(50);
            runClock(1);
        }
        return manager;
    }

    private static ListView tab(AppMgerActivity manager, int index) {
        ViewPager pager = manager.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        runClock(1);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView()
                .findViewById(R.id.lv);
    }

    /** Each row of the tab as "name | subtitle | size". */
    private static List<String> rows(AppMgerActivity manager, int index) {
        ListView list = tab(manager, index);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.lay_box).getVisibility() == View.VISIBLE) {
                rows.add(text(row, R.id.tv_name) + " | " + text(row, R.id.tv_info) + " | " + text(row, R.id.tv_len));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheInstalledAppsInTheirOrders() throws Exception {
        allowUsageAccess();
        AppMgerActivity manager = openAppManager().get();
        DateFormat date = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        String mb20 = SizeFormatter.formatSize(20 << 20, 1), mb5 = SizeFormatter.formatSize(5 << 20, 1);
        String mb1 = SizeFormatter.formatSize(1 << 20, 1), none = SizeFormatter.formatSize(0, 1);
        assertEquals(Arrays.asList("Alpha | Version  1.3 | " + mb20, "Beta | Version  1.7 | " + mb5,
                "Gamma | Version  1.12 | " + mb1, "Phone Cleaner | Version  1.0.20 | " + none), rows(manager, 0));
        assertEquals(Arrays.asList("Alpha | " + date.format(new Date(now - 10 * DAY)) + " | " + mb20,
                "Gamma | " + date.format(new Date(now - 20 * DAY)) + " | " + mb1,
                "Beta | " + date.format(new Date(now - 30 * DAY)) + " | " + mb5,
                "Phone Cleaner | " + date.format(new Date(0)) + " | " + none), rows(manager, 1));
        // sorted by name, showing the last use
        assertEquals(Arrays.asList("Alpha | " + date.format(new Date(now - DAY)) + " | " + mb20,
                "Beta | " + date.format(new Date(now - 2 * DAY)) + " | " + mb5,
                "Gamma | " + date.format(new Date(now - 3 * DAY)) + " | " + mb1,
                "Phone Cleaner | " + date.format(new Date(0)) + " | " + none), rows(manager, 2));
        // fewest launches first
        assertEquals(Arrays.asList("Phone Cleaner |  | " + none, "Alpha | App freq: 3 | " + mb20,
                "Beta | App freq: 7 | " + mb5, "Gamma | App freq: 12 | " + mb1), rows(manager, 3));
        assertEquals("4 apps, " + SizeFormatter.formatSize(26 << 20, 1), ((TextView) ((View) tab(manager, 0).getParent())
                .findViewById(R.id.tv_app_tip)).getText().toString());
    }

    @Test
    public void anAppWithAStyledLabelIsListedByItsLabel() throws Exception {
        install("com.test.delta", new SpannableString("Delta"), now - 5 * DAY, 2 << 20, now - DAY, 4);
        allowUsageAccess();
        List<String> rows = rows(openAppManager().get(), 0);
        assertTrue(rows.toString(), rows.contains("Delta | Version  1.4 | " + SizeFormatter.formatSize(2 << 20, 1)));
    }

    @Test
    public void uninstallSendsTheIntentAndTheRowGoesOnceRemoved() throws Exception {
        allowUsageAccess();
        ActivityController<AppMgerActivity> controller = openAppManager();
        AppMgerActivity manager = controller.get();
        ListView list = tab(manager, 0);
        list.getChildAt(1).findViewById(R.id.lay_item).performClick();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.lay_yes).performClick();
        Intent uninstall = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.test.beta", uninstall.getDataString());

        shadowOf(app.getPackageManager()).removePackage("com.test.beta");
        controller.pause().resume();
        runClock(1);
        for (int tab = 0; tab < 4; tab++) {
            assertEquals(3, rows(manager, tab).size());
            assertFalse(rows(manager, tab).toString().contains("Beta"));
        }
    }

    @Test
    public void withoutUsageAccessTheSizeAndUsageTabsAskForIt() throws Exception {
        AppMgerActivity manager = openAppManager().get();
        assertEquals(4, rows(manager, 1).size());
        View limit = ((View) tab(manager, 0).getParent()).findViewById(R.id.lay_open_limit);
        assertEquals(View.VISIBLE, limit.getVisibility());
        assertEquals(View.GONE, tab(manager, 0).getVisibility());
        limit.performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(manager).getNextStartedActivity().getAction());
    }
}
