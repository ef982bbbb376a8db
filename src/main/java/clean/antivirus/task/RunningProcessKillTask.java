/*
 * Kills the running processes of apps selected in an app list and reports progress in stages.
 * scanAndKill first records each app's select mode by name and sums the selected sizes into
 * elapsedTime. It then runs five passes over running app processes and services that only collect
 * selected packages into candidates, and one final pass that kills them. totalBytes rises in steps
 * from a tenth of the total to the full total, and killedCount grows by the number of distinct
 * candidate packages.
 */
package clean.antivirus.task;

import android.app.ActivityManager;
import android.content.Context;

import clean.antivirus.scan.RunningProcessScanner;
import clean.antivirus.model.FileList;
import clean.antivirus.model.FileNode;
import clean.antivirus.task2.StatsTask;
import clean.antivirus.util.LogHelper;
import clean.antivirus.util.ProcessKiller;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RunningProcessKillTask extends StatsTask {
    private List<FileNode> apps;
    public int killedCount = 0;
    private HashSet<String> candidates = new HashSet<String>();
    /**
     * Maps each app name to its select mode; only packages present here are examined during the
     * scans.
     */
    private HashMap<String, Integer> processStates = new HashMap<String, Integer>();
    private Context context3;
    private RunningProcessScanner processScanner;

    @Override
    protected Object doInBackground(Object[] param) {
        return scanAndKill(param);
    }

    public RunningProcessKillTask(Context context, FileList appList) {
        super(context);

        this.killedCount = 0;
        this.context3 = context;
        // The list must have at least one root node; only the children of its first root are taken
        // as apps.
        this.apps = ((FileNode) appList.getRootNodes().get(0)).getChildren();
        this.processScanner = new RunningProcessScanner(context, this);
    }

    protected Void scanAndKill(Object... PARAMS) {
        this.elapsedTime = 0L;

        for (FileNode appFileNode : this.apps) {
            if (isCancelled()) return null;

            if (appFileNode.getSelectMode() == 1) {
                this.elapsedTime += appFileNode.getRecursiveSize();
            }
            // Every app is recorded, selected or not, so successCount below counts all distinct
            // names; a later duplicate name overwrites the earlier mode.
            this.processStates.put(appFileNode.getName(), appFileNode.getSelectMode());
        }

        this.successCount = this.processStates.size();
        // Selected sizes of 400 and 600 give elapsedTime 1000 and a starting totalBytes of 100.
        this.totalBytes = this.elapsedTime / 10L;

        reportProgress(1);

        // The first passes only collect running packages, the last one kills the selected ones
        for (int i = 1; i <= 5; i++) {

            scanProcesses(false);

            // With elapsedTime 1000, passes 1 to 5 set totalBytes to 200, 400, 600, 800 and 1000;
            // multiplying before dividing keeps each step exact in integer math.
            this.totalBytes = this.elapsedTime * i / 5L;
        }

        scanProcesses(true);

        this.totalBytes = this.elapsedTime;
        // This adds every selected package seen running in a collect pass.
        this.killedCount += this.candidates.size();

        requestStop();

        return null;
    }

    private void scanProcesses(boolean isKill) {
        try {
            ActivityManager manager = (ActivityManager) this.context3.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> procs = manager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo procInfo : procs) {
                if (isCancelled())
                    return;
                checkProcess(isKill, procInfo.processName, procInfo.pid);
            }

            if (!isCancelled()) {
                // At most 256 running services are requested, and each is checked under its own
                // process name and pid.
                List<ActivityManager.RunningServiceInfo> svcs = manager.getRunningServices(256);
                for (ActivityManager.RunningServiceInfo svcInfo : svcs) {
                    if (isCancelled())
                        return;
                    checkProcess(isKill, svcInfo.process, svcInfo.pid);
                }
            }

        } catch (Exception e) {

            // An exception is printed and ends the pass, leaving the remaining processes of that
            // pass unchecked.
            e.printStackTrace();
        }
    }

    private void checkProcess(boolean isKill, String processName, int pid) {
        try {
            // A name such as pkg.name:remote gives pkg.name, so every process of an app maps to
            // the app's entry.
            String packageName = processName.contains(":") ? processName.split(":")[0] : processName;

            if (this.processStates.containsKey(packageName)) {
                int action = this.processStates.get(packageName).intValue();
                if (isKill) {

                    // In the kill pass only mode 1 is acted on, and the pid kill and both
                    // force-stops are issued twice in a row.
                    if (action == 1) {
                        LogHelper.log("kill " + pid + ", " + processName);
                        ProcessKiller.killProcess(pid);
                        ProcessKiller.forceStop(this.context3, packageName);
                        ProcessKiller.forceStop(this.context3, processName);

                        ProcessKiller.killProcess(pid);
                        ProcessKiller.forceStop(this.context3, packageName);
                        ProcessKiller.forceStop(this.context3, processName);
                    }
                } else if (action == 1) {

                    // candidates is a set, so a package seen in several passes or through several
                    // processes counts once.
                    this.candidates.add(packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestStop() {
        super.requestStop();
        // apps is cleared only after the base stop has run.
        this.apps.clear();
    }
}
