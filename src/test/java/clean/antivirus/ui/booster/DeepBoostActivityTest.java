package clean.antivirus.ui.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.LaunchApp;
import clean.antivirus.service.assist.KillAccessibilityService;

import com.phone.cleaner.browser.free.app.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class DeepBoostActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void seedProcesses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        int pid = 100;
        for (String pkg : Arrays.asList("com.example.game", "com.example.chat")) {
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = pkg;
            info.name = pkg.substring(12);
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = pkg;
            packageInfo.applicationInfo = info;
            shadowOf(app.getPackageManager()).installPackage(packageInfo);
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid++, null));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private static void runClock(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** From the launcher: splash, "Start", then the side menu's Deep boost row; waits for the listing page. */
    private DeepBoostActivity openDeepBoost() throws Exception {
        Activity home = LaunchApp.acceptTermsAndOpenHome(1);
        ListView menu = home.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).findViewById(R.id.lay_item).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(DeepBoostActivity.class.getName())) {
                DeepBoostActivity boost = (DeepBoostActivity) LaunchApp.follow(started, 1);
                for (int wait = 0; wait < 100 && boost.findViewById(R.id.lay_to_boost) == null; wait++) {
                    Thread.sleep(20);
                    runClock(500);
                }
                return boost;
            }
        }
        throw new AssertionError("no Deep boost row");
    }

    @Test
    public void deepBoostStopsTheChosenAppsThroughTheServiceAndShowsTheCount() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + KillAccessibilityService.class.getName());
        DeepBoostActivity boost = openDeepBoost();
        assertEquals("2", ((TextView) boost.findViewById(R.id.tv_num)).getText().toString());
        ListView list = boost.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("game", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText());

        boost.findViewById(R.id.lay_to_boost).performClick();
        runClock(10);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View overlay = windows.get(windows.size() - 1);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        KillAccessibilityService service = Robolectric.buildService(KillAccessibilityService.class).create().get();
        for (String pkg : Arrays.asList("com.example.game", "com.example.chat")) {
            Intent details = shadowOf(boost).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertEquals("package:" + pkg, details.getDataString());
            AccessibilityNodeInfo forceStop = button("Force stop");
            service.onAccessibilityEvent(settingsEvent(forceStop));
            AccessibilityNodeInfo ok = button("OK");
            service.onAccessibilityEvent(settingsEvent(ok));
            assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
            assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
            assertEquals(pkg.substring(12), ((TextView) overlay.findViewById(R.id.tv_cur_app)).getText().toString());
            runClock(300);
        }
        runClock(100);
        Intent result = shadowOf(boost).getNextStartedActivity();
        assertEquals(DeepBoostResultActivity.class.getName(), result.getComponent().getClassName());
        runClock(3000);
        assertNull(shadowOf(boost).getNextStartedActivity());
        Activity shown = LaunchApp.follow(result, 2);
        assertEquals("2", ((TextView) shown.findViewById(R.id.tv_cleanableLen)).getText().toString());
        assertEquals("2 apps", ((TextView) shown.findViewById(R.id.tv_cleanedLenUnit)).getText().toString());
        assertTrue(boost.isFinishing());
        // within 15 s of a boost the screen goes straight to its result
        Activity again = LaunchApp.follow(new Intent(app, DeepBoostActivity.class), 1);
        assertEquals("Boosted", ((TextView) again.findViewById(R.id.tv_cleanableLen)).getText().toString());
    }

    @Test
    public void stoppingTheBoostMidQueueShowsTheResultOnce() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + KillAccessibilityService.class.getName());
        DeepBoostActivity boost = openDeepBoost();
        boost.findViewById(R.id.lay_to_boost).performClick();
        runClock(10);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View overlay = windows.get(windows.size() - 1);
        Intent details = shadowOf(boost).getNextStartedActivity();
        assertEquals("package:com.example.game", details.getDataString());
        overlay.findViewById(R.id.lay_to_stop).performClick();
        Intent result = null;
        for (int wait = 0; wait < 100 && result == null; wait++) {
            runClock(50);
            result = shadowOf(boost).getNextStartedActivity();
        }
        assertEquals(DeepBoostResultActivity.class.getName(), result.getComponent().getClassName());
        runClock(3000);
        assertNull(shadowOf(boost).getNextStartedActivity());
    }

    static AccessibilityNodeInfo button(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setClickable(true);
        node.setEnabled(true);
        return node;
    }

    static AccessibilityEvent settingsEvent(AccessibilityNodeInfo button) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(button);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }
}
