/*
 * RAM version of the shared result screen: it sets the tag and title, then fills the count views
 * from RamActivity's static state. When RamActivity.recentlyCleaned is set, a "boost done" text
 * replaces the size. Otherwise, each time the fragment becomes visible it shows an interstitial
 * and the size pair that RamBoostFragment.poll stored.
 */
package clean.antivirus.ui.booster;

import android.util.TypedValue;
import android.view.View;

import com.ads.AdConfig;
import com.ads.AdManager;
import com.phone.cleaner.browser.free.app.R;

public class RamResultFragment extends ResultFragment {

    @Override
    protected void initLayout(String title, int layoutId) {

        super.initLayout("Ram-Result", layoutId);
        setTextRes(R.id.tv_header_title, R.string.ramboost);

        if (RamActivity.recentlyCleaned) {

            // The done text replaces a number, so it is shrunk to 16sp and the unit and tip row is
            // hidden.
            cleanableLenView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cleanableLenView.setText(R.string.boost_done);
            cleanableUnitTipLayout.setVisibility(View.GONE);

            cleanedTipView.setText(R.string.boost_done);
            cleanedLenUnitView.setVisibility(View.GONE);

        } else {

            cleanableTipView.setText(R.string.boostable);
            cleanedTipView.setText(R.string.boosted);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {

        super.onVisibilityChanged(visible);
        if (visible) {

            if (!RamActivity.recentlyCleaned) {
                AdManager.getInstance(getContext()).showInterstitial(getActivity(), new AdConfig("YOUR_INTERSTITIAL_AD_UNIT_ID"));

                // sizeText comes from SizeFormatter.formatSizeParts, with the value in slot 0 and
                // the unit in slot 1.
                cleanableLenView.setText(RamActivity.sizeText[0]);
                cleanableUnitView.setText(RamActivity.sizeText[1]);

                cleanedLenUnitView.setText(RamActivity.sizeText[0] + " " + RamActivity.sizeText[1]);
            }

            // lastRamValue is the killed count, and it is passed on every visible change.
            resultAdapter.addDeepBoost(RamActivity.lastRamValue);
            playEntranceAnim();
        }
    }
}
