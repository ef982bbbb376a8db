/*
 * Owns the one static thread pool shared by every task in the package. restartExecutor replaces
 * it, shutting down whatever pool another task started. submit queues work only while a pool
 * exists, and awaitJobsAndStop drains the pool before stopping the task.
 */
package clean.antivirus.task;

import android.os.SystemClock;

import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.RuntimeConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static ExecutorService executor;

    public static void restartExecutor() {
        shutdownExecutor();
        executor = Executors.newFixedThreadPool(RuntimeConfig.threadCount);
    }

    public static void shutdownExecutor() {
        try {
            // A terminated pool is always shut down, so this acts on any pool not yet terminated;
            // shutdownNow interrupts running jobs and drops queued ones.
            if ((executor != null) && (
                    (!executor.isTerminated())
                            || (!executor.isShutdown()))) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception e) {
        }
        executor = null;
        System.gc();
    }

    public static void awaitJobsAndStop(ProgressTask task) {
        try {
            if (executor != null) {
                executor.shutdown();
                // wait for the queued work unless the task gets cancelled
                while (executor != null && !task.isCancelled()
                        && !executor.isTerminated()) {
                    SystemClock.sleep(300L);
                }
            }
        } catch (Exception localException) {
        }
        shutdownExecutor();
        try {
            task.requestStop();
        } catch (Exception localException1) {
        }
    }

    public static void submit(Runnable runnable) {
        try {
            // Work submitted with no pool, or after awaitJobsAndStop has called shutdown, is
            // dropped without notice.
            if ((executor != null) && (!executor.isTerminated())) {
                executor.execute(runnable);
            }
        } catch (Exception ignored) {
        }
    }
}
