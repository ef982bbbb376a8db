package clean.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android would: the Application from the manifest, then the launcher activity, with its
 * looper and clock run on so the delayed steps happen; prints what the screen shows and writes a PNG of it.
 * Run with `mvn -q test -Dtest=LaunchApp` (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(LaunchApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName() + " package " + app.getPackageName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = follow(launch, 5);
        print(shown.getWindow().getDecorView(), "");
        screenshot(shown, new File("target/screenshots/launch.png"));
    }

    /** Starts the activity of the intent, runs the clock on, and follows each activity it starts in turn. */
    public static Activity follow(Intent intent, int seconds) throws ClassNotFoundException {
        Activity current = null;
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        while (intent != null) {
            // an implicit intent goes where the system resolves it; an activity-alias runs its target
            ResolveInfo resolved = packages.resolveActivity(intent, 0);
            if (resolved == null) {
                break;
            }
            intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            String target = resolved.activityInfo.targetActivity != null
                    ? resolved.activityInfo.targetActivity : resolved.activityInfo.name;
            System.out.println("activity: " + intent.getComponent().getClassName());
            Class<? extends Activity> cls = Class.forName(target).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            intent = shadowOf(current).getNextStartedActivity();
        }
        return current;
    }

    /**
     * Robolectric keeps one class loader for all tests, so the app's static state outlives a test; this sets
     * what a new process starts with.
     */
    public static void freshProcess() {
        try {
            setStatic("clean.antivirus.ui.base.AppInitializer", "enabled", true);
            setStatic("clean.antivirus.ui.base.AppInitializer", "ready", true);
            setStatic("clean.antivirus.ui.base.PrefManager", "instance", null);
            setStatic("clean.antivirus.view.notification.ToolNotifier", "ramUsage", 0);
            setStatic("clean.antivirus.view.notification.JunkTipNotifier", "lastShowTime", 0L);
            setStatic("clean.antivirus.view.notification.JunkTipNotifier", "lastCancelTime", 0L);
            ((java.util.List<?>) Class.forName("clean.antivirus.view.dialog.ApkInstallReminder").getField("apkPaths").get(null)).clear();
            setStatic("dao.DaoManager", "instance", null);
            setStatic("clean.antivirus.service.BatteryReceiver", "isPowerConnected", false);
            setStatic("clean.antivirus.ui.base.RuntimeConfig", "extraPath", null);
            Class.forName("clean.antivirus.service.StorageService$JunkCache").getField("lastScanTime")
                    .set(Class.forName("clean.antivirus.service.StorageService").getField("junkCache").get(null), 0L);
            // the browser's controller keeps the application of the first start; a new process gets this one
            Object browsing = Class.forName("com.ralrilin.security.privatebrowsing.PrivateBrowsingController")
                    .getMethod("getInstance").invoke(null);
            browsing.getClass().getMethod("attach", android.app.Application.class)
                    .invoke(browsing, RuntimeEnvironment.getApplication());
            // the private browser's download records: one database helper per process
            Object downloads = Class.forName("fentedex.privacy.antivirus.privatebrowsing.database.DownloadDatabase")
                    .getMethod("getInstance").invoke(null);
            ((android.database.sqlite.SQLiteOpenHelper) downloads).getWritableDatabase().delete("general", null, null);
            Object bridge = Class.forName("clean.antivirus.PrivateBrowserBridge").getField("instance").get(null);
            if (bridge != null) {
                java.lang.reflect.Field cache = bridge.getClass().getDeclaredField("cache");
                cache.setAccessible(true);
                ((java.util.Map<?, ?>) cache.get(bridge)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(String cls, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Creates and starts each service that was asked to start, in turn, as the system would. */
    public static void runStartedServices() {
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty() || indent.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static void screenshot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getPath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
