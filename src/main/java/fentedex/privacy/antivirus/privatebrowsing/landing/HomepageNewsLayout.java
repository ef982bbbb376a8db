/*
 * Resizes the homepage's anchor area, second layout group, news group, news header, news spacer
 * and news panel according to screen orientation and the compact flag. There are three cases:
 * portrait, compact portrait and landscape. The constructor saves the spacer height, panel height
 * and panel visibility it first finds, so that a later portrait, non-compact pass can restore
 * whatever the other two cases changed. The object registers itself on the EventBus it is given,
 * and each posted ConfigHolder runs updateLayout again on the main thread. setCompact only stores
 * the flag, so it takes effect on the next updateLayout call or configuration event.
 */
package fentedex.privacy.antivirus.privatebrowsing.landing;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.ScreenMetrics;
import com.ralrilin.security.util.ViewFinder;

import fentedex.privacy.antivirus.privatebrowsing.event.ConfigHolder;

public class HomepageNewsLayout {

   /**
    * Read by updateLayout to choose between the two portrait cases, and by applyWidth to decide
    * whether the news title and list widths also change.
    */
   boolean compact = false;
   final View contentView;
   final View root;
   final View newsGroup;
   final View pageView;
   final View newsHeader;
   final EventBus controller;
   private final View newsPanel;
   /**
    * Height given to the news group by the latest portrait pass; the landscape branch leaves it
    * unchanged.
    */
   private int layoutHeight;
   /**
    * The three initial* values are read from the layout once, in the constructor, and are written
    * back only by the portrait, non-compact branch.
    */
   private final int initialSpaceHeight;
   private final int initialPanelHeight;
   private final int initialPanelVisibility;


    /**
     * All five views must already carry layout params, because the spacer's and panel's params are
     * read here. The spacer and panel are looked up inside pageView, while the header is looked up
     * inside root.
     */
    public HomepageNewsLayout(@NonNull EventBus pageController, @NonNull View root,@NonNull View contentView, @NonNull View newsLayout, @NonNull View pageView){
        controller = pageController;
        this.root = root;
        this.contentView = contentView;
        this.newsGroup = newsLayout;
        this.pageView = pageView;
        this.newsPanel = this.pageView.findViewById(ResIds.IdIds.homepage_news);
        newsHeader = this.root.findViewById(ResIds.IdIds.homepage_group_1);
        initialSpaceHeight = this.pageView.findViewById(ResIds.IdIds.pb_news_space).getLayoutParams().height;
        initialPanelHeight = newsPanel.getLayoutParams().height;
        initialPanelVisibility = newsPanel.getVisibility();
        // Registration happens after every final field is assigned, so an event that arrives here
        // finds the saved initial values already in place.
        pageController.register(this);
    }

    /**
     * Stores the flag only; no layout change happens until updateLayout runs again.
     */
    public void setCompact(boolean compact){
        this.compact = compact;
    }

    /**
     * Edits the existing params objects in place without calling setLayoutParams. updateLayout
     * calls this after its own setLayoutParams calls in the same pass, so these widths are read by
     * that pending layout.
     */
    private void applyWidth(int width) {
        contentView.findViewById(ResIds.IdIds.layoutGroup2).getLayoutParams().width = width;
        newsGroup.getLayoutParams().width = width;

        if (compact) {
            View newsTitle = root.findViewById(ResIds.IdIds.news_title_label);
            newsTitle.getLayoutParams().width = width;
            root.findViewById(ResIds.IdIds.pb_news_list).getLayoutParams().width = width;
        }
    }


    /**
     * All heights are fractions of ScreenMetrics' content height. With heightPx 2000: portrait
     * gives an anchor of 720, a top margin of 720 and a news group of 600. Compact portrait gives
     * an anchor of 340, a top margin of 280 and a news group of 120dp. In landscape with heightPx
     * 1000, it gives an anchor of 360, a top margin of 300, and a header and spacer of 1000 each.
     */
    public void updateLayout(){
        Context context = contentView.getContext();
        final int heightPx = ScreenMetrics.getContentHeight(context);
        final int orientation = context.getResources().getConfiguration().orientation;
        final boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!isLandscape) {
            if (!compact) {
                View anchorLayout = contentView.findViewById(ResIds.IdIds.layout_anchor);
                ViewGroup.LayoutParams anchorLayoutParams = anchorLayout.getLayoutParams();
                anchorLayoutParams.height = (int) (heightPx * 0.36);
                anchorLayout.setLayoutParams(anchorLayoutParams);
                View layoutGroup2 = contentView.findViewById(ResIds.IdIds.layoutGroup2);
                RelativeLayout.LayoutParams layoutGroup2Params = (RelativeLayout.LayoutParams) layoutGroup2.getLayoutParams();
                // The top margin equals the anchor height, so the second group starts right below
                // the anchor.
                layoutGroup2Params.topMargin = anchorLayoutParams.height;
                layoutGroup2.setLayoutParams(layoutGroup2Params);
                LinearLayout.LayoutParams newsGroupLayoutParams = (LinearLayout.LayoutParams) newsGroup.getLayoutParams();
                // News group height is 30% of content height; it is also remembered in
                // layoutHeight.
                newsGroupLayoutParams.height = layoutHeight = (int) (heightPx * 0.3);
                newsGroupLayoutParams.topMargin = ScreenMetrics.dpToPx(30.0F);
                newsGroup.setLayoutParams(newsGroupLayoutParams);

                ViewGroup.LayoutParams newsHeaderLayoutParam = newsHeader.getLayoutParams();
                // Returns the header to wrap content, undoing the fixed full-height value that the
                // landscape branch sets.
                newsHeaderLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                newsHeader.setLayoutParams(newsHeaderLayoutParam);

                View newsSpace = pageView.findViewById(ResIds.IdIds.pb_news_space);
                ViewGroup.LayoutParams newsParam = newsSpace.getLayoutParams();
                // Restores the spacer, panel height and panel visibility saved in the constructor,
                // undoing what the compact and landscape branches changed.
                newsParam.height = initialSpaceHeight;
                newsSpace.setLayoutParams(newsParam);
                ViewGroup.LayoutParams lp = newsPanel.getLayoutParams();
                lp.height = initialPanelHeight;
                newsPanel.setLayoutParams(lp);
                newsPanel.setVisibility(initialPanelVisibility);
            }else{


                View anchorLayout = contentView.findViewById(ResIds.IdIds.layout_anchor);
                ViewGroup.LayoutParams anchorLayoutParams = anchorLayout.getLayoutParams();
                // The anchor is 17% of the height but the margin is 14%, so the second group
                // starts slightly inside the anchor's span; with heightPx 2000 that is 340 against
                // 280.
                anchorLayoutParams.height = (int) (heightPx * 0.17);
                anchorLayout.setLayoutParams(anchorLayoutParams);

                View layoutGroup2 = contentView.findViewById(ResIds.IdIds.layoutGroup2);
                RelativeLayout.LayoutParams layoutGroup2Params = (RelativeLayout.LayoutParams) layoutGroup2.getLayoutParams();
                layoutGroup2Params.topMargin = (int) (heightPx * 0.14);
                layoutGroup2.setLayoutParams(layoutGroup2Params);
                // Fixed at 120dp, the same value getPreferredHeight returns.
                layoutHeight = ScreenMetrics.dpToPx(120.0F);
                LinearLayout.LayoutParams newsGroupLayoutParams = (LinearLayout.LayoutParams) newsGroup.getLayoutParams();
                newsGroupLayoutParams.height = layoutHeight;
                newsGroup.setLayoutParams(newsGroupLayoutParams);

                ViewGroup.LayoutParams newsHeaderLayoutParam = newsHeader.getLayoutParams();
                newsHeaderLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                newsHeader.setLayoutParams(newsHeaderLayoutParam);
                // Measuring with 0 specs means UNSPECIFIED, so the header reports its natural
                // height. That measured height is needed on the next lines, before any layout pass
                // has run.
                newsHeader.measure(0, 0);

                View newsSpace = pageView.findViewById(ResIds.IdIds.pb_news_space);
                ViewGroup.LayoutParams newsParam = newsSpace.getLayoutParams();
                // The spacer is the header's measured height plus 16dp of padding.
                newsParam.height = newsHeader.getMeasuredHeight() + ScreenMetrics.dpToPx(16.0F);
                newsSpace.setLayoutParams(newsParam);

                ViewGroup.LayoutParams lp = newsPanel.getLayoutParams();
                // Content height is taken from the controller's context, not from this view's
                // context; the panel gets that height minus 54dp.
                lp.height = ScreenMetrics.getContentHeight(PrivateBrowsingController.getInstance().getContext()) - ScreenMetrics.dpToPx(54.0F);
                newsPanel.setLayoutParams(lp);
                newsPanel.setVisibility(View.VISIBLE);

                // Center the hint and the wheel in the area below the header
                TextView noNewsHint = (TextView) ViewFinder.find(newsPanel, ResIds.IdIds.no_news_hint);
                ViewGroup.MarginLayoutParams hintMarginLp = (ViewGroup.MarginLayoutParams) noNewsHint.getLayoutParams();
                // Half of the panel height left after the header and spacer. For example, with
                // content 2000px, 54dp = 162px and header plus 16dp = 148px, the margin is (2000 -
                // 162 - 148) / 2 = 845.
                hintMarginLp.topMargin = (ScreenMetrics.getContentHeight(PrivateBrowsingController.getInstance().getContext()) - ScreenMetrics.dpToPx(54.0F) - (newsHeader.getMeasuredHeight() + ScreenMetrics.dpToPx(16.0F))) / 2;
                noNewsHint.setLayoutParams(hintMarginLp);
                ProgressWheel pw = (ProgressWheel) ViewFinder.find(newsPanel, ResIds.IdIds.loading_wheel);

                ViewGroup.MarginLayoutParams wheelMarginLp = (ViewGroup.MarginLayoutParams) pw.getLayoutParams();
                // The wheel gets the same top margin as the hint, so both sit at the same vertical
                // position.
                wheelMarginLp.topMargin = (ScreenMetrics.getContentHeight(PrivateBrowsingController.getInstance().getContext()) - ScreenMetrics.dpToPx(54.0F) - (newsHeader.getMeasuredHeight() + ScreenMetrics.dpToPx(16.0F))) / 2;
                pw.setLayoutParams(wheelMarginLp);

            }
            // Both portrait cases stretch the groups to full width.
            applyWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        }else {
            // Landscape caps the content width at 480dp; applyWidth uses it at the end of this
            // branch.
            int widthInPx = ScreenMetrics.dpToPx(480.0F);

            View anchorLayout = contentView.findViewById(ResIds.IdIds.layout_anchor);
            ViewGroup.LayoutParams anchorLayoutParams = anchorLayout.getLayoutParams();
            anchorLayoutParams.height = (int) (heightPx * 0.36);


            anchorLayout.setLayoutParams(anchorLayoutParams);
            View layoutGroup2 = contentView.findViewById(ResIds.IdIds.layoutGroup2);
            RelativeLayout.LayoutParams layoutGroup2Params = (RelativeLayout.LayoutParams) layoutGroup2.getLayoutParams();

            layoutGroup2Params.topMargin = (int) (heightPx * 0.30);
            layoutGroup2.setLayoutParams(layoutGroup2Params);

            ViewGroup.LayoutParams newsHeaderLayoutParam = newsHeader.getLayoutParams();
            // The header takes the whole content height, and the spacer below copies it, so the
            // panel's content starts below a full screen of header.
            newsHeaderLayoutParam.height = (int) (heightPx*1.0)-0;

            newsHeader.setLayoutParams(newsHeaderLayoutParam);

            View newsSpace = pageView.findViewById(ResIds.IdIds.pb_news_space);
            ViewGroup.LayoutParams newsParam = newsSpace.getLayoutParams();
            newsParam.height = newsHeaderLayoutParam.height;
            newsSpace.setLayoutParams(newsParam);

            ViewGroup.LayoutParams lp = newsPanel.getLayoutParams();
            lp.height = ScreenMetrics.getContentHeight(PrivateBrowsingController.getInstance().getContext()) - ScreenMetrics.dpToPx(54.0F);
            newsPanel.setLayoutParams(lp);
            newsPanel.setVisibility(View.VISIBLE);

            TextView noNewsHint = (TextView) ViewFinder.find(newsPanel, ResIds.IdIds.no_news_hint);
            ViewGroup.MarginLayoutParams hintMarginLp = (ViewGroup.MarginLayoutParams) noNewsHint.getLayoutParams();
            // A quarter of the panel height, computed with integer division twice: content 1000px
            // minus 162px gives 838, then 419, then 209.
            hintMarginLp.topMargin = (ScreenMetrics.getContentHeight(PrivateBrowsingController.getInstance().getContext()) - ScreenMetrics.dpToPx(54.0F)) / 2 / 2;
            noNewsHint.setLayoutParams(hintMarginLp);
            ProgressWheel pw = (ProgressWheel) ViewFinder.find(newsPanel, ResIds.IdIds.loading_wheel);

            ViewGroup.MarginLayoutParams wheelMarginLp = (ViewGroup.MarginLayoutParams) pw.getLayoutParams();
            wheelMarginLp.topMargin = (ScreenMetrics.getContentHeight(PrivateBrowsingController.getInstance().getContext()) - ScreenMetrics.dpToPx(54.0F)) / 2 / 2;
            pw.setLayoutParams(wheelMarginLp);

            applyWidth(widthInPx);
        }
    }

    /**
     * Returns a fixed 120dp whatever the orientation or compact flag; this matches the compact
     * portrait news group height.
     */
    public int getPreferredHeight(){
        return ScreenMetrics.dpToPx(120.0F);
    }

    /**
     * The ConfigHolder payload is ignored; updateLayout reads the current orientation from the
     * context's configuration.
     */
    public void onEventMainThread(ConfigHolder config){
        updateLayout();
    }
}
