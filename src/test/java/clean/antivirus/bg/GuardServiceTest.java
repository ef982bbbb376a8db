package clean.antivirus.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import clean.antivirus.LaunchApp;
import clean.antivirus.model.WhiteListManager;
import clean.antivirus.service.NotificationService;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.PhoneinfoActivityTest;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GuardServiceTest {
    private Application app;

    @Before
    public void runningApps() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new RunningAppProcessInfo("com.example.game", 1001, null),
                new RunningAppProcessInfo("com.example.chat:push", 1002, null),
                new RunningAppProcessInfo("com.example.ignored", 1003, null),
                new RunningAppProcessInfo(app.getPackageName(), 1004, null)));
    }

    private void screenOff() throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        for (int i = 0; i < 40 && !ShadowProcess.wasKilled(1002); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void screenOffStopsRunningAppsButTheIgnoredAndThisOne() throws Exception {
        PhoneinfoActivityTest.openHome();
        PhoneinfoActivityTest.runClock(2);
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        WhiteListManager.addWhite("Ignored", "com.example.ignored", 0);
        screenOff();
        assertTrue(ShadowProcess.wasKilled(1001));
        assertTrue(ShadowProcess.wasKilled(1002));
        assertFalse(ShadowProcess.wasKilled(1003));
        assertFalse(ShadowProcess.wasKilled(1004));
    }

    @Test
    public void withTheSettingOffScreenOffStopsNothing() throws Exception {
        PhoneinfoActivityTest.openHome();
        PrefManager.instance.putInt("clean_when_screen_off", 0);
        screenOff();
        assertFalse(ShadowProcess.wasKilled(1001));
        assertFalse(ShadowProcess.wasKilled(1002));
    }

    @Test
    public void bootStartsTheGuard() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceP7.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Restarted by the system (START_STICKY) in a new process that no screen has set up. */
    @Test
    public void stickyRestartStillStopsAppsAndDestroyUnregisters() throws Exception {
        ServiceController<ServiceP7> guard = Robolectric.buildService(ServiceP7.class).create().startCommand(0, 1);
        screenOff();
        assertTrue(ShadowProcess.wasKilled(1001));
        assertFalse(ShadowProcess.wasKilled(1004));

        guard.destroy();
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof ScreenStateReceiver));
    }
}
