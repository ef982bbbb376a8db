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

    /** From the launcher: the splash, its terms accepted with "Start", then the Home screen it opens. */
    public static Activity acceptTermsAndOpenHome(int seconds) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 3);
        splash.findViewById(com.phone.cleaner.browser.free.app.R.id.lay_start).performClick();
        return follow(shadowOf(splash).getNextStartedActivity(), seconds);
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
            // an earlier test's storage scan is stopped and its pool threads waited for, so it neither
            // blocks the next scan nor adds its files to the shared totals
            java.lang.reflect.Field scan = Class.forName("clean.antivirus.service.StorageService").getDeclaredField("runningTask");
            scan.setAccessible(true);
            if (scan.get(null) != null) {
                ((android.os.AsyncTask<?, ?, ?>) scan.get(null)).cancel(true);
                scan.set(null, null);
            }
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
            for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
                Thread.sleep(25);
            }
            setStatic("clean.antivirus.ui.base.AppInitializer", "enabled", true);
            setStatic("clean.antivirus.ui.base.AppInitializer", "ready", true);
            setStatic("clean.antivirus.ui.base.PrefManager", "instance", null);
            setStatic("clean.antivirus.scan.IconCache", "instance", null);
            setStatic("clean.antivirus.view.notification.ToolNotifier", "ramUsage", 0);
            setStatic("clean.antivirus.view.notification.JunkTipNotifier", "lastShowTime", 0L);
            setStatic("clean.antivirus.view.notification.JunkTipNotifier", "lastCancelTime", 0L);
            ((java.util.List<?>) Class.forName("clean.antivirus.view.dialog.ApkInstallReminder").getField("apkPaths").get(null)).clear();
            setStatic("dao.DaoManager", "instance", null);
            setStatic("clean.antivirus.service.BatteryReceiver", "isPowerConnected", false);
            setStatic("clean.antivirus.ui.base.RuntimeConfig", "extraPath", null);
            setStatic("clean.antivirus.ui.booster.DeepBoostActivity", "lastBoostTime", 0L);
            setStatic("clean.antivirus.view.dialog.DeepBoostWindow", "isShowing", false);
            setStatic("clean.antivirus.service.assist.KillAccessibilityService", "killInProgress", false);
            setStatic("clean.antivirus.model.PackageLists", "protectedPackages", new java.util.HashSet<String>());
            setStatic("clean.antivirus.model.PackageLists", "unprotectedPackages", new java.util.HashSet<String>());
            setStatic("clean.antivirus.ui.booster.JunkActivity", "lastCleanTime", 0L);
            setStatic("clean.antivirus.ui.booster.JunkActivity", "junkFound", 0L);
            setStatic("clean.antivirus.ui.booster.RamActivity", "lastRamTime", 0L);
            setStatic("clean.antivirus.ui.booster.CpuCoolActivity", "lastCoolTime", 0L);
            setStatic("clean.antivirus.ui.booster.DeepBoostActivity", "recentlyBoosted", false);
            setStatic("fentedex.privacy.antivirus.applock.protect.bookmark.BookmarkQueryHandler", "sEnabled", true);
            setStatic("fentedex.privacy.antivirus.applock.protect.bookmark.BookmarkQueryHandler", "sClientAcquired", false);
            Object observer = Class.forName("com.ralrilin.util.AppForegroundObserver").getMethod("getInstance").invoke(null);
            setField(observer, "startedCount", new java.util.concurrent.atomic.AtomicInteger());
            setField(observer, "isForeground", new java.util.concurrent.atomic.AtomicBoolean(true));
            setStatic("com.ralrilin.process.ProcessChecker", "providerProcess", null);
            setStatic("com.ralrilin.util.serviceconfig.ConfigClient", "instance", null);
            setStatic("com.ralrilin.util.serviceconfig.ConfigWriter$PrefsCache", "cache", new java.util.HashMap<>());
            setField(Class.forName("com.ralrilin.util.serviceconfig.ConfigStore").getMethod("getInstance").invoke(null),
                    "cache", new java.util.HashMap<>());
            Class.forName("clean.antivirus.service.StorageService$JunkCache").getField("lastScanTime")
                    .set(Class.forName("clean.antivirus.service.StorageService").getField("junkCache").get(null), 0L);
            Object sessions = Class.forName("fentedex.privacy.antivirus.session.SessionManager").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field references = sessions.getClass().getDeclaredField("references");
            references.setAccessible(true);
            references.set(sessions, 0);
            setStatic("fentedex.privacy.antivirus.launcher.AppLauncher", "unlocked", false);
            java.lang.reflect.Constructor<?> lock = Class.forName("fentedex.privacy.antivirus.privatebrowsing.lockscreen.LockScreenManager").getDeclaredConstructor();
            lock.setAccessible(true);
            setStatic("fentedex.privacy.antivirus.privatebrowsing.lockscreen.LockScreenManager$SingletonHolder", "instance", lock.newInstance());
            setStatic("fentedex.privacy.antivirus.privatebrowsing.lockscreen.LockScreenManager$SingletonHolder", "initialized", false);
            Object browsing = Class.forName("com.ralrilin.security.privatebrowsing.PrivateBrowsingController").getMethod("getInstance").invoke(null);
            Object compat = browsing.getClass().getMethod("getDeviceCompat").invoke(browsing);
            if (compat != null) {
                java.lang.reflect.Field closer = compat.getClass().getDeclaredField("activeBroCloser");
                closer.setAccessible(true);
                closer.set(compat, null);
            }
            Object bridge = Class.forName("clean.antivirus.PrivateBrowserBridge").getField("instance").get(null);
            if (bridge != null) {
                java.lang.reflect.Field cache = bridge.getClass().getDeclaredField("cache");
                cache.setAccessible(true);
                ((java.util.Map<?, ?>) cache.get(bridge)).clear();
            }
            // the device installs its key store provider in every process
            standin.keystore.AndroidKeyStoreProvider.install();
            // the saved-password database is this process's application's (its first caller names the context)
            setStatic("fentedex.privacy.antivirus.privatebrowsing.password.PrivateBrowsingDatabase", "instance", null);
            Class.forName("fentedex.privacy.antivirus.privatebrowsing.password.PrivateBrowsingDatabase")
                    .getMethod("getInstance", Context.class).invoke(null, RuntimeEnvironment.getApplication());
            // the browser library keeps the first test's application (and so its files directory)
            browsing.getClass().getMethod("attach", android.app.Application.class)
                    .invoke(browsing, RuntimeEnvironment.getApplication());
            // the private browser's download records: one database helper per process
            Object downloads = Class.forName("fentedex.privacy.antivirus.privatebrowsing.database.DownloadDatabase")
                    .getMethod("getInstance").invoke(null);
            ((android.database.sqlite.SQLiteOpenHelper) downloads).getWritableDatabase().delete("general", null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setStatic(String cls, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void setField(Object target, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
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
