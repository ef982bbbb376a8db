package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;

import fentedex.privacy.antivirus.privatebrowsing.javascript.LoginFormJsInterface;
import fentedex.privacy.antivirus.privatebrowsing.password.PrivateBrowsingDatabase;
import fentedex.privacy.antivirus.privatebrowsing.password.UsernamePasswordManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/** Job B21: a login form on a page, the offer to save its password, and the fill on a later visit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SavedPasswordTest.PageWebView.class)
public class SavedPasswordTest {
    static final String PAGE = "https://m.facebook.test/login";
    static final String SITE = "https://m.facebook.test";

    /** As a device's WebView: a javascript: URL runs a script in the page shown, whose address stays. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) {
                scripts.add(url);
            } else {
                super.loadUrl(url);
            }
        }
    }

    private PrivateBrowsingActivity browser;

    @Before
    public void freshStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        PageWebView.scripts.clear();
    }

    private void open() throws Exception {
        browser = PrivateBrowsingActivityTest.openFromHome();
        // the browser's tasks run in turn on the main thread, so a step is over once the looper is idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private LoginFormJsInterface page() {
        WebView web = BrowserController.getInstance(browser).getWebView();
        return (LoginFormJsInterface) shadowOf(web).getJavascriptInterface("LoginFormJsInterface");
    }

    /** Opens the login page and signs in on it as its script reports; returns the dropdown with what it brings. */
    private ViewGroup signIn(String user, String pass) {
        PrivateBrowsingActivityTest.type(browser, PAGE);
        page().onLoginFormDetected(PAGE);
        page().onLoginButtonClicked(PAGE, user, pass);
        ShadowLooper.idleMainLooper();
        return browser.findViewById(R.id.navigationBarDropdown);
    }

    private static PrivateBrowsingDatabase db() {
        return PrivateBrowsingDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The label of the prompt's save button, or null when no prompt shows. */
    private static String button(ViewGroup dropdown) {
        return dropdown.getVisibility() == View.VISIBLE ? ((TextView) dropdown.findViewById(R.id.ok)).getText().toString() : null;
    }

    /** A week and a day goes by since the site's last "not now". */
    private static void weekPasses() {
        String file = RuntimeEnvironment.getApplication().getDatabasePath("privatebrowsing_webview.db").getPath();
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READWRITE);
        sql.execSQL("UPDATE ignore_host_counter SET last_ignore_time = last_ignore_time - ?", new Object[]{TimeUnit.DAYS.toMillis(8)});
        sql.close();
    }

    @Test
    public void loginOnAFormPageOffersToSaveAndSaveStoresThePasswordEncrypted() throws Exception {
        open();
        PrivateBrowsingActivityTest.type(browser, PAGE);
        WebView web = BrowserController.getInstance(browser).getWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(PageWebView.scripts.get(PageWebView.scripts.size() - 1).contains("LoginFormJsInterface.onLoginFormDetected(url)"));

        ViewGroup dropdown = signIn("alice", "s3cret");
        assertEquals("Save", button(dropdown));
        assertEquals("Save the password for this site?", ((TextView) dropdown.findViewById(R.id.title)).getText().toString());
        dropdown.findViewById(R.id.ok).performClick();
        assertEquals(View.GONE, dropdown.getVisibility());

        String[] row = db().getUsernamePassword(SITE);
        assertEquals("alice", row[0]);
        assertFalse(row[1].contains("s3cret"));
        assertArrayEquals(new String[]{"alice", "s3cret"}, UsernamePasswordManager.getInstance().loadCredentials(SITE));
    }

    @Test
    public void neverForThisSiteIgnoresTheHostAndNoPromptComesAgain() throws Exception {
        open();
        ViewGroup dropdown = signIn("alice", "s3cret");
        dropdown.findViewById(R.id.menu).performClick();
        dropdown.findViewById(R.id.ignore).performClick();
        assertTrue(db().isIgnoredHost(SITE));

        assertNull(button(signIn("alice", "s3cret")));
        weekPasses();
        assertNull(button(signIn("alice", "s3cret")));
        assertNull(db().getUsernamePassword(SITE));
    }

    @Test
    public void aLaterVisitFillsTheSavedUserNameAndPasswordIntoThePage() throws Exception {
        open();
        signIn("alice", "p\"w'd").findViewById(R.id.ok).performClick();
        PrivateBrowsingActivityTest.type(browser, "about:blank");

        PrivateBrowsingActivityTest.type(browser, PAGE);
        PageWebView.scripts.clear();
        page().onLoginFormDetected(PAGE);
        ShadowLooper.idleMainLooper();
        // no app-lock password is set, so the unlock flow comes straight back to the browser
        Intent back = shadowOf(browser).getNextStartedActivity();
        assertEquals(PrivateBrowsingActivity.class.getName(),
                browser.getPackageManager().resolveActivity(back, 0).activityInfo.targetActivity);
        assertTrue(PageWebView.scripts.isEmpty());
        browser.onNewIntent(back);

        assertEquals(3, PageWebView.scripts.size());
        assertTrue(PageWebView.scripts.get(0).contains("usernameInput.value = \"alice\";"));
        assertTrue(PageWebView.scripts.get(1).contains("passwordInput.value = \"p\\\"w'd\";"));
        assertTrue(PageWebView.scripts.get(2).contains("lb_private_browsing_global_submit_button.click()"));
    }

    @Test
    public void notNowRestsThePromptAWeekAndThreeOfThemEndIt() throws Exception {
        open();
        for (int times = 1; times <= 3; times++) {
            signIn("alice", "s3cret").findViewById(R.id.cancel).performClick();
            assertEquals(times, db().getIgnoreTimes(SITE));
            assertNull(button(signIn("alice", "s3cret")));
            weekPasses();
        }
        assertNull(button(signIn("alice", "s3cret")));
        assertFalse(db().isIgnoredHost(SITE));
    }

    @Test
    public void aSavedSiteIsOfferedAnUpdateOnlyWhenItsPasswordChanges() throws Exception {
        open();
        signIn("alice", "s3cret").findViewById(R.id.ok).performClick();
        assertNull(button(signIn("alice", "s3cret")));

        ViewGroup dropdown = signIn("alice", "n3w");
        assertEquals("Update", button(dropdown));
        dropdown.findViewById(R.id.ok).performClick();
        assertArrayEquals(new String[]{"alice", "n3w"}, UsernamePasswordManager.getInstance().loadCredentials(SITE));
    }

    @Test
    public void credentialsRoundTripThroughTheDatabaseOneRowPerSite() {
        UsernamePasswordManager passwords = UsernamePasswordManager.getInstance();
        String longest = new String(new char[122]).replace('\0', 'é'); // 244 UTF-8 bytes: one RSA block holds 245
        assertTrue(passwords.saveCredentials(SITE, "alice", "first"));
        assertTrue(passwords.saveCredentials(SITE, "bob", longest));
        assertTrue(passwords.saveCredentials("https://other.test", "carol", "x"));
        assertFalse(passwords.saveCredentials(SITE, "dave", longest + "é"));

        assertArrayEquals(new String[]{"bob", longest}, passwords.loadCredentials(SITE));
        assertArrayEquals(new String[]{"carol", "x"}, passwords.loadCredentials("https://other.test"));
        assertNull(passwords.loadCredentials("https://none.test"));
        assertTrue(passwords.removeCredentials(SITE));
        assertNull(passwords.loadCredentials(SITE));
    }
}
