/*
 * Gathers running app processes and services, groups them by owning package, and sums each
 * package's memory for display and possible selection. scanProcesses walks the running process
 * list, then the running services, and sends each entry to checkProcess. The first time a package
 * turns up, checkProcess builds a top-level FileNode and reports it through scanTask. Later
 * processes of that package are attached as children, and their memory is added once per pid.
 * processMap and seenPids persist between calls, so reset must run before a fresh scan.
 */
package clean.antivirus.scan;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import clean.antivirus.model.FileNode;
import clean.antivirus.model.PackageLists;
import clean.antivirus.model.WhiteListManager;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.RuntimeConfig;
import clean.antivirus.util.MemoryUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ProcessScanner {

    /**
     * One node per package name; later processes of the same package are merged into it.
     */
    private HashMap<String, FileNode> processMap = new HashMap<String, FileNode>();
    /**
     * Guards against counting one pid's memory twice when it appears as both a process and a
     * service.
     */
    private HashSet<Integer> seenPids = new HashSet<Integer>();

    private Context context;
    private WhitelistPackages processFilter;
    private ProgressTask scanTask;
    private PackageManager packageManager;

    public ProcessScanner(Context context, ProgressTask scanTask) {
        this.context = context;
        processFilter = new WhitelistPackages();
        this.scanTask = scanTask;
        packageManager = this.context.getPackageManager();
    }

    /**
     * Cancellation is checked before each entry and between the two phases; an early return leaves
     * whatever nodes were already built. Any exception ends the scan silently.
     */
    public void scanProcesses() {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
            Iterator i = processList.iterator();

            while (i.hasNext()) {
                if (scanTask.isCancelled()) return;

                ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) i.next();
                checkProcess(processInfo.processName, processInfo.pid);
            }

            if (!scanTask.isCancelled()) {
                // At most 256 running services are fetched.
                List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(256);
                i = serviceList.iterator();
                while (i.hasNext()) {
                    if (scanTask.isCancelled()) return;

                    ActivityManager.RunningServiceInfo processInfo = (ActivityManager.RunningServiceInfo) i.next();
                    checkProcess(processInfo.process, processInfo.pid);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Any exception, such as a package that getApplicationInfo cannot find, drops this process
     * without reporting it.
     */
    private void checkProcess(String processName, int pid) {
        try {
            String packageName;
            // A process name like "com.app:push" yields package "com.app"; a name without a colon
            // is used whole.
            if (processName.contains(":")) {
                String[] parts = processName.split(":");
                packageName = parts[0];
            } else {
                packageName = processName;
            }

            if (!WhiteListManager.isWhite(packageName)) {
                if (!RuntimeConfig.extraPath.equals(packageName)) {
                    FileNode exist = processMap.get(packageName);
                    // The merge branch adds a child node for this process. The node built on first
                    // sighting has no child for its own process.
                    if (exist != null) {
                        FileNode processNode = new FileNode(processName, pid);
                        exist.addChild(processNode);

                        // memory of a pid is counted only once, even if several processes share it
                        if (!seenPids.contains(pid)) {
                            seenPids.add(pid);
                            long pss = MemoryUtil.getProcessPss(context, pid);
                            exist.addRecursiveSize(pss);
                            // Memory is also rolled up into the parent's total, and into its
                            // selected total only when this package is selected (mode 1).
                            if (exist.getParent() != null) {
                                if (exist.getSelectMode() == 1) {
                                    exist.getParent().addSelectedSize(pss);
                                }
                                exist.getParent().addRecursiveSize(pss);
                            }
                        }


                    } else {
                        ApplicationInfo applicationInfo = (ApplicationInfo) packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                        String appLabel = packageManager.getApplicationLabel(applicationInfo).toString();

                        long pss = MemoryUtil.getProcessPss(context, pid);
                        // A package whose first process reports no memory is skipped without being
                        // recorded in processMap or seenPids, so a later process of it can still
                        // create the node.
                        if (pss <= 0) {
                            return;
                        }

                        FileNode processNode = new FileNode(packageName, pid, appLabel);
                        processNode.setGroupName(appLabel + ":" + packageName);
                        processNode.setLevel(1);
                        processNode.setRank(1);
                        processNode.setRecursiveSize(pss);
                        // Protected packages are never preselected and unprotected ones always
                        // are; only when neither list decides does the local whitelist choose.
                        if (PackageLists.isProtected(packageName)) {
                            processNode.setSelectMode(0);
                        } else if (PackageLists.isUnprotected(packageName)) {
                            processNode.setSelectMode(1);
                        } else {
                            if (processFilter.isWhitelisted(packageName)) {
                                processNode.setSelectMode(0);
                            } else {
                                processNode.setSelectMode(1);
                            }
                        }

                        // Non-system apps get expand state 2120 and system apps 2130.
                        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            processNode.setExpandState(2120);
                        } else {
                            processNode.setExpandState(2130);
                        }

                        seenPids.add(pid);
                        processMap.put(packageName, processNode);
                        // The new node is handed to the task right away, so the UI can show it
                        // before the scan ends.
                        scanTask.reportProgressWithData(1, 20, processNode);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Clears grouping and pid history so the next scan starts empty; without this, packages from
     * an earlier scan would absorb new processes and never be reported again.
     */
    public void reset(){
        processMap.clear();
        seenPids.clear();

    }


}
