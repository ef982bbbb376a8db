package clean.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import clean.antivirus.LaunchApp;
import clean.antivirus.util.PreferenceStore;

import com.phone.cleaner.browser.free.app.R;

import fentedex.privacy.antivirus.launcher.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app lock's check is a pattern drawn on the gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
    private Activity home;

    @Before
    public void homeWithALockPattern() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        Context app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app, "base.pref").putString("lock_password", "0148");
        home = LaunchApp.acceptTermsAndOpenHome(1);
    }

    @After
    public void lockAgain() throws Exception {
        LaunchApp.setStatic(AppLauncher.class.getName(), "unlocked", false);
    }

    @Test
    public void theMatchingPatternUnlocksAndAnotherIsRefused() {
        assertEquals("refused", check("0125"));
        assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast());
        assertEquals("unlocked", check("0148"));
    }

    /** Asks for the pattern, draws the given cells on the prompt's grid; returns the action of the intent it started. */
    private String check(String cells) {
        AppLauncher.startPasswordCheckFromActivity(home, new Intent("unlocked"), new Intent("refused"));
        draw(cells);
        return shadowOf(home).getNextStartedActivity().getAction();
    }

    /** Draws the given cells on the grid of the prompt shown last. */
    public static void draw(String cells) {
        GestureLock lock = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        touch(lock, MotionEvent.ACTION_DOWN, cells.charAt(0) - '0');
        for (char cell : cells.toCharArray()) {
            touch(lock, MotionEvent.ACTION_MOVE, cell - '0');
        }
        touch(lock, MotionEvent.ACTION_UP, cells.charAt(cells.length() - 1) - '0');
    }

    /** A touch at the centre of the cell (100 px cells, row by row). */
    private static void touch(View lock, int action, int cell) {
        long now = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell % 3 * 100 + 50, cell / 3 * 100 + 50, 0));
    }

    private static GestureLock find(View view) {
        if (view instanceof GestureLock) {
            return (GestureLock) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GestureLock found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
