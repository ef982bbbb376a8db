/*
 * Hosts the deep boost flow of scan, app list and result pages, keyed START, DOING and RESULT. The
 * result page is looked up first, and the scan page only when lastBoostTime, stamped by
 * DeepBoostResultActivity, is 15 seconds or more in the past. recentlyBoosted stores that choice
 * for the result page's text.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;

import clean.antivirus.ui.base.FragmentNavigator;
import clean.antivirus.ui.base.PageEntry;
import clean.antivirus.util.ActivityLauncher;

import com.phone.cleaner.browser.free.app.R;

public class DeepBoostActivity extends FragmentNavigator {
    public static long lastBoostTime;
    public static boolean recentlyBoosted;

    @Override
    protected void initLayout(String title, int layoutId) {
        pages.put("START", new PageEntry(DeepBoostScanFragment.class));
        pages.put("DOING", new PageEntry(DeepBoostDoingFragment.class));
        pages.put("RESULT", new PageEntry(DeepBoostResultFragment.class));

        super.initLayout(null, R.layout.activity_header_frame);
        setTextRes(R.id.tv_header_title, R.string.deepboost);
        bindClick(R.id.lay_back);
        bindClick(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        findFragment("RESULT");
        // lastBoostTime defaults to 0, so the first visit in a process always scans.
        recentlyBoosted = System.currentTimeMillis() - lastBoostTime < 1000 * 15 ? true : false;
        if (!recentlyBoosted) {
            findFragment("START");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Back goes through ActivityLauncher.launch and does not call finish() here, unlike the
        // ignore-list button.
        if (viewId == R.id.lay_back) {
            ActivityLauncher.launch(this);
        } else if (viewId == R.id.lay_header_opt) {
            startActivity(new Intent(this, IgnoresActivity.class));
            finish();
        }

    }
}
