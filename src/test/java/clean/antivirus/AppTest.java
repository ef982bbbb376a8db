package clean.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import clean.antivirus.ui.SplashActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.ProcessUtils;

import com.mopub.common.MoPub;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrilin.framework.base.thread.SharedBackgroundThread;
import com.ralrilin.global.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startInitialisesTheMainProcessAndTheFirstScreenItsPrefsAndDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, App.appContext);
        assertTrue(ProcessUtils.isMainProcess());
        assertSame(app, AppContext.getContext());
        assertTrue(MoPub.isSdkInitialized());
        // the image loader is set up 300 ms later on the shared background thread
        shadowOf(SharedBackgroundThread.getHandler().getLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(ImageLoader.getInstance().isInited());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        Robolectric.buildActivity(SplashActivity.class).setup();
        String id = PrefManager.instance.getString("uuxd");
        assertTrue(id != null && !id.isEmpty());
        try (BufferedReader stored = new BufferedReader(
                new FileReader(new File(Environment.getExternalStorageDirectory(), ".ud.")))) {
            assertEquals(id, stored.readLine());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
