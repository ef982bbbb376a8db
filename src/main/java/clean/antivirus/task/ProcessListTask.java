/*
 * Kills processes that are not protected, then lists those still running into the shared
 * FileResults list. The first scan pass, in mode 1, kills processes by the same rule as
 * KillUnprotectedTask. The second pass, in mode 2, receives labels and icons and adds one FileNode
 * per distinct process name, preselected when the kill rule would pick it. FileResults is cleared
 * first, so each run starts from an empty list.
 */
package clean.antivirus.task;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import clean.antivirus.scan.RunningProcessScanner;
import clean.antivirus.scan.WhitelistPackages;
import clean.antivirus.model.FileNode;
import clean.antivirus.model.FileResults;
import clean.antivirus.model.PackageLists;
import clean.antivirus.task2.StatsTask;
import clean.antivirus.util.LogHelper;
import clean.antivirus.util.ProcessKiller;

import java.util.HashSet;

public class ProcessListTask extends StatsTask {
    private ActivityManager activityManager;
    private RunningProcessScanner processScanner;

    @Override
    protected Object doInBackground(Object[] param) {
        return listProcesses(param);
    }

    public ProcessListTask(Context context) {
        super(context);

        this.context = context;
        this.processScanner = new RunningProcessScanner(context, this);
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    protected Void listProcesses(Object... PARAMS) {
        // The static result list is emptied before either pass, so a second run does not append to
        // the first run's entries.
        FileResults.clearResults();

        this.processScanner.scanProcesses(new RunningProcessScanner.ProcessListener()
            {
                @Override
                public void onProcessFound(String processName, String packageName, int pid) {
                    if (!PackageLists.isProtected(processName) && (PackageLists.isUnprotected(processName) ||
                        !WhitelistPackages.isWhitelisted(processName))) {
                        ProcessKiller.killProcess(pid);
                        ProcessKiller.forceStop(ProcessListTask.this.context, packageName);
                        ProcessKiller.forceStop(ProcessListTask.this.context, processName);
                        LogHelper.log("KILL:=" + processName + ", " + packageName + ", RAM: " + " PID=" + pid);
                    }
                }
            }, 1);

        // Lists each still running process once, preselecting the ones that may be killed
        HashSet<CharSequence> seenNames = new HashSet<CharSequence>();
        this.processScanner.scanProcesses(new RunningProcessScanner.ProcessListener()
            {
                @Override
                public void onProcessFoundWithIcon(String processName, String packageName, int pid, String label, Drawable icon) {
                    // A name seen again, such as another pid of the same process, is skipped, so
                    // each node keeps the first pid reported.
                    if (!seenNames.contains(processName)) {
                        seenNames.add(processName);

                        FileNode node = new FileNode(processName, pid, label);

                        // This test is the negation of the kill rule above, so a protected process
                        // gets mode 0 and is never preselected.
                        if (PackageLists.isProtected(processName) || (!PackageLists.isUnprotected(processName) &&
                            WhitelistPackages.isWhitelisted(processName))) {

                            node.setSelectMode(0);
                        } else {

                            node.setSelectMode(1);
                        }

                        // Nodes are kept in the order the scanner reports them.
                        FileResults.results.add(node);

                        LogHelper.log("LIVE:=" + processName + ", " + packageName + ", RAM: " + " PID=" + pid);
                    }
                }
            }, 2);

        // The task stops itself once both passes have returned.
        requestStop();

        return null;
    }
}
