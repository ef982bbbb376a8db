/*
 * Shared result screen that the junk and RAM variants extend. initLayout always inflates
 * frag_result whatever layoutId is, wires the header buttons, attaches a JunkResultAdapter and
 * registers the fragment as a native ad listener. If an ad view can be rendered straight away it
 * goes into adPanel. Otherwise a load starts, and onNativeLoaded or onNativeLoadFailed fills the
 * panel later. Subclasses set the texts and call playEntranceAnim when the fragment becomes
 * visible, and the animation plays only on the first call.
 */
package clean.antivirus.ui.booster;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import clean.antivirus.adapter.JunkResultAdapter;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.view.other.FlipLayout;

import com.ads.AdConfig;
import com.ads.AdListenerRegistry;
import com.ads.AdManager;
import com.ads.AdRequest;
import com.ads.DefaultViewBinderProvider;
import com.phone.cleaner.browser.free.app.R;

public class ResultFragment extends BaseFragment implements AdManager.NativeCallback {

    protected ScrollView scrollView;
    protected ListView resultListView;
    protected LinearLayout countLayout;
    protected LinearLayout cleanableUnitTipLayout;
    protected FlipLayout flipLayout;

    protected TextView cleanableLenView;
    protected TextView cleanableUnitView;
    protected TextView cleanableTipView;
    protected TextView cleanedTipView;
    protected TextView cleanedLenUnitView;
    protected ViewGroup adPanel;
    protected JunkResultAdapter resultAdapter;
    /**
     * Cleared by the first playEntranceAnim call, so repeated visibility changes do not replay the
     * animation.
     */
    private boolean firstShow = true;

    @Override
    protected void initLayout(String title, int layoutId) {

        super.initLayout(title, R.layout.frag_result);
        bindClick(R.id.lay_back);
        bindClick(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        flipLayout = (FlipLayout) findView(R.id.flip_layout_clean_count);
        countLayout = (LinearLayout) findView(R.id.lay_cleanableCount);
        cleanableUnitTipLayout = (LinearLayout) findView(R.id.lay_cleanableUnitTip);
        cleanableLenView = (TextView) findView(R.id.tv_cleanableLen);
        cleanableUnitView = (TextView) findView(R.id.tv_cleanableUnit);
        cleanableTipView = (TextView) findView(R.id.tv_cleanableTip);
        cleanedLenUnitView = (TextView) findView(R.id.tv_cleanedLenUnit);
        cleanedTipView = (TextView) findView(R.id.tv_cleanedTip);

        resultListView = (ListView) findView(R.id.lv_result);
        scrollView = (ScrollView) findView(R.id.sv_next);
        resultListView.setAdapter(resultAdapter = new JunkResultAdapter(activity));

        adPanel = (ViewGroup) findView(R.id.lay_native_ad);
        // Registered before the load below, so a load that finishes later can reach
        // onNativeLoaded.
        AdListenerRegistry.getInstance().addNativeListener(this);

        View adView = AdManager.getInstance(getContext()).renderNativeAd(new AdConfig(adPlacementId()));
        // A null view means no ad is ready yet, so a native load is started instead.
        if (adView != null) {
            adPanel.setVisibility(View.VISIBLE);
            // Clearing first keeps at most one ad view in the panel.
            adPanel.removeAllViews();
            adPanel.addView(adView);
        } else {
            AdRequest adRequest = new AdRequest(new AdConfig(adPlacementId()), new DefaultViewBinderProvider());
            AdManager.getInstance(getContext()).startNativeLoad(adRequest);
        }
    }

    public void playEntranceAnim() {

        if (firstShow) {
            firstShow = false;

            ObjectAnimator animator = ObjectAnimator.ofFloat(countLayout, "alpha", 0, 1).setDuration(300);
            animator.start();

            // The panel starts near the bottom of the screen and slides up to its place. For
            // example, with a 1920 px screen and dpToPx(130) returning 390, it starts 1530 px
            // down.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(scrollView, "translationY", DisplayUtil.getScreenHeight(activity) - DisplayUtil.dpToPx(130), 0);
            // A tension of 1.1 makes the slide pull back slightly at the start and overshoot
            // before it settles.
            animator2.setInterpolator(new AnticipateOvershootInterpolator(1.1f));
            animator2.setDuration(1800);
            animator2.start();

            flipLayout.flip(600, 0);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lay_back:
                activity.finish();
                break;

            case R.id.lay_header_opt:
                startActivity(new Intent(activity, IgnoresActivity.class));

                activity.finish();
                break;
        }
    }

    @Override
    public void onNativeClicked(String placementId) {

    }

    @Override
    public void onNativeLoaded(String placementId) {
        // An ad already placed by initLayout or an earlier callback is not replaced.
        if (adPanel.getChildCount() <= 0) {
            View adView = AdManager.getInstance(getContext()).renderNativeAd(new AdConfig(adPlacementId()));
            if (adView != null) {
                adPanel.setVisibility(View.VISIBLE);
                adPanel.removeAllViews();
                adPanel.addView(adView);
            }
        }
    }

    @Override
    public void onNativeLoadFailed(String placementId, String errorD) {
        if (adPanel.getChildCount() <= 0) {
            // Uses the fixed id string rather than adPlacementId(), so an override of
            // adPlacementId does not change this path.
            View adView = AdManager.getInstance(getContext()).renderNativeAd(new AdConfig("YOUR_NATIVE_AD_UNIT_ID"));
            if (adView != null) {
                adPanel.setVisibility(View.VISIBLE);
                adPanel.removeAllViews();
                adPanel.addView(adView);
            }
        }
    }

    /**
     * Subclasses can override this to change the placement that initLayout and onNativeLoaded use.
     */
    protected String adPlacementId() {

        return "YOUR_NATIVE_AD_UNIT_ID";
    }
}
