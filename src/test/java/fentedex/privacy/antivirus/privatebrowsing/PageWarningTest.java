package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import clean.antivirus.LaunchApp;
import clean.antivirus.PrivateBrowserBridge;

import com.phone.cleaner.browser.free.app.R;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PageWarningTest {

    @Before
    public void freshStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
    }

    /** The WebView reports the page start and title of the page it was asked to load, as it does on a device. */
    static void pageStarts(PrivateBrowsingActivity browser, String url) throws InterruptedException {
        BrowserController controller = BrowserController.getInstance(browser);
        WebView web = controller.getWebView();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        controller.getChromeClient().onReceivedTitle(web, "Title");
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Typed into the address bar; the WebView keeps the page in its history and reports its start. */
    static void navigate(PrivateBrowsingActivity browser, String url) throws InterruptedException {
        PrivateBrowsingActivityTest.type(browser, url);
        shadowOf(BrowserController.getInstance(browser).getWebView()).pushEntryToHistory(url);
        pageStarts(browser, url);
    }

    @Test
    public void aFlaggedPageIsStoppedAndWarnedOfAndTheButtonsGoBackOrContinue() throws Exception {
        Field hashes = PrivateBrowserBridge.class.getDeclaredField("blockedHashes");
        hashes.setAccessible(true);
        String[] listed = (String[]) hashes.get(PrivateBrowserBridge.instance);
        String[] withTestHost = Arrays.copyOf(listed, listed.length + 1);
        byte[] md5 = MessageDigest.getInstance("MD5").digest("flagged.test".getBytes());
        withTestHost[listed.length] = String.format("%032x", new BigInteger(1, md5));
        hashes.set(PrivateBrowserBridge.instance, withTestHost);
        try {
            PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
            BrowserController controller = BrowserController.getInstance(browser);
            navigate(browser, "http://example.com/");
            assertEquals(1, controller.getSecurityLevel());
            assertEquals(View.GONE, browser.findViewById(R.id.fullpagePlaceholder).getVisibility());

            navigate(browser, "http://www.flagged.test/offer");
            assertEquals(2, controller.getSecurityLevel());
            assertEquals(View.VISIBLE, browser.findViewById(R.id.fullpagePlaceholder).getVisibility());
            assertEquals(browser.getString(R.string.pb_check_malicious),
                    ((TextView) browser.findViewById(R.id.textView_title)).getText().toString());
            assertEquals(1, BrowsingPrefs.getInstance().getInterceptedMaliciousCount());
            browser.findViewById(R.id.btn_back).performClick();
            assertEquals("http://example.com/", controller.getCurrentUrl());

            navigate(browser, "http://www.flagged.test/offer");
            assertEquals(2, BrowsingPrefs.getInstance().getInterceptedMaliciousCount());
            browser.findViewById(R.id.textView_continue).performClick();
            assertEquals(1, shadowOf(controller.getWebView()).getReloadInvocations());
            // the reloaded page is checked again, silently
            pageStarts(browser, "http://www.flagged.test/offer");
            assertEquals(2, controller.getSecurityLevel());
            assertEquals(2, BrowsingPrefs.getInstance().getInterceptedMaliciousCount());
        } finally {
            hashes.set(PrivateBrowserBridge.instance, listed);
        }
    }

    static class Handler extends SslErrorHandler {
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    @Test
    public void aCertificateErrorIsWarnedOfAndProceedOrCancelAnswerIt() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        BrowserController controller = BrowserController.getInstance(browser);
        WebView web = controller.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        SslCertificate certificate = new SslCertificate("bad.example", "Unknown CA", "2020-01-01", "2021-01-01");
        PrivateBrowsingActivityTest.type(browser, "https://bad.example/");

        Handler first = new Handler();
        client.onReceivedSslError(web, first, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://bad.example/"));
        assertEquals(View.VISIBLE, browser.findViewById(R.id.fullpagePlaceholder).getVisibility());
        assertEquals(2, controller.getSecurityState());
        browser.findViewById(R.id.textView_continue).performClick();
        assertEquals("proceed", first.answer);

        Handler second = new Handler();
        client.onReceivedSslError(web, second, new SslError(SslError.SSL_EXPIRED, certificate, "https://bad.example/"));
        browser.findViewById(R.id.btn_back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("cancel", second.answer);
        // no page to go back to: the browser returns to its landing page
        assertEquals("about:blank", PrivateBrowsingActivityTest.loaded(browser));
    }

    @Test
    public void backOnAWarningGoesBackAndClosesIt() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        WebView web = BrowserController.getInstance(browser).getWebView();
        navigate(browser, "http://example.com/");
        navigate(browser, "http://example.org/");
        Handler handler = new Handler();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("bad.example", "Unknown CA", "2020-01-01", "2021-01-01"), "https://bad.example/"));
        browser.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("cancel", handler.answer);
        assertEquals("http://example.com/", web.getUrl());
        assertEquals(View.GONE, browser.findViewById(R.id.fullpagePlaceholder).getVisibility());
    }
}
