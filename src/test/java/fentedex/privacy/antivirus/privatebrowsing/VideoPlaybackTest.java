package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;

import fentedex.privacy.antivirus.privatebrowsing.javascript.VideoJsBridge;
import fentedex.privacy.antivirus.webview.VideoEnabledWebChromeClient;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job B14: an HTML5 video in fullscreen, its player controls and its touch gestures. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
    private PrivateBrowsingActivity browser;
    private BrowserController controller;
    private ViewGroup player;
    private FrameLayout video;
    private boolean hidden;

    @Before
    public void playFullscreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        // the system brightness: 40 %
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        browser = PrivateBrowsingActivityTest.openFromHome();
        controller = BrowserController.getInstance(browser);
        player = browser.findViewById(R.id.videoLayout);
        // what the WebView hands over when the page's video goes fullscreen
        video = new FrameLayout(browser);
        video.addView(new View(browser));
        controller.getChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden = true;
            }
        });
        ShadowLooper.idleMainLooper();
    }

    private VideoJsBridge page() {
        return controller.getScriptManager().getLoginInterface();
    }

    private String lastScript() {
        return shadowOf(controller.getWebView()).getLastLoadedUrl();
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        player.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    private TextView seekHint() {
        return browser.findViewById(R.id.video_seek_text);
    }

    private boolean shown(int id) {
        return browser.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void fullscreenVideoPlaysInLandscapeAndBackRestoresThePage() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
        assertSame(browser.findViewById(R.id.video_view_base), video.getParent());
        assertTrue(shown(R.id.videoLayout));
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.nonVideoLayout).getVisibility());
        assertTrue(shown(R.id.locker));
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        browser.onBackPressed();
        assertTrue(hidden);
        assertNull(video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, browser.getRequestedOrientation());
        assertTrue(shown(R.id.nonVideoLayout));
        assertFalse(shown(R.id.videoLayout));
        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(browser.isFinishing());
    }

    @Test
    public void aSecondVideoWhileOneIsFullscreenIsToldAtOnceItIsHidden() {
        boolean[] secondHidden = {false};
        controller.getChromeClient().onShowCustomView(new FrameLayout(browser), () -> secondHidden[0] = true);
        ShadowLooper.idleMainLooper();
        assertTrue(secondHidden[0]);
        assertFalse(hidden);
        assertSame(browser.findViewById(R.id.video_view_base), video.getParent());
    }

    @Test
    public void pageScriptCallbacksDrivePlayStateHintAndEnd() throws Exception {
        Object player = field(controller.getChromeClient(), VideoEnabledWebChromeClient.class, "fullscreenHelper");
        page().onPause();
        ShadowLooper.idleMainLooper();
        assertEquals(false, field(player, player.getClass(), "playing"));
        page().onPlay();
        ShadowLooper.idleMainLooper();
        assertEquals(true, field(player, player.getClass(), "playing"));

        // the supportability check the player injected reports back: the gesture hint shows
        page().notifySupportabilityEvent(1);
        assertTrue(shown(R.id.video_seek_hint));

        page().notifyVideoEnd();
        ShadowLooper.idleMainLooper();
        assertTrue(hidden);
        assertTrue(shown(R.id.nonVideoLayout));
    }

    @Test
    public void horizontalSwipeSeeksWithTheHint() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        assertTrue(lastScript().contains("setVideoInfo(video.currentTime, video.duration)"));
        page().setVideoInfo(30, 100);
        touch(MotionEvent.ACTION_MOVE, 250, 205);
        assertTrue(shown(R.id.video_seek_layout));
        assertEquals("Forward 10 s", seekHint().getText().toString());
        touch(MotionEvent.ACTION_UP, 260, 205);
        assertTrue(lastScript().contains("video.currentTime + (12)"));
        assertFalse(shown(R.id.video_seek_layout));
    }

    @Test
    public void verticalSwipeSetsTheWindowBrightness() {
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        page().setVideoInfo(30, 100);
        touch(MotionEvent.ACTION_MOVE, 205, 260);
        assertTrue(shown(R.id.brightness_layout));
        touch(MotionEvent.ACTION_MOVE, 205, 220);
        assertEquals(60, ((ProgressBar) browser.findViewById(R.id.brightness_value)).getProgress());
        assertEquals(0.6f, browser.getWindow().getAttributes().screenBrightness, 0.001f);
        touch(MotionEvent.ACTION_UP, 205, 220);
        assertFalse(shown(R.id.brightness_layout));

        controller.getChromeClient().onHideCustomView();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                browser.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void lockIgnoresGesturesUntilUnlocked() {
        TextView lock = browser.findViewById(R.id.locker);
        lock.performClick();
        assertEquals("Screen locked", lock.getText().toString());
        String before = lastScript();
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        page().setVideoInfo(30, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        assertFalse(shown(R.id.video_seek_layout));
        assertEquals(before, lastScript());

        lock.performClick();
        assertEquals("Screen unlocked", lock.getText().toString());
        // unlocking taps the player for the user, which shows the controls again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(R.id.left_control_panel));
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        page().setVideoInfo(30, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        assertTrue(lastScript().contains("video.currentTime + (20)"));
    }

    @Test
    public void gestureRules() {
        // under 12 dp nothing is picked; then the larger axis decides, and a seek stops at the start
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        page().setVideoInfo(5, 100);
        touch(MotionEvent.ACTION_MOVE, 190, 208);
        assertFalse(shown(R.id.video_seek_layout));
        assertFalse(shown(R.id.brightness_layout));
        touch(MotionEvent.ACTION_MOVE, 140, 180);
        assertFalse(shown(R.id.brightness_layout));
        assertEquals("Rewind 5 s", seekHint().getText().toString());
        touch(MotionEvent.ACTION_UP, 140, 180);
        assertTrue(lastScript().contains("video.currentTime + (-5)"));

        // 15 dp picks a seek, which stays a seek when the finger then turns vertical
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        page().setVideoInfo(30, 100);
        touch(MotionEvent.ACTION_MOVE, 215, 200);
        touch(MotionEvent.ACTION_MOVE, 215, 400);
        assertFalse(shown(R.id.brightness_layout));
        assertEquals("Forward 3 s", seekHint().getText().toString());
        touch(MotionEvent.ACTION_UP, 215, 400);

        // a page without a playable video (duration -1) gives no gesture at all
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        page().setVideoInfo(-1, -1);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        assertFalse(shown(R.id.video_seek_layout));
        touch(MotionEvent.ACTION_UP, 300, 200);
        assertFalse(lastScript().contains("video.currentTime + ("));
    }
}
