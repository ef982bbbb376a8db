/*
 * Runs the RAM boost step. It waits for a FileList through onEvent, then plays the rocket's enter
 * animation and starts a RunningProcessKillTask over that list. poll writes the task's byte total
 * into RamActivity.sizeText. Once the task is cancelled, poll sets the paused flag and schedules a
 * handler message so that at least 1800 ms have passed since onEvent. When the message arrives,
 * the rocket leaves and the killed count is stored. startFlyIfReady is called from both onEvent
 * and onResumeView, and it creates the task at most once.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.phone.cleaner.browser.free.app.R;

import clean.antivirus.model.FileList;
import clean.antivirus.task.RunningProcessKillTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.task2.StatsTask;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.other.FlyView;

public class RamBoostFragment extends PeriodicTaskFragment {

    private FlyView flyView;
    protected StatsTask task;
    private FileList ramInfo;
    private long startTime;

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("Ram-ing", R.layout.frag_ram_doing);

        // Stamps the boost time as soon as the layout is built, before any task runs.
        RamActivity.lastRamTime = System.currentTimeMillis();

        setTextRes(R.id.tv_header_title, R.string.ramboost);
        bindClick(R.id.lay_back);

        setImageResClickable(R.id.iv_header_opt, R.mipmap.i_ignorelist);
        flyView = (FlyView) findView(R.id.fly_rocket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lay_back:
                activity.finish();
                break;

            case R.id.iv_header_opt:
            case R.id.lay_header_opt:
                startActivity(new Intent(activity, IgnoresActivity.class));

                activity.finish();
                break;
        }
    }

    @Override
    public void onEvent(Object... args) {
        // Only the first argument is used and it must be a FileList. A null array keeps whatever
        // ramInfo was set earlier.
        if (args != null)
            ramInfo = (FileList) args[0];

        startTime = System.currentTimeMillis();
        startFlyIfReady();
    }

    private void startFlyIfReady() {
        // onEvent can arrive before the fragment has an activity. In that case onResumeView calls
        // this again later.
        if (activity == null) {
            return;
        }
        // The null check makes repeated calls harmless once a task exists. If ramInfo is still
        // null, no task is created, so a later call plays enter again.
        if (task == null) {
            flyView.enter();
            startCleanTask();
        }
    }

    protected void startCleanTask() {
        if (ramInfo != null)
            ProgressTask.executeTask(task = new RunningProcessKillTask(activity, ramInfo));
    }

    protected void onCleanFinished() {
        // Assumes task was created by startCleanTask, and stores its killedCount for the result
        // screen's addDeepBoost.
        RamActivity.lastRamValue = ((RunningProcessKillTask) task).killedCount;

        activity.findFragment("RESULT");
    }

    @Override
    public void poll() {
        super.poll();
        RamActivity.sizeText = SizeFormatter.formatSizeParts(task.totalBytes, 1);

        if (task.cancelled) {

            paused = true;
            long time = System.currentTimeMillis() - startTime;
            // Keeps the animation on screen for at least 1800 ms. For example, 500 ms elapsed
            // gives a 1300 ms delay, and 2000 ms elapsed gives 0.
            time = time > 1800 ? 0 : 1800 - time;
            handler.sendEmptyMessageDelayed(0, time);
        }
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
        startFlyIfReady();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only message 0, sent by poll, ends the boost.
            if (message.what == 0) {
                flyView.leave();
                onCleanFinished();
            }
        }
    };
}
