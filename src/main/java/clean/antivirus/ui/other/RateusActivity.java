/*
 * Shows a rating prompt whose tip text is an HTML string resource rendered as spanned text. The
 * store button opens the market with RuntimeConfig.extraPath, and the back control finishes the
 * activity.
 */
package clean.antivirus.ui.other;

import android.text.Html;
import android.view.View;

import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.RuntimeConfig;
import clean.antivirus.util.IntentUtil;

import com.phone.cleaner.browser.free.app.R;

public class RateusActivity extends BaseActivity {

    @Override
    protected void initLayout(String title, int layoutRes) {
        super.initLayout("RateUs", R.layout.activity_rateus);

        setSpannedText(R.id.tv_rate_tip, Html.fromHtml(getString(R.string.rate_at_tip)));
        bindClick(R.id.lay_back);
        bindClick(R.id.btn_gp);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.lay_back:
                finish();
                // Without this break, a back click would fall through to opening the market.
                break;
            case R.id.btn_gp:
                IntentUtil.openMarket(this, RuntimeConfig.extraPath);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


}
