package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.WebView;

import clean.antivirus.LaunchApp;

import com.ralrilin.async.AsyncHandlerThread;

import fentedex.privacy.antivirus.privatebrowsing.database.DownloadDatabase;
import fentedex.privacy.antivirus.privatebrowsing.provider.PBDownloadContract;
import fentedex.privacy.antivirus.privatebrowsing.ui.ContextMenuHandler;
import fentedex.privacy.antivirus.privatebrowsing.utils.PBActionRouteActivity;

import com.phone.cleaner.browser.free.app.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserDownloadTest {
    private HttpServer server;
    private String base;
    private final AtomicInteger heads = new AtomicInteger();

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // HEAD answers with the headers only, GET with the body too.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = "0123456789".getBytes();
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".mp4") ? "video/mp4" : "image/png");
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"cat.png\"");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            }
            exchange.close();
            if (head) {
                heads.incrementAndGet();
            }
        });
        server.start();
        base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Runs the main looper until the worker threads have enqueued count downloads. */
    private static DownloadManager.Request awaitRequest(int count) throws InterruptedException {
        ShadowDownloadManager shadow = shadowOf(downloads());
        for (int i = 0; i < 100 && shadow.getRequestCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, shadow.getRequestCount());
        return shadow.getRequest(count - 1);
    }

    private static String header(DownloadManager.Request request, String name) {
        for (Pair<String, String> h : shadowOf(request).getRequestHeaders()) {
            if (h.first.equals(name)) {
                return h.second;
            }
        }
        return null;
    }

    @Test
    public void fileStartedFromAPageIsCheckedEnqueuedAndCompleted() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        BrowserController.getInstance(browser).loadUrl(base + "/files/");
        CookieManager.getInstance().setCookie(base, "session=42");
        WebView web = BrowserController.getInstance(browser).getWebView();
        shadowOf(web).getDownloadListener().onDownloadStart(base + "/files/report.pdf", "TestAgent/1.0",
                "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("report.pdf", ((TextView) card.findViewById(R.id.view2)).getText().toString());
        card.findViewById(R.id.tv_safe_browsing_dialog_continue).performClick();

        DownloadManager.Request request = awaitRequest(1);
        assertEquals(base + "/files/report.pdf", shadowOf(request).getUri().toString());
        assertEquals("TestAgent/1.0", header(request, "User-Agent"));
        assertEquals("session=42", header(request, "Cookie"));
        assertEquals(base + "/files/", header(request, "Referer"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/report.pdf",
                shadowOf(request).getDestination().getPath());
        assertTrue(BrowsingPrefs.getInstance().getDownloadingItemListJson().contains("\"id\":0"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        LaunchApp.runStartedServices();
        for (int i = 0; i < 100 && BrowsingPrefs.getInstance().getDownloadingItemListJson().contains("\"id\":0"); i++) {
            Thread.sleep(50);
        }
        assertFalse(BrowsingPrefs.getInstance().getDownloadingItemListJson().contains("\"id\":0"));
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses an image of the page and taps the given row (0 save, 1 open) of the menu offered. */
    private static ListView longPressImage(PrivateBrowsingActivity browser, String imageUrl, int row) {
        WebView web = BrowserController.getInstance(browser).getWebView();
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl));
        browser.openContextMenu(web);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        int position = menu.getHeaderViewsCount() + row;
        menu.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void longPressOnAnImageOffersSaveAndOpen() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        ListView menu = longPressImage(browser, base + "/img/42", 0);
        assertEquals("Download image", menu.getItemAtPosition(menu.getHeaderViewsCount()));
        assertEquals("Open image", menu.getItemAtPosition(menu.getHeaderViewsCount() + 1));
        // The type and name come from the server's answer to HEAD.
        DownloadManager.Request request = awaitRequest(1);
        assertEquals(base + "/img/42", shadowOf(request).getUri().toString());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/cat.png",
                shadowOf(request).getDestination().getPath());

        longPressImage(browser, base + "/img/42", 1);
        assertEquals(base + "/img/42", PrivateBrowsingActivityTest.loaded(browser));
    }

    @Test
    public void dataImageIsSavedAsAJpegFile() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // What the menu's save row runs for a data: image (the test's cookie store takes no data: URL).
        new ContextMenuHandler.DownloadImageTask(browser, BrowserController.getInstance(browser),
                "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "TestAgent/1.0", null, "about:blank").run();
        ShadowDownloadManager shadow = shadowOf(downloads());
        for (int i = 0; i < 100 && shadow.getCompletedDownloadsCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, shadow.getCompletedDownloadsCount());
        File saved = new File(shadow.getCompletedDownload(0).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg") && saved.length() > 0);
        assertEquals("image/jpeg", shadow.getCompletedDownload(0).getMimeType());
    }

    @Test
    public void aCheckSlowerThanTwoSecondsStillOffersTheDownload() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        Dialog before = ShadowDialog.getLatestDialog();
        WebView web = BrowserController.getInstance(browser).getWebView();
        shadowOf(web).getDownloadListener().onDownloadStart(base + "/files/report.pdf", "TestAgent/1.0",
                "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        // The check's result waits on the main thread while the 2 s timer runs out.
        Thread.sleep(300);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * On the given network, the page's script reports the video it plays; once the probe offers
     * it, the video goes fullscreen.
     */
    private BrowserController fullscreenVideo(PrivateBrowsingActivity browser, int network) throws Exception {
        shadowOf((ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, true));
        BrowserController controller = BrowserController.getInstance(browser);
        controller.getScriptManager().getLoginInterface().canPlay(base + "/cats", "Cat video", base + "/v/clip.mp4");
        for (int i = 0; i < 100 && !controller.getDownloadTracker().isActive(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.getChromeClient().onShowCustomView(new FrameLayout(browser), () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The fullscreen player's download button starts the video: on Wi-Fi at once, off Wi-Fi
     * through the size warning's Download. Returns the enqueued request.
     */
    private DownloadManager.Request downloadVideo(PrivateBrowsingActivity browser, int network) throws Exception {
        fullscreenVideo(browser, network);
        browser.findViewById(R.id.pb_video_download_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (network != ConnectivityManager.TYPE_WIFI) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(browser.getString(R.string.pb_download_mobile_network_warning_title),
                    ((TextView) dialog.findViewById(R.id.tv_safe_browsing_dialog_title)).getText().toString());
            dialog.findViewById(R.id.tv_safe_browsing_dialog_goback).performClick();
        }
        return awaitRequest(1);
    }

    private static boolean shown(Activity browser, int id) {
        return browser.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playerDownloadButtonComesBackAndASecondTapEnqueuesNothing() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        BrowserController controller = fullscreenVideo(browser, ConnectivityManager.TYPE_WIFI);
        // what the fullscreen getter the player injects reports back
        controller.getScriptManager().getLoginInterface().onFullscreenVideoDetected(base + "/cats", "Cat video", base + "/v/clip.mp4");
        TextView lock = browser.findViewById(R.id.locker);
        lock.performClick();
        assertFalse(shown(browser, R.id.pb_video_download_btn));
        lock.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(browser, R.id.pb_video_download_btn));

        // the controls hide by themselves and come back on a touch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shown(browser, R.id.pb_video_download_btn));
        ViewGroup player = browser.findViewById(R.id.videoLayout);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0);
        player.dispatchTouchEvent(down);
        assertTrue(shown(browser, R.id.pb_video_download_btn));

        browser.findViewById(R.id.pb_video_download_btn).performClick();
        awaitRequest(1);
        shadowOf(Looper.getMainLooper()).idle();
        browser.findViewById(R.id.pb_video_download_btn).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void aVideoCheckAnsweredAfterThePageIsLeftOffersNothing() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        BrowserController controller = BrowserController.getInstance(browser);
        controller.getScriptManager().getLoginInterface().canPlay(base + "/cats", "Cat video", base + "/v/clip.mp4");
        controller.loadUrl(base + "/dogs");
        for (int i = 0; i < 100 && heads.get() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, heads.get());
        shadowOf(AsyncHandlerThread.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.getDownloadTracker().isActive());
        assertFalse(browser.isFinishing());
    }

    private static Cursor videos(Uri uri) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, PBDownloadContract.PROJECTION, null, null, null);
    }

    @Test
    public void videoPlayingOnAPageIsProbedEnqueuedAndListed() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        // A video downloaded earlier is already on the list.
        ContentValues old = new ContentValues();
        old.put("type", 1);
        old.put("dl_url", base + "/old.mp4");
        old.put("desc", "Old video");
        DownloadDatabase.getInstance().getWritableDatabase().insert("general", null, old);

        DownloadManager.Request request = downloadVideo(browser, ConnectivityManager.TYPE_WIFI);
        assertEquals(base + "/v/clip.mp4", shadowOf(request).getUri().toString());
        String path = Environment.getExternalStoragePublicDirectory(PBDownloadContract.VIDEO_DIR).getPath() + "/clip.mp4";
        assertEquals(path, shadowOf(request).getDestination().getPath());

        Cursor all = videos(PBDownloadContract.VIDEO_URI);
        for (int i = 0; i < 100 && all.getCount() < 2; i++) {
            all.close();
            Thread.sleep(50);
            all = videos(PBDownloadContract.VIDEO_URI);
        }
        assertEquals(2, all.getCount());
        long id = -1;
        while (all.moveToNext()) {
            if ("Cat video".equals(all.getString(all.getColumnIndexOrThrow("desc")))) {
                id = all.getLong(0);
            }
        }
        all.close();
        assertTrue(id > 0);
        Cursor one = videos(ContentUris.withAppendedId(PBDownloadContract.VIDEO_URI, id));
        assertEquals(1, one.getCount());
        one.moveToFirst();
        assertEquals(id, one.getLong(0));
        one.close();
    }

    @Test
    public void videoDownloadNotificationOpensTheDownloadList() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        // Off Wi-Fi the size of the video is told first.
        downloadVideo(browser, ConnectivityManager.TYPE_MOBILE);
        for (int i = 0; i < 100 && DownloadDatabase.getInstance().findByDownloadId(0) == null; i++) {
            Thread.sleep(50);
        }
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{0}));
        shadowOf(Looper.getMainLooper()).idle();
        LaunchApp.runStartedServices();
        Intent route = null;
        for (int i = 0; i < 100 && route == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            route = shadowOf((android.app.Application) app).getNextStartedActivity();
        }
        assertEquals(PBActionRouteActivity.class.getName(), route.getComponent().getClassName());
        Activity router = Robolectric.buildActivity(PBActionRouteActivity.class, route).setup().get();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(router).getNextStartedActivity().getAction());
        assertTrue(router.isFinishing());
    }
}
