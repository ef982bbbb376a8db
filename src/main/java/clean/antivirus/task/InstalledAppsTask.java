/*
 * Collects launcher apps that are not system apps into the caller's list, then stops itself. Each
 * launcher activity becomes a FileNode with the app's label in path and its package name in name.
 * totalApps is set to the list size once the scan ends.
 */
package clean.antivirus.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import clean.antivirus.model.FileNode;
import clean.antivirus.task2.ProgressTask;

import java.util.List;

public class InstalledAppsTask extends ProgressTask {
    public static int totalApps = 0;
    public static int processedApps = 0;
    private List<FileNode> apps;
    private PackageManager packageManager;

    /**
     * Clears the caller's list and resets both static counters, so a second task restarts them
     * from 0.
     */
    public InstalledAppsTask(Context context, List apps) {
        super(context);
        this.context = context;
        this.apps = (List<FileNode>) apps;
        this.apps.clear();
        this.packageManager = this.context.getPackageManager();
        totalApps = 0;
        processedApps = 0;
    }

    protected Void loadLauncherApps(Object... params) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0);
        // One node is made per launcher activity, so a package with two launcher activities is
        // looked at twice.
        for (ResolveInfo info : pkgAppsList) {
            FileNode curApp = new FileNode();
            String appName = String.valueOf(info.loadLabel(packageManager));
            curApp.setPath(appName);
            curApp.setName(info.activityInfo.packageName);
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(curApp.getName(), 0);
                // only user-installed apps
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    this.apps.add(curApp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        totalApps = this.apps.size();
        requestStop();
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadLauncherApps(objects);
    }
}
