/*
 * Runs a staged scanning animation over the installed apps. initLayout starts an InstalledAppsTask
 * that fills items, hides the five icon slots and sets progress to 10. poll waits for the task's
 * cancelled flag, then starts animHandler once. The handler alternates message 0 (show a page of
 * icons and advance progress) with message 1 (hide them) until every item has been shown, then
 * sends message 2.
 */
package clean.antivirus.ui.booster;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import clean.antivirus.model.FileNode;
import clean.antivirus.scan.IconCache;
import clean.antivirus.task.InstalledAppsTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.PeriodicTaskFragment;
import clean.antivirus.util.ActivityLauncher;
import clean.antivirus.util.AnimationUtil;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.util.LogHelper;
import clean.antivirus.view.progress.DHealthyProgressView;

import com.phone.cleaner.browser.free.app.R;

import java.util.ArrayList;
import java.util.List;

public class DeepBoostVirusFragment extends PeriodicTaskFragment {

    private DHealthyProgressView progressView;
    private List<FileNode> items = new ArrayList<FileNode>();
    /**
     * The handler's page size is iconViews.length, so resizing this array changes how many items
     * each page shows.
     */
    private ImageView[] iconViews = new ImageView[5];
    private int iconSize;
    private int currentIndex;
    private int pageIndex = 0;
    /**
     * Makes poll start the animation loop only once, on the first poll after the task's cancelled
     * flag is set.
     */
    private boolean started = true;
    private InstalledAppsTask scanTask;
    private boolean firstRound = true;

    @Override
    protected void initLayout(String tag, int layoutId) {
        // The tag and layoutId arguments are ignored; this page always uses its own tag and
        // layout.
        super.initLayout("DeepBoost", R.layout.frag_viruses);
        iconSize = DisplayUtil.dpToPx(70);
        setTextRes(R.id.tv_header_title, R.string.virus_scaning);

        bindClick(R.id.lay_back);
        bindClick(R.id.lay_header_opt);
        iconViews[0] = (ImageView) findView(R.id.iv_ico0);
        iconViews[1] = (ImageView) findView(R.id.iv_ico1);
        iconViews[2] = (ImageView) findView(R.id.iv_ico2);
        iconViews[3] = (ImageView) findView(R.id.iv_ico3);
        iconViews[4] = (ImageView) findView(R.id.iv_ico4);
        progressView = (DHealthyProgressView) findView(R.id.progress_visuses);
        progressView.setAnimated(true);
        progressView.setInterpolator(new AccelerateInterpolator());
        // Starting at 10 matches the per-page formula, which maps 0..100% of the items onto
        // 10..100, so the bar never moves backwards.
        progressView.setmValue(10);
        ProgressTask.executeTask(scanTask = new InstalledAppsTask(activity, items));
        for (int i = 0; i < iconViews.length; i++)
            AnimationUtil.hideInstantly(iconViews[i], iconSize);
    }

    @Override
    public void poll() {
        if (scanTask.cancelled && started) {
            started = false;
            animHandler.sendEmptyMessage(0);
        }
    }

    // 0: show the next page of icons, 1: hide them again, 2: open the result page
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    for (int i = 0; i < iconViews.length; i++) {
                        // After the loop, currentIndex is the page's last slot (pageIndex*5+4)
                        // even when that slot is empty, and the end test below relies on this.
                        currentIndex = pageIndex * iconViews.length + i;
                        if (items.size() > currentIndex) {
                            IconCache.displayIcon(iconViews[i], items.get(currentIndex).getName(), true);
                            AnimationUtil.slideFade(iconViews[i], iconSize, i * 200, 300, true);
                        } else
                            iconViews[i].setVisibility(View.GONE);
                    }
                    pageIndex++;
                    LogHelper.log("FALL1");
                    // With 12 items, page 0 ends at 4, giving (int)((500/12=41)*0.9)+10 = 46; page
                    // 1 ends at 9, giving (int)(83*0.9)+10 = 84; page 2 ends at 14 ≥ 12, giving
                    // 100. With no items this branch runs at once, so the division below never
                    // sees size 0.
                    if (currentIndex + 1 >= items.size()) {
                        progressView.setmValue(100);
                        animHandler.sendEmptyMessageDelayed(1, 3000);
                    } else {
                        int percent = (int) (((currentIndex + 1) * 100 / items.size()) * 0.9f) + 10;
                        progressView.setmValue(percent);
                        animHandler.sendEmptyMessageDelayed(1, 1800);
                    }
                    break;
                case 1:
                    for (int i = 0; i < iconViews.length; i++)
                        AnimationUtil.slideFade(iconViews[i], iconSize, i * 200, 300, false);
                    if (firstRound && items.size() <= currentIndex + 1) {
                        LogHelper.log("OVER2");
                        firstRound = false;
                        // A page always ends on slot 4, so this delay is 800 ms, the same as the
                        // last slot's slide-out stagger.
                        animHandler.sendEmptyMessageDelayed(2, (currentIndex % iconViews.length) * 200);
                    } else {
                        LogHelper.log("FALL2: " + currentIndex + ", " + items.size());
                        animHandler.sendEmptyMessageDelayed(0, 1500);
                    }
                    break;
                case 2:
                    activity.findFragment("RESULT");
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        // lay_header_opt is bound in initLayout but has no case here, so taps on it do nothing.
        switch (view.getId()) {
            case R.id.lay_back:
                ActivityLauncher.goBack(activity);
                break;
        }
    }
}
