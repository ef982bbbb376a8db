package clean.antivirus.ui.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VirusesActivityTest {

    private static void seedLauncherApp(Context app, String pkg, int flags) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.flags = flags;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info;
        resolve.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    @Test
    public void virusScanShowsTheInstalledUserAppsThenTheSafeResult() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        Context app = RuntimeEnvironment.getApplication();
        seedLauncherApp(app, "com.example.game", 0);
        seedLauncherApp(app, "com.example.chat", 0);
        seedLauncherApp(app, "com.android.camera", ApplicationInfo.FLAG_SYSTEM);
        Activity home = LaunchApp.acceptTermsAndOpenHome(1);
        ListView menu = home.findViewById(R.id.lv_menu);
        Intent started = null;
        for (int i = 0; i < menu.getChildCount() && started == null; i++) {
            menu.getChildAt(i).findViewById(R.id.lay_item).performClick();
            started = shadowOf(home).getNextStartedActivity();
            started = started != null && started.getComponent().getClassName().equals(VirusesActivity.class.getName())
                    ? started : null;
        }
        Activity viruses = LaunchApp.follow(started, 1);
        // the apps are listed by a task on the background pool: wait for its first icon
        for (int i = 0; i < 100 && ((ImageView) viruses.findViewById(R.id.iv_ico0)).getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // the two user apps and this app itself; the system app is left out
        for (int i = 0; i < 5; i++) {
            ImageView icon = viruses.findViewById(new int[]{R.id.iv_ico0, R.id.iv_ico1, R.id.iv_ico2, R.id.iv_ico3,
                    R.id.iv_ico4}[i]);
            if (i < 3) {
                assertNotNull(icon.getDrawable());
            } else {
                assertEquals(View.GONE, icon.getVisibility());
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Safe", ((TextView) viruses.findViewById(R.id.tv_cleanableLen)).getText().toString());
    }
}
