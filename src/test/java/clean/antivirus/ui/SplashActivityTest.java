package clean.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.H5Activity;

import com.phone.cleaner.browser.free.app.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clean.antivirus.LaunchApp.freshProcess();
    }

    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstStartShowsTermsAndStartStoresAcceptanceAndOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runClock(3);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lay_start).getVisibility());
        assertNull("waits for the user", shadowOf(splash).getNextStartedActivity());
        assertEquals("Version 1.0.20", ((TextView) splash.findViewById(R.id.tv_ver_tip)).getText().toString());

        splash.findViewById(R.id.lay_start).performClick();
        assertEquals(1, PrefManager.instance.getInt("agree_term_of_use"));
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals("clean.antivirus.bg.ServiceP7", service.getComponent().getClassName());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void laterStartOpensHomeByItself() {
        SplashActivity accepted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        accepted.findViewById(R.id.lay_start).performClick();
        shadowOf(accepted).clearNextStartedActivities();
        clean.antivirus.LaunchApp.freshProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.lay_start).getVisibility());
        runClock(2);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void pauseAndResumeDuringTheDelayOpensHomeOnce() {
        SplashActivity accepted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        accepted.findViewById(R.id.lay_start).performClick();
        shadowOf(accepted).clearNextStartedActivities();
        clean.antivirus.LaunchApp.freshProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().resume().get();
        Intent home = null;
        for (int i = 0; i < 50 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            home = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        runClock(2);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void policyAndTermsLinksOpenTheirPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_privacy_policy).performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        splash.findViewById(R.id.tv_terms_of_use).performClick();
        Intent terms = shadowOf(splash).getNextStartedActivity();
        assertEquals("file:///android_asset/policy.htm", policy.getStringExtra("URL"));
        assertEquals("Privacy Policy", policy.getStringExtra("TITLE"));
        assertEquals("file:///android_asset/use.htm", terms.getStringExtra("URL"));
        assertEquals("Terms of Use", terms.getStringExtra("TITLE"));

        Activity page = Robolectric.buildActivity(H5Activity.class, terms).setup().get();
        assertEquals("Terms of Use", ((TextView) page.findViewById(R.id.tv_header_title)).getText().toString());
        android.webkit.WebView web = findWebView(page.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals("file:///android_asset/use.htm", shadowOf(web).getLastLoadedUrl());
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
