/*
 * Ends running processes and then counts what is still running. Three passes in mode 1 kill each
 * reported process by pid and force-stop it by process and package name. A final pass in mode 3
 * records the first pid seen per package, and then the task stops itself.
 */
package clean.antivirus.task;

import android.content.Context;
import android.graphics.drawable.Drawable;

import clean.antivirus.scan.RunningProcessScanner;
import clean.antivirus.task2.StatsTask;
import clean.antivirus.util.LogHelper;
import clean.antivirus.util.ProcessKiller;

import java.util.HashMap;

public class ProcessScanTask extends StatsTask {
    public int processCount = 0;
    public int scannedCount = 0;
    /**
     * Keyed by package, so processCount counts distinct packages in the last pass.
     */
    private HashMap<String, Integer> pidByName = new HashMap<String, Integer>();
    private RunningProcessScanner monitor;

    public ProcessScanTask(Context context) {
        super(context);
        this.processCount = 0;
        this.scannedCount = 0;
        this.context = context;
        this.monitor = new RunningProcessScanner(context, this);
    }

    protected Void scanProcesses(Object... params) {
        for (int i = 0; i < 3; i++) {
            monitor.scanProcesses(new RunningProcessScanner.ProcessListener() {
                @Override
                public void onProcessFound(String packageName, String processName, int pid) {
                    // Grows on every report across all three passes, so a process found each time
                    // adds 3.
                    scannedCount++;
                    ProcessKiller.killProcess(pid);
                    ProcessKiller.forceStop(context, processName);
                    ProcessKiller.forceStop(context, packageName);
                }
            }, 1);
        }

        // Only onProcessFoundWithIcon is overridden here, so this listener records packages
        // without ending them.
        monitor.scanProcesses(new RunningProcessScanner.ProcessListener() {
            @Override
            public void onProcessFoundWithIcon(String packageName, String processName, int pid,
                                               String appLabel, Drawable icon) {
                if (!pidByName.containsKey(packageName)) {
                    pidByName.put(packageName, pid);

                    processCount = processCount + 1;
                    LogHelper.log(packageName + ", " + processName + ", CPU:  PID=" + pid);
                }
            }
        }, 3);

        requestStop();
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return scanProcesses(objects);
    }
}
