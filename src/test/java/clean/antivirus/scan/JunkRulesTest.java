package clean.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import clean.antivirus.LaunchApp;
import clean.antivirus.model.FileList;
import clean.antivirus.model.FileNode;
import clean.antivirus.task.CleanAllTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** What the junk scan counts as junk, in which group, and what it selects for cleaning by itself. */
@RunWith(RobolectricTestRunner.class)
public class JunkRulesTest {

    @Test
    public void filesAreSortedIntoGroupsByTheirWholeNameTheSignatureTableAndTheirPackage() throws Exception {
        LaunchApp.freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        AppInitializer.initPrefs(app);
        AppInitializer.initApp(app);
        File root = Environment.getExternalStorageDirectory();
        // whole names only, compared in lower case
        write(root, "Music/Cache/a.bin", 5000);
        write(root, "Pictures/thumbnails/t.bin", 5000);
        write(root, "logs/l.bin", 5000);
        write(root, "Movies/temp/m.bin", 5000);
        write(root, "Download/app.log", 5000);
        write(root, "Download/x.tmp", 5000);
        // a file of 4096 bytes or less is never junk
        write(root, "Download/logs_v1.txt", 100);
        // an empty folder below the first level; an empty folder at the top is left alone
        new File(root, "Old/empty").mkdirs();
        new File(root, "Vacant").mkdirs();
        // the signature table matches the path from the storage root
        write(root, "GDTDOWNLOAD/ad.bin", 5000);
        write(root, "MIUI/debug_log/d.bin", 5000);
        write(root, "Download/UCDownloads/u.bin", 5000);
        // an APK of an installed app is selected, one of a removed app or an unreadable one is not
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(app("com.example.kept"));
        packages.setPackageArchiveInfo(write(root, "Download/kept.apk", 5000).getPath(), app("com.example.kept"));
        packages.setPackageArchiveInfo(write(root, "Download/gone.apk", 5000).getPath(), app("com.example.gone"));
        write(root, "Download/broken.apk", 5000);

        JunkReport report = new JunkReport(app, new FileList());
        CleanAllTask scan = new CleanAllTask(app, report);
        ProgressTask.executeTask(scan);
        for (int i = 0; i < 200 && !scan.cancelled; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Cache"), names(report.cacheItem));
        assertEquals(Arrays.asList("thumbnails"), names(report.thumbItem));
        assertEquals(Arrays.asList("debug_log", "logs"), names(report.logItem));
        assertEquals(Arrays.asList("temp"), names(report.tempItem));
        assertEquals(Arrays.asList("empty"), names(report.emptyItem));
        assertEquals(Arrays.asList("GDTDOWNLOAD"), names(report.adItem));
        assertEquals(Arrays.asList("broken.apk", "com.example.gone", "com.example.kept"), names(report.obsoleteApkItem));
        // caches wait for the user; logs, thumbnails, temp, ads, empty folders and installed APKs are chosen
        assertEquals(Arrays.asList(0), modes(report.cacheItem));
        assertEquals(Arrays.asList(1, 1), modes(report.logItem));
        assertEquals(Arrays.asList(1), modes(report.adItem));
        assertEquals(Arrays.asList(1), modes(report.emptyItem));
        assertEquals(Arrays.asList(0, 0, 1), modes(report.obsoleteApkItem));
    }

    private static List<String> names(FileNode group) {
        List<String> names = new ArrayList<>();
        for (FileNode node : group.getChildren()) {
            names.add(node.getPath());
        }
        names.sort(null);
        return names;
    }

    private static List<Integer> modes(FileNode group) {
        List<FileNode> nodes = new ArrayList<>(group.getChildren());
        nodes.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        List<Integer> modes = new ArrayList<>();
        for (FileNode node : nodes) {
            modes.add(node.getSelectMode());
        }
        return modes;
    }

    private static PackageInfo app(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        return info;
    }

    private static File write(File root, String path, int bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }
}
