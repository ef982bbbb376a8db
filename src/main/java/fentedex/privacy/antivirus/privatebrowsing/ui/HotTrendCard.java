/*
 * Fills a two-slot trending card from a TrendingSelector and sizes both slots to share one screen
 * row beside the title. refresh accepts at most one call per second. It draws up to four random
 * entries, keeps the first two, sorts them by title length and measures each title to set the
 * TextView widths. Tapping a slot loads the entry's description as a URL, closes the toolbar
 * dialog and clears the throttle, so the next refresh runs at once. A missing or empty entry hides
 * the whole card.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.ads.api.AdInfo;
import com.ralrilin.security.util.ScreenMetrics;
import com.ralrilin.security.util.ViewFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;
import fentedex.privacy.antivirus.common.ui.TypefacedTextView;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.trending.TrendingSelector;

public class HotTrendCard {
   public static final String TAG = "c";
   private TextView title;
   private List<TypefacedTextView> trendTexts;
   private List<ImageView> buzzIcons;
   private TrendingSelector presenter;
   private View container;
   /**
    * Time of the last refresh that passed the throttle, in epoch milliseconds; 0 means the
    * throttle does not apply.
    */
   private long lastRunTime = 0;
   private EventBus bus;
   private View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         // The tag is the AdInfo attached to the slot during refresh; a slot without a tag ignores
         // the tap.
         AdInfo info = (AdInfo) v.getTag();
         if (info != null) {
            BrowserController browser = BrowserController.getInstance(v.getContext());
            AppLog.debug(TAG, "url = " + info.getDescription());
            browser.loadUrl(info.getDescription());
            browser.getToolbarHelper().dismissDialog();
            // Resetting to 0 lets the refresh after this navigation skip the one-second throttle.
            lastRunTime = 0L;
         }
      }
   };

   /**
    * Posted on the browser's event bus with type 1 when a refresh completes while the card is not
    * visible.
    */
   public static class TrendEvent {
      public int type = 0;
   }

   public HotTrendCard(TrendingSelector presenter, View cardView, EventBus bus) {
      this.bus = bus;
      this.presenter = presenter;
      this.container = cardView;
      title = (TextView) ViewFinder.find(container, ResIds.IdIds.hot_trend_label);
      trendTexts = new ArrayList<>();
      // Both lists follow slot order, with index 0 holding the first trend text and its icon and
      // index 1 the second, and refresh walks them in parallel by index.
      trendTexts.add((TypefacedTextView) ViewFinder.find(container, ResIds.IdIds.hot_trend_01));
      trendTexts.add((TypefacedTextView) ViewFinder.find(container, ResIds.IdIds.hot_trend_02));

      buzzIcons = new ArrayList<>(2);
      buzzIcons.add((ImageView) ViewFinder.find(container, ResIds.IdIds.hot_trend_01_buzz_icon));
      buzzIcons.add((ImageView) ViewFinder.find(container, ResIds.IdIds.hot_trend_02_buzz_icon));
   }

   public void refresh() {
      if (presenter.ensureInitialized() && isEnabled()) {
         // A call within 1000 ms of the last accepted refresh is dropped and the current texts
         // stay.
         if (lastRunTime != 0 && System.currentTimeMillis() - lastRunTime < 1000) {
            return;
         }

         int titleWidth = (int) title.getPaint().measureText(title.getResources().getString(ResIds.StringIds.pb_noti_trending_title));
         int maxWidth = ViewFinder.getScreenWidth(container.getContext());
         // Width left for both slots after the title text and 60sp of fixed space. For example, a
         // 1080 px screen with a 300 px title and 60sp converted to 180 px leaves 600 px, so each
         // half is 300 px.
         int remainedWidth = maxWidth - titleWidth - ScreenMetrics.spToPx(60.0F);
         final int maxWidthItem = remainedWidth / 2;

         // Set before selection, so even a refresh that finds no entries counts toward the
         // throttle.
         lastRunTime = System.currentTimeMillis();
         AdInfo[] perloadTrends = presenter.selectRandom(4);
         if (perloadTrends == null || perloadTrends.length == 0) {
            container.setVisibility(View.GONE);
            return;
         }

         final BrowserController browser = BrowserController.getInstance(container.getContext());
         // Keeps at most the first two random picks; the sublist is a view over the array, so
         // sorting it reorders those elements in place.
         final List<AdInfo> trends = Arrays.asList(perloadTrends).subList(0, perloadTrends.length <= 1 ? perloadTrends.length : 2);
         // Ascending by title length, with a null title counted as 0, so the shorter title lands
         // in the first slot.
         Collections.sort(trends, new Comparator<AdInfo>() {

            @Override
            public int compare(AdInfo o1, AdInfo o2) {
               return compareByLength(o1, o2);
            }

            public int compareByLength(AdInfo p1, AdInfo p2) {
               int len1 = p1.getTitle() == null ? 0 : p1.getTitle().length();
               int len2 = p2.getTitle() == null ? 0 : p2.getTitle().length();
               if (len1 == len2) {
                  return 0;
               }
               return len1 > len2 ? 1 : -1;
            }
         });

         int tempWidth = 0;
         int textWidth1 = 0;
         int textWidth2 = 0;
         for (int index = 0; index < trendTexts.size(); index++) {
            TextView trend = trendTexts.get(index);
            ImageView buzzIcon = buzzIcons.get(index);
            if (index < trends.size()) {
               AdInfo info = trends.get(index);
               // An empty title in either kept entry hides the card and returns before any widths
               // are set.
               if (TextUtils.isEmpty(info.getTitle())) {
                  container.setVisibility(View.GONE);
                  return;
               }
               trend.setText(info.getTitle());
               trend.setVisibility(View.VISIBLE);
               trend.setTag(info);
               trend.setOnClickListener(this.clickListener);
               tempWidth = (int) trend.getPaint().measureText(info.getTitle());
               if (index == 0) {
                  textWidth1 = tempWidth;
               } else if (index == 1) {
                  textWidth2 = tempWidth;
               }
               buzzIcon.setVisibility((info.isValid()) ? View.VISIBLE : View.GONE);
            } else {
               trend.setVisibility(View.GONE);
               buzzIcon.setVisibility(View.GONE);
            }
         }

         // If either title fits in half the space, each keeps its natural width up to what the other
         // leaves. Only when both exceed half are they clamped to half. An unused slot has width 0.
         if (textWidth1 < maxWidthItem || textWidth2 < maxWidthItem) {
            // Continuing the 600 px example with titles of 200 and 500 px, the first slot gets
            // min(200, max(300, 100)) = 200 and the second gets min(500, max(300, 400)) = 400,
            // filling exactly 600 px. Titles of 400 and 500 px both exceed 300 and take the else
            // branch.
            trendTexts.get(0).setWidth(Math.min(textWidth1, Math.max(maxWidthItem, remainedWidth - textWidth2)));
            trendTexts.get(1).setWidth(Math.min(textWidth2, Math.max(maxWidthItem, remainedWidth - textWidth1)));
         } else {
            trendTexts.get(0).setWidth(maxWidthItem);
            trendTexts.get(1).setWidth(maxWidthItem);
         }

         container.requestLayout();
         if (container.getVisibility() != View.VISIBLE) {
            TrendEvent trendEvent = new TrendEvent();
            trendEvent.type = 1;
            browser.getEventBus().post(trendEvent);
         }
      } else {
         container.setVisibility(View.GONE);
      }
   }

   /**
    * Always true here, so presenter.ensureInitialized alone decides whether refresh fills the card
    * or hides it.
    */
   public boolean isEnabled() {
      return true;
   }
}
