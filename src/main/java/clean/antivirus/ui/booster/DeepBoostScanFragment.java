/*
 * Scans running processes with ProcessListTask behind a sweeping line, and moves to the DOING page
 * once the task's cancelled flag is set. The task starts in setup, is stopped in onDestroyView and
 * is checked on each periodic poll.
 */
package clean.antivirus.ui.booster;

import android.view.View;
import android.widget.LinearLayout;

import clean.antivirus.task.ProcessListTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.util.AnimationUtil;
import clean.antivirus.util.DisplayUtil;

import com.phone.cleaner.browser.free.app.R;

public class DeepBoostScanFragment extends PeriodicTaskFragment {
    private LinearLayout lineLayout;
    private ProcessListTask scanTask;

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("DeepBoost", R.layout.frag_deep_boost);

        lineLayout = (LinearLayout) findView(R.id.lay_line);
        // Same sweep as the CPU scan at 1200 ms per pass, spanning half the screen height plus
        // 40dp each way.
        int delta = getResources().getDisplayMetrics().heightPixels / 2 + DisplayUtil.dpToPx(40.0F);
        lineLayout.startAnimation(AnimationUtil.createRepeatTranslate(1200, -delta, delta));
        ProgressTask.executeTask(scanTask = new ProcessListTask(activity));
    }

    @Override
    public void onDestroyView() {
        ProgressTask.stopTask(scanTask);
        super.onDestroyView();
    }

    @Override
    public void poll() {
        super.poll();
        // There is no minimum display time here; the page switches on the first poll after
        // cancelled turns true.
        if (scanTask.cancelled) {
            paused = true;
            activity.findFragment("DOING");
        }
    }

    @Override
    public void onClick(View v) {
    }
}
