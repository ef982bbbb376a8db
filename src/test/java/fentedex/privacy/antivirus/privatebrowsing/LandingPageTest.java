package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;
import com.sun.net.httpserver.HttpServer;

import fentedex.privacy.antivirus.privatebrowsing.config.ConfigLoader;
import fentedex.privacy.antivirus.privatebrowsing.event.ItemListHolder;
import fentedex.privacy.antivirus.privatebrowsing.landing.LinkData;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    static final String BUILT_IN = "[Google, Facebook, YouTube, News, Yahoo, Amazon, eBay, Twitter]";

    @Before
    public void freshStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
    }

    /** The titles of the bricks the landing page shows, once the config thread has delivered them. */
    static List<String> bricks(Activity browser) throws InterruptedException {
        ViewGroup grid = browser.findViewById(R.id.bricks_view);
        for (int i = 0; i < 100 && (grid == null || grid.getChildCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            grid = browser.findViewById(R.id.bricks_view);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return titles;
    }

    @Test
    public void blankPageShowsTheBuiltInBricksAndABrickLoadsItsLink() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.stage).getVisibility());
        assertEquals(BUILT_IN, bricks(browser).toString());

        ((ViewGroup) browser.findViewById(R.id.bricks_view)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://m.youtube.com", PrivateBrowsingActivityTest.loaded(browser));
        assertEquals(View.GONE, browser.findViewById(R.id.stage).getVisibility());
    }

    @Test
    public void homeSiteConfigServedOnLoopbackGivesTheBricksOfTheNextVisit() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        final byte[] body = "{\"sites\":[{\"id\":31,\"title\":\"Local\",\"link\":\"http://127.0.0.1/local\"}]}"
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/homesite.json", exchange -> {
            // later syncs answer slowly, so the next visit reads the file the first one wrote
            if (requests.incrementAndGet() > 1) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lbpb_homepage_site_url_config",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/homesite.json").commit();
            PrivateBrowsingActivityTest.openFromHome();
            File cached = new File(app.getFilesDir(), "cmpb_homesite.json");
            for (int i = 0; i < 100 && cached.length() == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(1, requests.get());

            // the next visit: the launcher now leads straight to Home
            Activity home = LaunchApp.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 3);
            home.findViewById(R.id.lay_viruses).performClick();
            Activity next = LaunchApp.follow(shadowOf(home).getNextStartedActivity(), 3);
            assertEquals("[Local]", bricks(next).toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aCopiedLinkIsOfferedOnTheLandingPageAndOpensWhenTapped() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        bricks(browser);
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "not a link"));
        ShadowLooper.idleMainLooper();
        assertEquals(null, browser.findViewById(R.id.copyLinkDialog));

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://copied.example/page"));
        ShadowLooper.idleMainLooper();
        View prompt = browser.findViewById(R.id.copyLinkDialog);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("https://copied.example/page", ((TextView) prompt.findViewById(R.id.linkText)).getText().toString());
        prompt.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://copied.example/page", PrivateBrowsingActivityTest.loaded(browser));
    }

    /** Receives the loader's result on the browser's bus. */
    public static class Results {
        final BlockingQueue<ItemListHolder> queue = new LinkedBlockingQueue<>();

        public void onEvent(ItemListHolder holder) {
            queue.add(holder);
        }
    }

    /** Writes the cloud config file, runs the loader and returns the titles it delivers. */
    static String load(BrowserController controller, Results results, String json) throws Exception {
        try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "cmpb_homesite.json"))) {
            out.write(json);
        }
        new ConfigLoader().loadConfigAsync(controller);
        List<String> titles = new ArrayList<>();
        for (LinkData item : results.queue.poll(5, TimeUnit.SECONDS).items) {
            titles.add(item.label);
        }
        return titles.toString();
    }

    static String when(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void configIsUsedOnlyWithinItsDateWindowAndBricksWithinTheirs() throws Exception {
        BrowserController controller = BrowserController.getInstance(PrivateBrowsingActivityTest.openFromHome());
        Results results = new Results();
        controller.getEventBus().register(results);
        long day = 24 * 3600 * 1000L;
        String sites = ",\"sites\":[{\"id\":31,\"title\":\"Local\"}]}";
        assertEquals("[Local]", load(controller, results, "{\"offer_date\":\"" + when(-day)
                + "\",\"expire_date\":\"" + when(day) + "\"" + sites));
        assertTrue(load(controller, results, "{\"expire_date\":\"" + when(-day) + "\"" + sites).startsWith("[Google,"));
        assertTrue(load(controller, results, "{\"offer_date\":\"" + when(day) + "\"" + sites).startsWith("[Google,"));
        assertTrue(load(controller, results, "{\"expire_date\":\"next week\"" + sites).startsWith("[Google,"));
        assertEquals("[Current]", load(controller, results, "{\"sites\":[{\"id\":31,\"title\":\"Old\",\"expire_date\":\""
                + when(-day) + "\"},{\"id\":32,\"title\":\"Current\",\"expire_date\":\"" + when(day) + "\"}]}"));
    }

    @Test
    public void configWithoutSitesOrIdsFallsBackAndMenuEntriesMakeNoBrick() throws Exception {
        BrowserController controller = BrowserController.getInstance(PrivateBrowsingActivityTest.openFromHome());
        Results results = new Results();
        controller.getEventBus().register(results);
        assertEquals("[Local]", load(controller, results, "{\"sites\":[{\"id\":0,\"title\":\"<MENU>\"},{\"id\":31,\"title\":\"Local\"}]}"));
        assertTrue(load(controller, results, "{\"sites\":[{\"id\":31},{\"title\":\"No id\"}]}").startsWith("[Google,"));
        assertTrue(load(controller, results, "{\"bricks\":[]}").startsWith("[Google,"));
        assertTrue(load(controller, results, "not json").startsWith("[Google,"));
    }
}
