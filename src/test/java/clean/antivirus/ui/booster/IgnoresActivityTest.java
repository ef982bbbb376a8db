package clean.antivirus.ui.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import clean.antivirus.LaunchApp;
import clean.antivirus.model.FileList;
import clean.antivirus.model.FileNode;
import clean.antivirus.model.WhiteEntry;
import clean.antivirus.model.WhiteListManager;
import clean.antivirus.scan.JunkReport;
import clean.antivirus.task.CleanAllTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.view.dialog.RemoveConfirmHelper;

import com.phone.cleaner.browser.free.app.R;

import dao.DaoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IgnoresActivityTest.ProcessMemory.class)
public class IgnoresActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File log;

    /** Gives every process 2 MB of PSS; the framework's service behind getProcessMemoryInfo is absent. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 2048;
            return new Debug.MemoryInfo[] {info};
        }
    }

    @Before
    public void seedDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.test.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.test.game";
        info.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.test.game", 4321, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        log = new File(Environment.getExternalStorageDirectory(), "notes/logs.txt");
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(new byte[8192]);
        }
    }

    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** From the launcher through the splash to Home, which opens the database and loads the lists. */
    private Activity openHome() throws Exception {
        Activity splash = LaunchApp.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 3);
        splash.findViewById(R.id.lay_start).performClick();
        return LaunchApp.follow(shadowOf(splash).getNextStartedActivity(), 1);
    }

    /** The junk scan as JunkFragment runs it: caches, files and running apps, into a JunkReport. */
    private static JunkReport junkScan(Activity activity) throws Exception {
        JunkReport report = new JunkReport(activity, new FileList());
        CleanAllTask task = new CleanAllTask(activity, report);
        ProgressTask.executeTask(task);
        for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            runClock(1);
        }
        runClock(1);
        return report;
    }

    private static FileNode child(FileNode group, String name) {
        for (FileNode node : group.getChildren()) {
            if (name.equals(node.getName()) || name.equals(node.getGroupName())) {
                return node;
            }
        }
        return null;
    }

    /** Taps a junk or RAM row into RemoveConfirmHelper, as JunkListAdapter does, and answers its dialog. */
    private static void tapRowAndConfirm(Activity activity, FileNode node) {
        RemoveConfirmHelper.show(activity, node, node.getExpandState(), new RemoveConfirmHelper.RemoveConfirmListener() {
            @Override
            public void onResult(boolean isWhiteList) {
            }
        });
        confirm();
    }

    private static void confirm() {
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.lay_yes).performClick();
    }

    /** Each tab's rows of IgnoresActivity, opened as the header icon of the junk and RAM pages opens it. */
    private static List<ListView> ignoreTabs(Activity from) throws Exception {
        IgnoresActivity ignores = (IgnoresActivity) LaunchApp.follow(new Intent(from, IgnoresActivity.class), 1);
        List<ListView> tabs = new ArrayList<>();
        ViewPager pager = ignores.findViewById(R.id.viewpager);
        for (int i = 0; i < 2; i++) {
            tabs.add(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.lv));
        }
        return tabs;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_info)).getText());
        }
        return rows;
    }

    @Test
    public void addedAppAndFileAreListedKeptAndLeftOutOfTheNextScan() throws Exception {
        Activity home = openHome();
        JunkReport report = junkScan(home);
        tapRowAndConfirm(home, child(report.ramBoostItem, "com.test.game"));
        tapRowAndConfirm(home, child(report.logItem, log.getAbsolutePath()));

        List<ListView> tabs = ignoreTabs(home);
        assertEquals(Collections.singletonList("Game | com.test.game"), rows(tabs.get(0)));
        assertEquals(Collections.singletonList("logs.txt | " + log.getAbsolutePath()), rows(tabs.get(1)));

        report = junkScan(home);
        assertNull(child(report.ramBoostItem, "com.test.game"));
        assertNull(child(report.logItem, log.getAbsolutePath()));
    }

    @Test
    public void removedEntriesAreScannedAgain() throws Exception {
        Activity home = openHome();
        JunkReport report = junkScan(home);
        tapRowAndConfirm(home, child(report.ramBoostItem, "com.test.game"));
        tapRowAndConfirm(home, child(report.logItem, log.getAbsolutePath()));
        for (ListView tab : ignoreTabs(home)) {
            tab.getAdapter().getView(0, null, tab).findViewById(R.id.lay_item).performClick();
            confirm();
            assertEquals(0, tab.getAdapter().getCount());
        }
        report = junkScan(home);
        assertNotNull(child(report.ramBoostItem, "com.test.game"));
        assertNotNull(child(report.logItem, log.getAbsolutePath()));
        assertEquals(Arrays.asList(0, 0), counts(ignoreTabs(home)));
    }

    private static List<Integer> counts(List<ListView> tabs) {
        return Arrays.asList(tabs.get(0).getAdapter().getCount(), tabs.get(1).getAdapter().getCount());
    }

    @Test
    public void entriesSurviveANewDatabaseSession() throws Exception {
        openHome();
        WhiteListManager.addWhite("Game", "com.test.game", 2120);
        WhiteListManager.addWhite("logs.txt", log.getAbsolutePath(), 2100);
        DaoManager.instance = null;
        DaoManager.init(app);
        WhiteListManager.loadWhiteList(true);
        assertTrue(WhiteListManager.isWhite("com.test.game"));
        assertTrue(WhiteListManager.isProtected(log.getAbsolutePath()));
        List<WhiteEntry> apps = new ArrayList<>();
        List<WhiteEntry> files = new ArrayList<>();
        WhiteListManager.loadAppWhites(apps, files);
        assertEquals("Game com.test.game 2120", apps.get(0).getLabel() + " " + apps.get(0).getPackageName() + " "
                + apps.get(0).getType());
        assertEquals(1, files.size());

        WhiteListManager.removeWhite("com.test.game", 2120);
        DaoManager.instance = null;
        DaoManager.init(app);
        WhiteListManager.loadWhiteList(true);
        assertFalse(WhiteListManager.isWhite("com.test.game"));
        assertTrue(WhiteListManager.isProtected(log.getAbsolutePath()));
    }
}
