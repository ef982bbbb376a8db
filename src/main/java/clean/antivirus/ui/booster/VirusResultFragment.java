package clean.antivirus.ui.booster;

import android.view.View;

import com.phone.cleaner.browser.free.app.R;

import java.util.Random;

/**
 * Result page that labels both the cleanable and cleaned figures as safe instead of showing sizes.
 */
public class VirusResultFragment extends ResultFragment {

    @Override
    protected void initLayout(String tag, int layoutId) {
        super.initLayout("Junk-Result", layoutId);
        setTextRes(R.id.tv_header_title, R.string.results);
        showView(R.id.lay_header_opt, View.GONE);
        cleanableTipView.setText(R.string.safe);
        cleanedTipView.setText(R.string.safe);
        setImageRes(R.id.iv_ok, R.mipmap.i_saferesult);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            cleanableLenView.setText(R.string.safe);
            cleanableUnitView.setText(activity.getString(R.string.safe_tip));
            cleanedLenUnitView.setText(activity.getString(R.string.safe_tip));
            // nextInt(3) gives 0..2, so the deep boost tip counts 1 to 3 apps; the entry is added
            // only the first time the page becomes visible.
            resultAdapter.addDeepBoost(new Random().nextInt(3)+1);
            playEntranceAnim();
        }
    }
}
