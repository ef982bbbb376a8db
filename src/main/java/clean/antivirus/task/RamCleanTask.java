/*
 * Kills every process the scanner reports in mode 1, with no protected list or whitelist check.
 * Each one is killed by pid and then force-stopped under its package name and its process name,
 * using the inherited context field; context2 holds the same Context publicly.
 */
package clean.antivirus.task;

import android.app.ActivityManager;
import android.content.Context;

import clean.antivirus.scan.RunningProcessScanner;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.util.ProcessKiller;

public class RamCleanTask extends ProgressTask {
    private RunningProcessScanner processScanner;
    public Context context2;
    private ActivityManager activityManager;

    @Override
    protected Object doInBackground(Object[] param) {
        return killRunningProcesses(param);
    }

    public RamCleanTask(Context context) {
        super(context);

        this.context2 = context;
        this.processScanner = new RunningProcessScanner(context, this);
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    protected Void killRunningProcesses(Object... PARAMS) {
        this.processScanner.scanProcesses(new RunningProcessScanner.ProcessListener()
            {
                @Override
                public void onProcessFound(String processName, String packageName, int pid) {
                    // For each process the pid kill comes first, followed by both force-stops.
                    ProcessKiller.killProcess(pid);
                    ProcessKiller.forceStop(RamCleanTask.this.context, packageName);
                    ProcessKiller.forceStop(RamCleanTask.this.context, processName);
                }
            }, 1);

        return null;
    }
}
