package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;

import fentedex.privacy.antivirus.privatebrowsing.search.SearchEngineManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivateBrowsingActivityTest {

    @Before
    public void freshStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
    }

    /** From the launcher: splash, terms accepted, Home, then the home screen's "viruses" tile. */
    static PrivateBrowsingActivity openFromHome() throws Exception {
        Activity home = LaunchApp.acceptTermsAndOpenHome(1);
        home.findViewById(R.id.lay_viruses).performClick();
        return (PrivateBrowsingActivity) LaunchApp.follow(shadowOf(home).getNextStartedActivity(), 3);
    }

    static String loaded(Activity browser) {
        return shadowOf(BrowserController.getInstance(browser).getWebView()).getLastLoadedUrl();
    }

    static void type(Activity browser, String text) {
        TextView input = browser.findViewById(R.id.autoCompleteTextView);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeTileOpensTheBrowserThroughTheAlias() throws Exception {
        PrivateBrowsingActivity browser = openFromHome();
        assertEquals("fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake",
                browser.getIntent().getComponent().getClassName());
        assertEquals("about:blank", loaded(browser));
    }

    @Test
    public void typedAddressAndViewIntentLoadTheirPage() throws Exception {
        PrivateBrowsingActivity browser = openFromHome();
        browser.findViewById(R.id.fake_search_bar_layout).performClick();
        type(browser, "example.com");
        assertEquals("http://example.com/", loaded(browser));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.navigationBar).getVisibility());
        type(browser, "HTTPS:/example.org/a?b=c");
        assertEquals("https://example.org/a?b=c", loaded(browser));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.net/page"));
        Activity viewed = LaunchApp.follow(view, 3);
        assertEquals("https://example.net/page", loaded(viewed));
    }

    @Test
    public void typedWordsAreSearchedWithTheChosenEngine() throws Exception {
        PrivateBrowsingActivity browser = openFromHome();
        type(browser, "cheap flights");
        assertEquals(SearchEngineManager.getCurrentEngine().buildSearchUrl("cheap flights"), loaded(browser));
        assertTrue(loaded(browser).contains("cheap+flights") || loaded(browser).contains("cheap%20flights"));
    }

    @Test
    public void fourthAlertWithinAMinuteIsStopped() throws Exception {
        PrivateBrowsingActivity browser = openFromHome();
        CustomWebChromeClient chrome = BrowserController.getInstance(browser).getChromeClient();
        WebView web = BrowserController.getInstance(browser).getWebView();
        for (int i = 0; i < 3; i++) {
            assertFalse(chrome.onJsAlert(web, "http://flood.test/", "hi", null));
        }
        assertTrue(chrome.onJsAlert(web, "http://flood.test/", "hi", null));
    }

    @Test
    public void marketIntentAndMailtoLinksLeaveForTheirApps() throws Exception {
        PrivateBrowsingActivity browser = openFromHome();
        WebView web = BrowserController.getInstance(browser).getWebView();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example.app"));
        Intent market = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.app", market.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@example.com?subject=Hi"));
        Intent mail = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());

        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/"));
    }
}
