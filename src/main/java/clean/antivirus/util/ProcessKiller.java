/*
 * Stops running apps. Each target is killed by pid and then force-stopped by package name through
 * several ActivityManager calls, with failures ignored. The FileNode overload takes the node's
 * kind as the pid and its name as the package. When the node has children and its select mode is
 * 1, it runs the same steps twice for every child.
 */
package clean.antivirus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import clean.antivirus.model.FileNode;

import java.lang.reflect.Method;

public class ProcessKiller {
    /**
     * Every path that returns gives true, and the helpers swallow their exceptions. So the result
     * says nothing about whether anything actually stopped.
     */
    public static boolean forceStop(Context context, FileNode fileNode) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        killProcess(fileNode.getKind());
        forceStop(context, fileNode.getName());
        if (fileNode.getChildren() == null) {
            return true;
        }
        if (fileNode.getSelectMode() != 1) {
            return true;
        }
        for (FileNode child : fileNode.getChildren()) {
            try {
                int pid = child.getKind();
                String packageName = child.getName();
                killProcess(pid);
                forceStop(context, packageName);
                killProcess(pid);
                forceStop(context, packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void killProcess(int pid) {
        try {
            Process.killProcess(pid);
            // Signal 9 is SIGKILL, sent to the same pid right after killProcess as a second
            // attempt.
            Process.sendSignal(pid, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void forceStop(Context context, String packageName) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.restartPackage(packageName);
            activityManager.killBackgroundProcesses(packageName);
            // forceStopPackage is a hidden method reached by reflection. The steps run in order,
            // and the first exception from any of them silently skips the rest.
            Method declaredMethod = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(activityManager, packageName);
        } catch (Exception unused) {
        }
    }
}
