package clean.antivirus.ui.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import clean.antivirus.LaunchApp;
import clean.antivirus.util.SizeFormatter;

import com.phone.cleaner.browser.free.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JunkActivityTest.ProcessMemory.class, JunkActivityTest.CacheTrim.class})
public class JunkActivityTest {

    /** The platform's PSS figure for a process, which Robolectric leaves at nothing: 40 kB each. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 40;
            return new Debug.MemoryInfo[] {info};
        }
    }

    /** The system answers a cache trim request, as it does on a device; Robolectric never calls back. */
    @Implements(ApplicationPackageManager.class)
    public static class CacheTrim extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            try {
                observer.onRemoveCompleted(null, true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void setDevice() {
        LaunchApp.freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void junkIsListedTheSelectedCleanedAndTheFreedSizeShown() throws Exception {
        File cache = write("Android/data/com.example.notes/cache/c.bin", 20000);
        File log = write("Download/logs.txt", 6000);
        File temp = write("tmp/t.bin", 7000).getParentFile();
        File thumbs = write("DCIM/.thumbnails/a.jpg", 9000).getParentFile();
        File apk = write("Download/notes.apk", 12000);
        File residual = write("UCDownloads/video/v.bin", 30000).getParentFile().getParentFile();
        File kept = write("Download/photo.jpg", 50000);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo notes = app("com.example.notes");
        PackageStats stats = new PackageStats("com.example.notes");
        stats.cacheSize = 100000;
        packages.addPackage(notes, stats);
        packages.setPackageArchiveInfo(apk.getPath(), notes);
        packages.installPackage(app("com.example.game"));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 4321, null)));
        RuntimeEnvironment.getApplication().getSharedPreferences("base.pref", 0).edit().putInt("ratecount", 4).commit();
        // the app's own external cache folder is an empty "cache" too: 4096 bytes, the size of a folder
        RuntimeEnvironment.getApplication().getExternalCacheDir();

        Activity junk = scanJunk(openHome());
        ListView list = junk.findViewById(R.id.lv);
        for (String group : new String[] {"Junk(", "Cache(", "Thumb(", "Log(", "Temp(", "App cache(", "RAM", "Obsolete"}) {
            tap(list, group, R.id.lay_box);
        }
        assertEquals(Arrays.asList("Junk(6) 78.3KB", "Cache(3) 56.8KB", "UCDownloads 33.3KB", "cache 19.5KB",
                "cache 4.0KB", "Thumb(1) 8.8KB", ".thumbnails 8.8KB", "Log(1) 5.9KB", "logs.txt 5.9KB", "Temp(1) 6.8KB",
                "tmp 6.8KB", "App cache(1) 97.7KB", "com.example.notes 97.7KB", "RAM Boost(1) 40.0KB",
                "com.example.game 40.0KB", "Obsolete apk(1) 11.7KB", "com.example.notes 11.7KB"), rows(list));
        // caches and folders of removed apps are cleaned only when chosen
        tap(list, "UCDownloads", R.id.lay_check);
        junk.findViewById(R.id.lay_to_clean).performClick();
        for (int i = 0; i < 200 && junk.findViewById(R.id.tv_cleanedLenUnit) == null; i++) {
            Thread.sleep(50);
            runClock(1);
        }
        runClock(3);

        for (File gone : new File[] {log, temp, thumbs, apk, residual}) {
            assertFalse(gone.getPath(), gone.exists());
        }
        assertTrue(cache.exists());
        assertTrue(kept.exists());
        assertTrue(ShadowProcess.wasKilled(4321));
        assertTrue(shadowOf(am).isPackageForceStopped("com.example.game"));
        // files (34096 + 6000 + 7000 + 9000 + 12000), app cache 100000, process 40 kB
        String[] freed = SizeFormatter.formatSizeParts(34096 + 6000 + 7000 + 9000 + 12000 + 100000 + 40 * 1024, 1);
        assertEquals(freed[0] + " " + freed[1], text(junk, R.id.tv_cleanedLenUnit));
        assertEquals("Cleaned", text(junk, R.id.tv_cleanedTip));
        assertEquals(0, ((ViewGroup) junk.findViewById(R.id.lay_native_ad)).getChildCount());
        PopupWindow rate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rate.isShowing());
        assertEquals(junk.getString(R.string.rate_at_tip),
                ((TextView) rate.getContentView().findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void withoutStoragePermissionTheScreenAsksAndScansOnceGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity junk = openJunk(openHome());
        assertNull(junk.findViewById(R.id.lv));
        ShadowActivity.PermissionsRequest asked = shadowOf(junk).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        junk.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        runClock(1);
        assertNotNull(junk.findViewById(R.id.lv));
    }

    /** From the launcher: splash, "Start", Home. */
    static Activity openHome() throws Exception {
        return LaunchApp.acceptTermsAndOpenHome(3);
    }

    /** Home's Junk tile, then the clock runs on until the scan is done. */
    public static Activity scanJunk(Activity home) throws Exception {
        Activity junk = openJunk(home);
        for (int i = 0; i < 200 && !text(junk, R.id.tv_to_clean).startsWith("Clean"); i++) {
            Thread.sleep(50);
            runClock(1);
        }
        return junk;
    }

    private static Activity openJunk(Activity home) throws Exception {
        home.findViewById(R.id.lay_junk_clean).performClick();
        return LaunchApp.follow(shadowOf(home).getNextStartedActivity(), 1);
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.lay_box).getVisibility() == View.VISIBLE) {
                rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_info)).getText());
            }
        }
        return rows;
    }

    static void tap(ListView list, String name, int id) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().startsWith(name)) {
                row.findViewById(id).performClick();
                return;
            }
        }
    }

    private static PackageInfo app(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        return info;
    }

    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static File write(String path, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }
}
