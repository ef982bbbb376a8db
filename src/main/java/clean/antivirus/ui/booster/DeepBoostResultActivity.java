/*
 * Shows the deep boost result as a standalone screen and runs KillUnprotectedTask in the
 * background while it is up. Its only page is DeepBoostResultFragment. Setup stamps
 * DeepBoostActivity.lastBoostTime, and the header buttons behave as in DeepBoostActivity.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;

import clean.antivirus.task.KillUnprotectedTask;
import clean.antivirus.task2.ProgressTask;
import clean.antivirus.ui.base.FragmentNavigator;
import clean.antivirus.ui.base.PageEntry;
import clean.antivirus.util.ActivityLauncher;

import com.phone.cleaner.browser.free.app.R;

public class DeepBoostResultActivity extends FragmentNavigator {

    @Override
    protected void initLayout(String title, int layoutId) {
        pages.put("RESULT", new PageEntry(DeepBoostResultFragment.class));

        super.initLayout(null, R.layout.activity_header_frame);

        setTextRes(R.id.tv_header_title, R.string.deepboost);
        bindClick(R.id.lay_back);
        bindClick(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        findFragment("RESULT");
        // This starts the 15-second window that DeepBoostActivity checks.
        DeepBoostActivity.lastBoostTime = System.currentTimeMillis();

        // Started after the page is shown and the boost time is stamped.
        ProgressTask.executeTask(new KillUnprotectedTask(this));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.lay_back) {
            ActivityLauncher.launch(this);
        } else if (viewId == R.id.lay_header_opt) {
            startActivity(new Intent(this, IgnoresActivity.class));
            finish();
        }

    }
}
