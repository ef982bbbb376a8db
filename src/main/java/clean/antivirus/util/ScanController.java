/*
 * Runs a ScanTree's removeSelected on a one-thread executor while a centered LoadingDialog is
 * shown. Then, on the handler's thread, it dismisses the dialog, shows a toast with the result
 * count, refreshes the activity list and calls the callback. A separate watcher thread polls the
 * executor and posts message 1 once the job ends. stopScan, or a new removeSelected, shuts down
 * and replaces the executor, which makes an earlier watcher exit without posting.
 */
package clean.antivirus.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

import clean.antivirus.model.ScanTree;
import clean.antivirus.ui.base.BaseListActivity;
import clean.antivirus.view.dialog.LoadingDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanController {
    private BaseListActivity activity;
    private LoadingDialog dialog;

    private String messageFormat;

    private ScanTree.RemovalCallback callback;
    private ScanTree scanEngine;
    /**
     * Holds the value returned by removeSelected on the worker thread; it is formatted into the
     * toast.
     */
    private int resultCount = 0;
    /**
     * Volatile because the watcher thread compares it with its captured pool while the calling
     * thread may replace it or set it to null.
     */
    private volatile ExecutorService executor = null;

    /**
     * 结束动作,相当于onPostExecute
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler is bound to the looper of the thread that creates the
            // controller, so that thread must have a looper for this UI work to run.
            dialog.dismiss();

            // 扫描结束提示框
            Toast.makeText(activity, String.format(messageFormat, resultCount),
                    Toast.LENGTH_LONG).show();

            // 刷新界面
            activity.refreshList();
            callback.onComplete();
            // Discards the already terminated executor, so a later removeSelected starts from a
            // fresh pool.
            stopScan();
        }
    };

    public void removeSelected(final BaseListActivity baseListActivity, ScanTree scanTree,
            String format, ScanTree.RemovalCallback removalCallback) {
        this.activity = baseListActivity;

        this.scanEngine = scanTree;
        this.messageFormat = format;
        dialog = new LoadingDialog(baseListActivity, 0);
        dialog.showAt(Gravity.CENTER);
        callback = removalCallback;

        // Shuts down any earlier run first, so only the newest job's watcher can post the finish
        // message.
        resetExecutor(true);
        executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // 清理环境,耗时任务
                resultCount = scanEngine.removeSelected(callback);
            }
        });
        // shutdown lets the queued job finish but accepts no new ones, so isTerminated turns true
        // once removeSelected returns.
        executor.shutdown();
        // Captured so the watcher can tell whether this run is still the current one.
        final ExecutorService pool = executor;

        // 等待任务结束后通知 handler
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Polls every 300 ms. It also stops if a reset nulled or replaced executor.
                while (executor == pool && !pool.isTerminated()) {
                    SystemClock.sleep(300L);
                }
                if (executor == pool) {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    public void stopScan() {
        resetExecutor(false);
    }

    /**
     * 初始化线程池,重置线程池,shutdownNow
     *
     * @param init 是否进行初始化
     */
    private void resetExecutor(boolean init) {
        try {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception ignored) {
        }

        if (init) {
            executor = Executors.newFixedThreadPool(1);
        }
    }
}
