/*
 * Runs the junk clean for a JunkReport and shows its progress, then moves to the result page. The
 * report arrives through onEvent. The clean task starts from there or from onResumeView, whichever
 * finds both an activity and a report first. Each poll updates the progress bar and
 * JunkActivity.sizeText from the task's totalBytes. It ends the page when there is no task, the
 * task is cancelled, or progress reaches 99.99.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.scan.JunkReport;
import clean.antivirus.task.JunkCleanTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.task2.StatsTask;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.RateHelper;
import clean.antivirus.view.other.FinishProgress;

import com.phone.cleaner.browser.free.app.R;

public class JunkCleanFragment extends PeriodicTaskFragment {
	protected LinearLayout cleanCountLayout;
	protected TextView cleanSizeText;

    protected TextView cleanUnitText;
    protected TextView cleanTipText;
    protected ViewGroup nativeAdLayout;

	protected StatsTask cleanTask;
	private JunkReport junkInfo;
	private FinishProgress progressView;

	@Override
	protected void initLayout(String title, int layoutId) {
        interval = 80;

		super.initLayout("Junk-ing", R.layout.frag_junk_doing);
		// This begins JunkActivity's 15-second window, so reopening the flow soon after skips
		// straight to the result.
		JunkActivity.lastCleanTime = System.currentTimeMillis();

        setTextRes(R.id.tv_header_title, R.string.junkclean);
        bindClick(R.id.lay_back);
        bindClick(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

		progressView = rootView.findViewById(R.id.pbar_finish);
		progressView.reset();
		progressView.setProgress(0);

		cleanCountLayout = (LinearLayout) findView(R.id.lay_clean_count);
		cleanSizeText = (TextView) findView(R.id.tv_cleanLen);

		cleanUnitText = (TextView) findView(R.id.tv_cleanUnit);
		cleanTipText = (TextView) findView(R.id.tv_cleanTip);

        nativeAdLayout = (ViewGroup) findView(R.id.lay_native_ad);
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                activity.finish();
                break;

            case R.id.lay_header_opt:
                startActivity(new Intent(activity, IgnoresActivity.class));
                activity.finish();
                break;
        }
	}

	@Override
	public void onEvent(Object... args) {
		// With null args the stored report stays and only the start is retried. args[0] must be a
		// JunkReport or the cast throws.
		if (args != null) {
			junkInfo = (JunkReport) args[0];
		}
		startCleanTask();
	}

	private void startCleanTask() {
		// Starts at most one task per fragment instance, and only once both an activity and a
		// report exist.
		if (activity != null && cleanTask == null && junkInfo != null) {
			ProgressTask.executeTask(cleanTask = new JunkCleanTask(activity, junkInfo));
		}
	}

	protected void showResult() {
        RateHelper.checkRate(activity);
		progressView.setVisibility(View.GONE);
        activity.findFragment("RESULT");

	}

	@Override
	public void poll() {
		super.poll();
        float progress;
        // With no task the size reads 0 B and progress is 0, and the check below then ends the
        // page straight away.
        if (cleanTask == null) {
            JunkActivity.sizeText = new String[] { "0", "B" };
            progress = 0;
        } else {
            // Float math: totalBytes 500 and elapsedTime 1000 give 50. An elapsedTime of 0 with
            // positive totalBytes gives Infinity, which passes the 99.99 check.
            progress = cleanTask.totalBytes * 100f / cleanTask.elapsedTime;
            // formatSizeParts returns the number and the unit as two strings, read below at index
            // 0 and 1. The static keeps the last value beyond this fragment.
            JunkActivity.sizeText = SizeFormatter.formatSizeParts(cleanTask.totalBytes, 1);
        }

		progressView.setProgress(progress);
		cleanSizeText.setText(JunkActivity.sizeText[0]);
		cleanUnitText.setText(JunkActivity.sizeText[1]);
        // 99.99 is the finish line, so a float just under 100 still counts as done.
        if (cleanTask == null || cleanTask.cancelled || progress >= 99.99f) {
            paused = true;
			showResult();
		}
	}

	@Override
	public void onResumeView() {
		// Covers the case where the report arrived before an activity was set; the guard in
		// startCleanTask keeps it to one task.
		super.onResumeView();
		startCleanTask();
	}

}
