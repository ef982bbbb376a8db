/*
 * Shows the CPU cooler outcome and records that a cooling just happened. Setup stamps
 * lastCoolTime, picks a new coolDegrees, then chooses between the done text and the dropped text
 * from CpuCoolActivity.recentlyCooled. The degree figure and an interstitial appear only on a
 * fresh run, when the page becomes visible.
 */
package clean.antivirus.ui.booster;

import android.util.TypedValue;
import android.view.View;

import java.util.Random;

import clean.antivirus.view.notification.ToolNotifier;
import com.ads.AdConfig;
import com.ads.AdManager;

import com.phone.cleaner.browser.free.app.R;

public class CpuCoolResultFragment extends ResultFragment {
    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("CPUCooler-Result", layoutId);

		showView(R.id.inc_header, View.GONE);
        // Stamped on every setup, so a repeat visit inside the window starts a new 15 seconds.
        CpuCoolActivity.lastCoolTime = System.currentTimeMillis();
        // nextInt(3) returns 0, 1 or 2, so coolDegrees is 2, 3 or 4.
        CpuCoolActivity.coolDegrees = new Random().nextInt(3) + 2;

        setImageRes(R.id.iv_ok, R.mipmap.i_coolresult);

		// Inside the window the big number and its unit give way to the done text at 16sp.
		if (CpuCoolActivity.recentlyCooled) {
			cleanableLenView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			cleanableLenView.setText(R.string.cool_done);
			cleanableUnitTipLayout.setVisibility(View.GONE);

			cleanedTipView.setText(R.string.cool_done);
			cleanedLenUnitView.setVisibility(View.GONE);
		} else
			cleanedTipView.setText(R.string.cool_dropped);

	}

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            if (!CpuCoolActivity.recentlyCooled) {
                AdManager.getInstance(getContext()).showInterstitial(getActivity(), new AdConfig("YOUR_INTERSTITIAL_AD_UNIT_ID"));
                cleanedLenUnitView.setText(CpuCoolActivity.coolDegrees + ToolNotifier.tempUnit);
            }
            playEntranceAnim();
            // The deep boost tip counts startTemp apps, which the scan set from processCount.
            resultAdapter.addDeepBoost(CpuCoolActivity.startTemp);
        }
    }
}
