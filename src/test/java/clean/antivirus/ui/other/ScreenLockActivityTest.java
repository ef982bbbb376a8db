package clean.antivirus.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import clean.antivirus.LaunchApp;
import clean.antivirus.service.BatteryReceiver;
import clean.antivirus.service.NotificationService;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.PreferenceStore;

import com.phone.cleaner.browser.free.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockActivityTest {
    private Application app;

    @Before
    public void unplugged() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        PhoneinfoActivityTest.battery(60, BatteryManager.BATTERY_HEALTH_GOOD,
                BatteryManager.BATTERY_STATUS_DISCHARGING, 3900, 300, "Li-ion", 0);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setChargeTimeRemaining(5400000);
        PhoneinfoActivityTest.openHome();
        new PreferenceStore(app, "base.pref").putString("lock_password", "1234");
    }

    private void plugIn() {
        PhoneinfoActivityTest.battery(60, BatteryManager.BATTERY_HEALTH_GOOD,
                BatteryManager.BATTERY_STATUS_CHARGING, 4200, 300, "Li-ion", BatteryManager.BATTERY_PLUGGED_AC);
    }

    @Test
    public void pluggingInShowsTheChargeAndDisableTurnsTheSettingOff() throws Exception {
        PrefManager.instance.putInt("screen_lock", 1);
        plugIn();
        Activity lock = LaunchApp.follow(shadowOf(app).getNextStartedActivity(), 1);
        assertEquals(ScreenLockActivity.class, lock.getClass());
        assertEquals("60%", text(lock, R.id.tv_charge_current));
        assertEquals("01H : 30Min", text(lock, R.id.tv_charge_time_left));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lay_charge_status).getVisibility());
        assertEquals(app.getColor(R.color.w3), ((TextView) lock.findViewById(R.id.tv_charge_speed)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.h8), ((TextView) lock.findViewById(R.id.tv_charge_trickle)).getCurrentTextColor());

        lock.findViewById(R.id.tv_disable).performClick();
        assertEquals(0, PrefManager.instance.getIntOrDefault("screen_lock", 1));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aShortSwipeLeavesTheScreenOpen() throws Exception {
        PrefManager.instance.putInt("screen_lock", 1);
        plugIn();
        Activity lock = LaunchApp.follow(shadowOf(app).getNextStartedActivity(), 1);
        touch(lock, MotionEvent.ACTION_DOWN, 10);
        touch(lock, MotionEvent.ACTION_UP, 60);
        for (int i = 0; i < 30 && !lock.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(lock.isFinishing());
    }

    @Test
    public void withTheSettingOffPluggingInShowsNothing() throws Exception {
        plugIn();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theServiceStartingWhileChargingShowsNothing() throws Exception {
        plugIn();
        PrefManager.instance.putInt("screen_lock", 1);
        // a process started while charging has not seen the plug-in
        LaunchApp.setStatic(BatteryReceiver.class.getName(), "isPowerConnected", false);
        Robolectric.buildService(NotificationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void touch(Activity activity, int action, int x) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 400, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
