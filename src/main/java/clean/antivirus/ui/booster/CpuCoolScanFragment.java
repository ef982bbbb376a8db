/*
 * Runs a process scan behind a sweeping line and moves to the result page when the scan ends.
 * Setup starts a ProcessScanTask, and each periodic poll checks its cancelled flag. Once it is
 * set, polling is paused and a handler message goes out at once or after the rest of minScanTime.
 * The handler copies processCount and the scanned-minus-process difference into CpuCoolActivity's
 * statics and then calls findFragment("RESULT").
 */
package clean.antivirus.ui.booster;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import clean.antivirus.task.ProcessScanTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.util.AnimationUtil;
import clean.antivirus.util.DisplayUtil;

import com.phone.cleaner.browser.free.app.R;

public class CpuCoolScanFragment extends PeriodicTaskFragment {
    private LinearLayout lineLayout;
    private long startTime;
    private ProcessScanTask scanTask;

    /**
     * Milliseconds the scan screen must stay up, counted from startTime.
     */
    private long minScanTime = 2100L;
    /**
     * The no-argument Handler binds to the creating thread's looper, so the statics are written
     * and the page switched on that thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CpuCoolActivity.startTemp = scanTask.processCount;
            CpuCoolActivity.tempDrop = scanTask.scannedCount - scanTask.processCount;
            activity.findFragment("RESULT");

        }

    };

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("CPUCooler-ing", R.layout.frag_cpucool_ing);

        startTime = System.currentTimeMillis();

        lineLayout = (LinearLayout) findView(R.id.lay_line);

        // The line moves from delta above its start to delta below, half the screen height plus
        // 40dp; a 1920px screen gives 960 plus the 40dp pixel value.
        int delta = getResources().getDisplayMetrics().heightPixels / 2 + DisplayUtil.dpToPx(40.0F);
        lineLayout.startAnimation(AnimationUtil.createRepeatTranslate(1100, -delta, delta));

        // The reference is kept so onDestroyView can stop the task and poll can read its flag and
        // counts.
        ProgressTask.executeTask(scanTask = new ProcessScanTask(activity));

    }

    @Override
    public void onDestroyView() {
        ProgressTask.stopTask(scanTask);
        super.onDestroyView();

    }

    @Override
    public void poll() {
        super.poll();
        if (scanTask.cancelled) {
            paused = true;
            // Keep the scan screen up for at least minScanTime
            long elapsedTime = System.currentTimeMillis() - startTime;
            // A scan ending at 800 ms delays the message by 2100 - 800 = 1300 ms; one ending at
            // 2500 ms sends it at once.
            if (elapsedTime > minScanTime) {
                resultHandler.sendEmptyMessage(0);
            } else {
                resultHandler.sendEmptyMessageDelayed(0, minScanTime - elapsedTime);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

}
