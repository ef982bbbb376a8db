/*
 * Kills running processes that are not protected: each is killed by pid and then force-stopped
 * under both its package name and its process name. The decision is made in the scanner's
 * onProcessFound callback, once for each process it reports in mode 1. A process is killed when it
 * is not in PackageLists' protected list and is either in the unprotected list or absent from the
 * whitelist.
 */
package clean.antivirus.task;

import android.content.Context;

import clean.antivirus.scan.RunningProcessScanner;
import clean.antivirus.scan.WhitelistPackages;
import clean.antivirus.model.PackageLists;
import clean.antivirus.task2.StatsTask;
import clean.antivirus.util.LogHelper;
import clean.antivirus.util.ProcessKiller;

public class KillUnprotectedTask extends StatsTask {
    private RunningProcessScanner processScanner;

    @Override
    protected Object doInBackground(Object[] param) {
        return killUnprotected(param);
    }

    public KillUnprotectedTask(Context context) {
        super(context);

        this.context = context;
        this.processScanner = new RunningProcessScanner(context, this);
    }

    protected Void killUnprotected(Object... PARAMS) {
        this.processScanner.scanProcesses(new RunningProcessScanner.ProcessListener()
            {
                @Override
                public void onProcessFound(String processName, String packageName, int pid) {
                    // The protected list wins over both other lists: a whitelisted name that is
                    // also unprotected is killed, but a protected name never is.
                    if (!PackageLists.isProtected(processName) && (PackageLists.isUnprotected(processName) ||
                        !WhitelistPackages.isWhitelisted(processName))) {

                        ProcessKiller.killProcess(pid);
                        ProcessKiller.forceStop(KillUnprotectedTask.this.context, packageName);
                        ProcessKiller.forceStop(KillUnprotectedTask.this.context, processName);

                        // Each killed process is logged with its name, package and pid.
                        LogHelper.log("KILL:=" + processName + ", " + packageName + ", RAM: " + " PID=" + pid);
                    }
                }
            }, 1);

        return null;
    }
}
