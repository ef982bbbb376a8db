package clean.antivirus.ui.booster;

import static clean.antivirus.ui.booster.RamActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;

import clean.antivirus.LaunchApp;
import clean.antivirus.view.notification.ToolNotifier;

import com.phone.cleaner.browser.free.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolActivityTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void cpuCoolerStopsTheRunningAppsAndShowsTheDrop() throws Exception {
        RamActivityTest.runProcesses("com.example.game", 11, "com.example.game:remote", 12, "com.example.chat", 21,
                "com.phone.cleaner.browser.free.app", 41);
        // a deep boost just before does not change what the cooler shows
        DeepBoostActivity.recentlyBoosted = true;
        Activity cpu = RamActivityTest.openFromHome(R.id.progress_cpu_battery);
        RamActivityTest.waitUntil(() -> cpu.findViewById(R.id.lv_result) != null);

        assertTrue(ShadowProcess.wasKilled(11) && ShadowProcess.wasKilled(12) && ShadowProcess.wasKilled(21));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.game") && shadowOf(am).isPackageForceStopped("com.example.chat"));
        assertFalse(ShadowProcess.wasKilled(41) || shadowOf(am).isPackageForceStopped("com.phone.cleaner.browser.free.app"));
        assertEquals("CPU Cooler", text(cpu, R.id.tv_header_title));
        assertTrue(text(cpu, R.id.tv_cleanedLenUnit).matches("[234]" + ToolNotifier.tempUnit));
        assertEquals("Cool dropped", text(cpu, R.id.tv_cleanedTip));
        // the processes still listed after the kill passes (the shadow keeps them): the two apps
        ListView next = cpu.findViewById(R.id.lv_result);
        assertEquals("2 apps are still running", text(next.getAdapter().getView(0, null, next), R.id.tv_tip));
    }
}
