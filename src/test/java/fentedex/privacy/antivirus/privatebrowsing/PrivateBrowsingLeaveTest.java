package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import clean.antivirus.LaunchApp;
import clean.antivirus.util.PreferenceStore;

import com.phone.cleaner.browser.free.app.R;
import com.ralrilin.async.AsyncHandlerThread;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Leaving the private browser: data cleared, idle close, close on screen-off or broadcast, the lock. */
@RunWith(RobolectricTestRunner.class)
public class PrivateBrowsingLeaveTest {

    @Before
    public void freshStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
    }

    /** The controller that built the activity, to run the lifecycle the system runs after finish or Home. */
    private static ActivityController<?> lifecycle(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void leavingClearsCookiesHistoryAndFormData() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        PrivateBrowsingActivityTest.type(browser, "example.com");
        WebView web = BrowserController.getInstance(browser).getWebView();
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("http://example.com/", "sid=1");
        cookies.setCookie("http://beap.gemini.yahoo.com/", "ad=2");
        // the WebView's own cookie store holds the ad-network row too, on a disk with room
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        File db = new File(browser.getDir("webview", Context.MODE_PRIVATE), "Cookies");
        try (SQLiteDatabase cookieDb = SQLiteDatabase.openOrCreateDatabase(db, null)) {
            cookieDb.execSQL("CREATE TABLE cookies (host_key TEXT, path TEXT, name TEXT, value TEXT, expires_utc INTEGER,"
                    + " httponly INTEGER, creation_utc INTEGER, secure INTEGER, last_access_utc INTEGER,"
                    + " has_expires INTEGER, persistent INTEGER, priority INTEGER)");
            cookieDb.execSQL("INSERT INTO cookies VALUES ('beap.gemini.yahoo.com', '/', 'ad', '2', 0, 0, 0, 0, 0, 0, 1, 1)");
        }

        browser.onBackPressed();
        assertTrue(browser.isFinishing());
        lifecycle(browser).pause().stop().destroy();
        shadowOf(AsyncHandlerThread.getInstance().getLooper()).idle();
        idle(Duration.ofSeconds(1));

        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertTrue(shadowOf(web).wasClearFormDataCalled());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(cookies.getCookie("http://example.com/"));
        assertNull(cookies.getCookie("http://beap.gemini.yahoo.com/"));
        assertFalse(cookies.hasCookies());
    }

    @Test
    public void idleCountdownClosesTheBrowserAfterTheChosenMinutes() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        BrowsingPrefs.getInstance().setCleanAllDataCountDownTime(3);
        lifecycle(browser).pause().stop();  // Home

        idle(Duration.ofSeconds(179));
        assertFalse(browser.isFinishing());
        idle(Duration.ofSeconds(2));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void screenOffOrTheClosingBroadcastClosesTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(Duration.ofSeconds(1));
        assertTrue(browser.isFinishing());
        lifecycle(browser).pause().stop().destroy();

        // opened again from the home tile's intent
        browser = (PrivateBrowsingActivity) LaunchApp.follow(new Intent(browser.getIntent()), 3);
        app.sendBroadcast(new Intent("clean.antivirus.d.a"));
        idle(Duration.ofSeconds(1));
        assertTrue(browser.isFinishing());
    }

    /** Draws the pattern on the prompt shown last and delivers the intent it starts, as the system would. */
    private static void unlock(Activity screen, String pattern) {
        clean.gesturelock.GestureLockTest.draw(pattern);
        idle(Duration.ofSeconds(1));
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getClass().getName(), back.getComponent().getClassName());
        lifecycle(screen).pause().newIntent(back).resume();
        idle(Duration.ofSeconds(1));
    }

    @Test
    public void lockAsksForThePasswordOnReturnAndOnlyTheRightOneOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PreferenceStore(app, "base.pref").putString("lock_password", "2468");
        BrowsingPrefs.getInstance().setApplockApplied(true);
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        browser.findViewById(R.id.menu_button).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_item_settings).performClick();
        idle(Duration.ofSeconds(1));
        Activity settings = LaunchApp.follow(shadowOf(browser).getNextStartedActivity(), 1);
        assertTrue(settings instanceof PbSecuredActivity);

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        unlock(settings, "0125");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // back from the home screen: asked again, and the right password opens it
        lifecycle(settings).pause().stop().restart().start().resume();
        idle(Duration.ofSeconds(1));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != prompt);
        unlock(settings, "2468");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(BrowsingPrefs.getInstance().getLastUnlockTimestamp() > 0);
        assertFalse(settings.isFinishing());
    }
}
