package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import clean.antivirus.LaunchApp;
import clean.antivirus.PrivateBrowserBridge;

import com.ralrilin.framework.base.thread.SharedBackgroundThread;

import com.phone.cleaner.browser.free.app.R;

import fentedex.privacy.antivirus.privatebrowsing.browserutils.BrowserUtilsActivity;
import fentedex.privacy.antivirus.privatebrowsing.browserutils.DefaultBrowserGuideActivity;
import fentedex.privacy.antivirus.privatebrowsing.browserutils.FakeBrowsingActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivateBrowsingSettingsTest {

    @Before
    public void freshStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
    }

    /** Opens the browser's menu and taps one of its rows. */
    private static void tapMenu(PrivateBrowsingActivity browser, int row) {
        browser.findViewById(R.id.menu_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openSettings(PrivateBrowsingActivity browser) throws Exception {
        tapMenu(browser, R.id.menu_item_settings);
        return LaunchApp.follow(shadowOf(browser).getNextStartedActivity(), 1);
    }

    /** Taps a row of the list dialog the screen shows last. */
    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowTextSizeAndCountdownAndSaveTheCountdown() throws Exception {
        Activity settings = openSettings(PrivateBrowsingActivityTest.openFromHome());
        assertTrue(settings instanceof PrivateBrowsingSettingActivity);
        assertEquals("100%", text(settings, R.id.setting_set_text_size_tip));
        assertEquals("1 minutes", text(settings, R.id.setting_clean_all_data_tip));

        settings.findViewById(R.id.setting_clean_all_data_layout).performClick();
        pick(2);
        assertEquals(10, BrowsingPrefs.getInstance().getCleanAllDataCountDownTime());
        assertEquals("10 minutes", text(settings, R.id.setting_clean_all_data_tip));
    }

    @Test
    public void chosenEngineIsUsedByTheNextSearch() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        Activity settings = openSettings(browser);
        settings.findViewById(R.id.setting_search_setting_layout).performClick();
        Activity search = LaunchApp.follow(shadowOf(settings).getNextStartedActivity(), 1);
        search.findViewById(R.id.setting_default_search_engine_layout).performClick();
        pick(5);
        assertEquals("DuckDuckGo", text(search, R.id.setting_default_search_engine_tip));

        PrivateBrowsingActivityTest.type(browser, "cheap flights");
        assertEquals("https://duckduckgo.com/?q=cheap+flights", PrivateBrowsingActivityTest.loaded(browser));
    }

    @Test
    public void newTextSizeIsSavedAndAppliedToThePage() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        Activity settings = openSettings(browser);
        settings.findViewById(R.id.setting_text_size_layout).performClick();
        Activity size = LaunchApp.follow(shadowOf(settings).getNextStartedActivity(), 1);
        SeekBar bar = findSeekBar(size.getWindow().getDecorView());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 7, true);
        assertEquals(120, BrowsingPrefs.getInstance().getWebviewTextZoom());

        // back in the browser
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(browser);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(browser);
        WebSettings web = BrowserController.getInstance(browser).getWebView().getSettings();
        assertEquals(120, web.getTextZoom());
    }

    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SeekBar bar = findSeekBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /** Another browser answers web links by default. */
    private static void otherBrowserIsDefault() {
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.browser";
        other.activityInfo.name = "com.example.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), other);
    }

    @Test
    public void defaultBrowserRowOpensTheFailurePageThenTheGuide() throws Exception {
        otherBrowserIsDefault();
        Activity settings = openSettings(PrivateBrowsingActivityTest.openFromHome());
        settings.findViewById(R.id.setting_default_browser_layout).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("http://static.example/private-browsing/default-setting-failed-v2/"));
        assertEquals(-2147483637, IntentHandler.getLaunchSource(page));
        PackageManager pm = settings.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(settings, FakeBrowsingActivity.class)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(DefaultBrowserGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, BrowsingPrefs.getInstance().getOneMoreStep());
    }

    @Test
    public void defaultBrowsingLinkStartsTheGuide() throws Exception {
        otherBrowserIsDefault();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lbspb://default_browsing"));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        assertEquals(BrowserUtilsActivity.class.getName(), pm.resolveActivity(link, 0).activityInfo.name);
        Activity utils = Robolectric.buildActivity(BrowserUtilsActivity.class, link).create().get();
        assertTrue(utils.isFinishing());
        assertEquals(3, shadowOf(utils).getNextStartedActivity().getIntExtra("extra_from", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DefaultBrowserGuideActivity.class.getName(),
                shadowOf(utils).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noImageAndDesktopModesFromTheMenu() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        PrivateBrowsingActivityTest.type(browser, "example.com");
        WebSettings web = BrowserController.getInstance(browser).getWebView().getSettings();
        String mobileAgent = web.getUserAgentString();

        tapMenu(browser, R.id.menu_item_no_image_mode_layout);
        assertTrue(web.getBlockNetworkImage());
        assertFalse(web.getLoadsImagesAutomatically());
        assertTrue(BrowsingPrefs.getInstance().isNoImageModeEnabled());

        tapMenu(browser, R.id.menu_item_switch_to_desktop_mode_layout);
        assertTrue(web.getUserAgentString().contains("X11"));
        tapMenu(browser, R.id.menu_item_switch_to_desktop_mode_layout);
        assertEquals(mobileAgent, web.getUserAgentString());
    }

    @Test
    public void launcherAliasFollowsTheBrowsingState() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName alias = new ComponentName(app.getPackageName(),
                "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.AvoidLBS");
        // another app of the family offers its private browser: this app's alias goes off at start
        ComponentName other = new ComponentName("com.ralrilin.security", PrivateBrowsingActivity.class.getName());
        shadowOf(pm).addActivityIfNotPresent(other);
        shadowOf(SharedBackgroundThread.getHandler().getLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));

        // once that browser is off, the next start turns the alias on
        pm.setComponentEnabledSetting(other, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        PrivateBrowserBridge.getInstance().initImageLoader((Application) app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
    }
}
