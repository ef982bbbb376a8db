package clean.antivirus.ui.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.LaunchApp;
import clean.antivirus.model.PackageLists;
import clean.antivirus.util.SizeFormatter;

import com.phone.cleaner.browser.free.app.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RamActivityTest.PssShadow.class)
public class RamActivityTest {
    private static final String OWN = "com.phone.cleaner.browser.free.app";

    /** The system's PSS of a process, which Robolectric does not give: pid x 1000 kB. */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.otherPss = pids[0] * 1000;
            return new Debug.MemoryInfo[] { info };
        }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        // the tasks' background work runs at once, so the page polls only after it has reported
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Installs the package of each process (but this app's own) and makes the processes run. */
    static void runProcesses(Object... namesAndPids) {
        Context app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < namesAndPids.length; i += 2) {
            String pkg = ((String) namesAndPids[i]).split(":")[0];
            if (!pkg.equals(OWN)) {
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                info.applicationInfo.nonLocalizedLabel = "App " + pkg;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            processes.add(new ActivityManager.RunningAppProcessInfo((String) namesAndPids[i], (Integer) namesAndPids[i + 1],
                    new String[] { pkg }));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** From the launcher: splash, "Start", Home, then the given tile or gauge. */
    static Activity openFromHome(int tile) throws Exception {
        Activity home = LaunchApp.acceptTermsAndOpenHome(1);
        home.findViewById(tile).performClick();
        return LaunchApp.follow(shadowOf(home).getNextStartedActivity(), 0);
    }

    /** Runs the clock on until the condition holds. */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> rows(Activity ram) {
        ListView list = ram.findViewById(R.id.lv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean checked = shadowOf(((ImageView) row.findViewById(R.id.iv_opt)).getDrawable())
                    .getCreatedFromResId() == R.mipmap.i_checked_all;
            rows.add(text(row, R.id.tv_name) + " " + text(row, R.id.tv_info1) + (checked ? " [x]" : " [ ]"));
        }
        return rows;
    }

    private static Activity scan() throws Exception {
        Activity ram = openFromHome(R.id.lay_ram_boost);
        waitUntil(() -> text(ram, R.id.tv_to_clean).startsWith("Clean"));
        return ram;
    }

    /** "Boost", then "No" to the accessibility offer: the normal boost runs, then the result page. */
    private static void boost(Activity ram) throws Exception {
        ram.findViewById(R.id.lay_to_clean).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lay_no).performClick();
        waitUntil(() -> ram.findViewById(R.id.lv_result) != null);
    }

    private static boolean stopped(String pkg) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return shadowOf(am).isPackageForceStopped(pkg);
    }

    @Test
    public void ramBoostListsRunningAppsStopsTheSelectedOnesAndShowsWhatWasFreed() throws Exception {
        runProcesses("com.example.game", 11, "com.example.game:remote", 12, "com.example.chat", 21,
                "com.whatsapp", 31, OWN, 41);
        Activity ram = scan();
        // memory per app, largest first; the whitelisted app is listed but not selected, this app is not listed
        assertEquals(Arrays.asList("App com.whatsapp " + SizeFormatter.formatSize(31000 << 10, 1) + " [ ]",
                "App com.example.game " + SizeFormatter.formatSize(23000 << 10, 1) + " [x]",
                "App com.example.chat " + SizeFormatter.formatSize(21000 << 10, 1) + " [x]"), rows(ram));
        String[] selected = SizeFormatter.formatSizeParts(44000 << 10, 1);
        assertEquals(selected[0], text(ram, R.id.tv_checkLen));
        assertEquals(selected[1], text(ram, R.id.tv_checkUnit));
        assertEquals("Clean 2", text(ram, R.id.tv_to_clean));

        boost(ram);
        assertTrue(ShadowProcess.wasKilled(11) && ShadowProcess.wasKilled(12) && ShadowProcess.wasKilled(21));
        assertTrue(stopped("com.example.game") && stopped("com.example.chat"));
        assertFalse(ShadowProcess.wasKilled(31) || ShadowProcess.wasKilled(41) || stopped("com.whatsapp") || stopped(OWN));
        assertEquals(selected[0], text(ram, R.id.tv_cleanableLen));
        assertEquals(selected[1], text(ram, R.id.tv_cleanableUnit));
        assertEquals(selected[0] + " " + selected[1], text(ram, R.id.tv_cleanedLenUnit));
        assertEquals("Boosted", text(ram, R.id.tv_cleanedTip));
        // the Deep boost suggestion counts the selected apps that were running
        ListView next = ram.findViewById(R.id.lv_result);
        assertEquals("2 apps are still running", text(next.getAdapter().getView(0, null, next), R.id.tv_tip));
    }

    @Test
    public void protectedIgnoredAndUntickedAppsAreKept() throws Exception {
        // choices made in Deep boost's list: keep the chat app, let the whitelisted one be stopped
        PackageLists.protect("com.example.chat");
        PackageLists.unprotect("com.whatsapp");
        runProcesses("com.example.game", 11, "com.example.chat", 21, "com.whatsapp", 31, "com.example.mail", 51,
                "com.example.ignored", 61);
        Activity ram = scan();
        assertEquals(Arrays.asList("App com.example.ignored " + SizeFormatter.formatSize(61000 << 10, 1) + " [x]",
                "App com.example.mail " + SizeFormatter.formatSize(51000 << 10, 1) + " [x]",
                "App com.whatsapp " + SizeFormatter.formatSize(31000 << 10, 1) + " [x]",
                "App com.example.chat " + SizeFormatter.formatSize(21000 << 10, 1) + " [ ]",
                "App com.example.game " + SizeFormatter.formatSize(11000 << 10, 1) + " [x]"), rows(ram));
        // tapping a row offers the ignore list; the next scan leaves that app out
        ListView list = ram.findViewById(R.id.lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.lay_item).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lay_yes).performClick();
        ram.findViewById(R.id.lay_back).performClick();
        Activity home = LaunchApp.follow(shadowOf(ram).getNextStartedActivity(), 1);
        home.findViewById(R.id.lay_ram_boost).performClick();
        Activity again = LaunchApp.follow(shadowOf(home).getNextStartedActivity(), 0);
        waitUntil(() -> text(again, R.id.tv_to_clean).startsWith("Clean"));
        assertEquals(4, rows(again).size());
        // the user unticks the mail app
        list = again.findViewById(R.id.lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.lay_check).performClick();
        assertEquals("Clean 2", text(again, R.id.tv_to_clean));

        boost(again);
        assertTrue(stopped("com.example.game") && stopped("com.whatsapp"));
        assertFalse(stopped("com.example.chat") || stopped("com.example.mail") || stopped("com.example.ignored"));
    }
}
