/*
 * Junk version of the shared result screen: it sets the tag and title, then fills the count views
 * from JunkActivity's static state. If JunkActivity.recentlyCleaned is set, the size display is
 * replaced by a "done" message. Otherwise, each time the fragment becomes visible it shows an
 * interstitial and the stored size pair.
 */
package clean.antivirus.ui.booster;

import android.util.TypedValue;
import android.view.View;

import com.ads.AdConfig;
import com.ads.AdManager;
import com.phone.cleaner.browser.free.app.R;

public class JunkResultFragment extends ResultFragment {
    @Override
    protected void initLayout(String title, int layoutId) {

        // layoutId is passed on, but ResultFragment ignores it and always inflates frag_result.
        super.initLayout("Junk-Result", layoutId);
        setTextRes(R.id.tv_header_title, R.string.junkclean);

        if (JunkActivity.recentlyCleaned) {

            // The done text is longer than a number, so it is shrunk to 16sp, and the unit and tip
            // row is hidden.
            cleanableLenView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cleanableLenView.setText(R.string.clean_done);
            cleanableUnitTipLayout.setVisibility(View.GONE);

            cleanedTipView.setText(R.string.clean_done);
            cleanedLenUnitView.setVisibility(View.GONE);

        } else {

            cleanableTipView.setText(R.string.cleanable);
            cleanedTipView.setText(R.string.cleaned);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {

        super.onVisibilityChanged(visible);
        if (visible) {

            if (!JunkActivity.recentlyCleaned) {
                AdManager.getInstance(getContext()).showInterstitial(getActivity(),new AdConfig("YOUR_INTERSTITIAL_AD_UNIT_ID"));

                // sizeText holds the value in slot 0 and the unit in slot 1. The cleaned label
                // joins them with a space.
                cleanableLenView.setText(JunkActivity.sizeText[0]);
                cleanableUnitView.setText(JunkActivity.sizeText[1]);
                cleanedLenUnitView.setText(JunkActivity.sizeText[0] + " " + JunkActivity.sizeText[1]);
            }

            // Runs on every visible change, whether or not a clean just happened.
            resultAdapter.addDeepBoost(JunkActivity.lastJunkSize);
            playEntranceAnim();
        }
    }
}
