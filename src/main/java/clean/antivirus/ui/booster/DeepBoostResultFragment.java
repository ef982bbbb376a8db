/*
 * Shows how many apps the deep boost handled and plays the entrance animation once. Setup fills
 * the texts from DeepBoostActivity.recentlyBoosted and FileResults.selectedCount, then queues a
 * message 1500 ms out. Becoming visible shows an interstitial and sends the same message at once.
 * The first message to arrive plays the animation, and firstShow stops the other from playing it
 * again.
 */
package clean.antivirus.ui.booster;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import clean.antivirus.model.FileResults;
import com.ads.AdConfig;
import com.ads.AdManager;

import com.phone.cleaner.browser.free.app.R;

public class DeepBoostResultFragment extends ResultFragment {
    private boolean firstShow = true;
    /**
     * Bound to the creating thread's looper; message 0 is the only kind it gets.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both the visibility message and the 1500 ms fallback can arrive. firstShow lets the
            // animation run once, and removeMessages(0) drops any copy still queued.
            if (firstShow) {
                firstShow = false;
                removeMessages(0);
                playEntranceAnim();
            }
        }
    };

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("DeepBoost-Result", layoutId);
        showView(R.id.inc_header, View.GONE);
        if (DeepBoostActivity.recentlyBoosted) {
            cleanableLenView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cleanableLenView.setText(R.string.boosted);
            cleanableUnitTipLayout.setVisibility(View.GONE);

            cleanedTipView.setText(R.string.boost_done);
            cleanedLenUnitView.setVisibility(View.GONE);

        } else {
            // The empty-string join makes setText get text, not a resource id; a selectedCount of
            // 5 shows "5".
            cleanableLenView.setText("" + FileResults.selectedCount);
            cleanableUnitView.setText(R.string.apps);
            cleanableTipView.setText(R.string.boosted);

            cleanedTipView.setText(R.string.boosted);
            cleanedLenUnitView.setText(getString(R.string.apps_num_format, FileResults.selectedCount));
        }

        // Fallback so the animation still plays if the page gets no visibility change within 1.5
        // s.
        finishHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            AdManager.getInstance(getContext()).showInterstitial(getActivity(), new AdConfig("YOUR_INTERSTITIAL_AD_UNIT_ID"));
            finishHandler.sendEmptyMessage(0);
        }
    }

}
