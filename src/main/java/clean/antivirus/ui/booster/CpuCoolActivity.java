/*
 * Hosts the CPU cooler flow as a scan page and a result page, and holds the static state both
 * pages share across visits. findFragment is called for the result page first, then for the scan
 * page unless the last cooling ended under 15 seconds ago. The scan page writes startTemp and
 * tempDrop before switching to the result page, and the result page stamps lastCoolTime and picks
 * coolDegrees.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;

import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.base.FragmentNavigator;
import clean.antivirus.ui.base.PageEntry;
import clean.antivirus.view.notification.JunkTipNotifier;

import com.phone.cleaner.browser.free.app.R;

public class CpuCoolActivity extends FragmentNavigator {
    public static long lastCoolTime;
    public static int coolDegrees;

    public static int startTemp;
    public static int tempDrop;

    public static boolean recentlyCooled;

    @Override
    protected void initLayout(String title, int layoutId) {
        // START and RESULT are the keys the fragments later pass to findFragment to switch pages,
        // as the scan fragment does with RESULT.
        pages.put("START", new PageEntry(CpuCoolScanFragment.class));
        pages.put("RESULT", new PageEntry(CpuCoolResultFragment.class));

        super.initLayout(null, R.layout.activity_header_frame);

        setTextRes(R.id.tv_header_title, R.string.cpucooler);
        bindClick(R.id.lay_back);
        bindClick(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

		findFragment("RESULT");
        // A cooling run within the last 15 seconds goes straight to the result
        recentlyCooled = System.currentTimeMillis() - CpuCoolActivity.lastCoolTime < 1000 * 15 ? true : false;

		if (!recentlyCooled) {
			findFragment("START");
		}
	}

	@Override
    public void onClick(View v) {
        // Each header button starts a new screen and finishes this one.
        switch (v.getId()) {
            case R.id.lay_back:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;

            case R.id.lay_header_opt:
                startActivity(new Intent(this, IgnoresActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cooler passes 1 here, while the junk and RAM screens pass 2 and 3.
        JunkTipNotifier.cancelTipNotification(this, 1);

    }
}
