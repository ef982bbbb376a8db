/*
 * Joins app usage data to the app list built by AppSizeScanner. On Lollipop and later it fills the
 * caller's usageStats list and indexes it by package, then runs the size scan, which reports back
 * through this task. onProgressUpdate adds the last-used time and launch count to each two-value
 * app update before passing it to the callback. Any other update reaches the callback with only
 * its code.
 */
package clean.antivirus.task;

import android.app.usage.UsageStats;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import clean.antivirus.model.FileNode;
import clean.antivirus.scan.AppSizeScanner;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.EventListener;
import clean.antivirus.util.UsageAccessHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class UsageStatsTask extends ProgressTask {
    protected EventListener callback;
    private List<UsageStats> usageStats;
    private AppSizeScanner loader;
    private HashMap<String, UsageStats> statsByPackage;

    public UsageStatsTask(Context context, EventListener callback,
                          List<UsageStats> usageStats) {
        super(context);
        this.callback = callback;
        this.context = context;
        // Built with this task, so its progress reports arrive in onProgressUpdate.
        this.loader = new AppSizeScanner(context, this, true);
        this.usageStats = usageStats;
        this.statsByPackage = new HashMap<>();
    }

    /**
     * Usage stats are only read on Lollipop and later. When a package appears twice, the later
     * entry wins in the map. requestStop clears the map once the size scan's updates have been
     * handled on the main thread.
     */
    protected Void loadUsageStats(Object... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageAccessHelper.loadUsageStats(context, usageStats);
            for (UsageStats stats : usageStats) {
                statsByPackage.put(stats.getPackageName(), stats);
            }
        }
        loader.scanAppSizes();
        requestStop();
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        if (values.length == 2) {
            FileNode appNode = (FileNode) values[1];
            // UsageStats exists only from Lollipop on, and the map is only filled there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && statsByPackage.containsKey(appNode.getName())) {
                UsageStats stats = statsByPackage.get(appNode.getName());
                // The last-used time is stored through setAllocatedSize, so that field carries a
                // time for these nodes.
                appNode.setAllocatedSize(stats.getLastTimeUsed());
                try {
                    // launch count is only reachable through the hidden field
                    Class cls = stats.getClass();
                    // If the field can't be read, the error is printed and the node's priority
                    // stays unset.
                    Field field = cls.getDeclaredField("mLaunchCount");
                    int count = field.getInt(stats);
                    appNode.setPriority(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // values[0] must be an Integer event code; values[1] is the enriched node.
            callback.onEvent((Integer) values[0], values[1]);
        } else {
            callback.onEvent((Integer) values[0], null);
        }
    }

    @Override
    public void requestStop() {
        super.requestStop();
        // posted behind the scan's progress updates, which still read the map
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                statsByPackage.clear();
            }
        });
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadUsageStats(objects);
    }
}
