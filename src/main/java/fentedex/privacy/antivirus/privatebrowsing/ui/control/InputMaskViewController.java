/*
 * Drives an input panel that shows either a grid of trending entries with a refresh button or a
 * search-suggestion list, each with a shortcut key bar that edits the navigation bar's text. The
 * constructor finds every view, routes taps to itself, and subscribes to StringListHolder events:
 * a message with names shows the suggestion list, and a null list shows the trending panel.
 * refreshTrending fills the trending slots, through PremiumTrendingLoader when the device's MCC is
 * a US code and otherwise through a background task. Taps on suggestions, hotwords and trending
 * entries are posted as CodedMessage events: code 1 carries typed text, and code 2 carries a tag
 * or description.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui.control;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.core.R;
import com.ralrilin.security.ads.api.AdInfo;

import java.util.ArrayList;
import java.util.List;

import android.os.AsyncTask;
import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.CodedMessage;
import fentedex.privacy.antivirus.privatebrowsing.event.StringListHolder;
import fentedex.privacy.antivirus.privatebrowsing.overlay.SearchSuggestion;
import fentedex.privacy.antivirus.privatebrowsing.trending.TrendingSelector;
import fentedex.privacy.antivirus.privatebrowsing.ui.HotTrendCard;

public class InputMaskViewController implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Looked up from the module view's context; it supplies the navigation bar, the activity and
     * the event bus.
     */
    private final BrowserController app;
    private TrendingSelector dataSource;
    /**
     * One entry per trending slot, sized by bindTrendingViews; an entry stays null when the layout
     * lacks that view.
     */
    private TextView[] trendingViews;
    private ImageView[] buzzIcons;
    private PremiumTrendingLoader premiumTrendingTask;
    private TrendingRefreshTask normalTrendingTask;
    private TextView hotwordTrendingView;
    private ImageView buzzIconTrending;
    private View rootView;
    private ListView searchSuggestionListView;
    private View searchSuggestionLayout;
    private View trendingLayout;
    private SuggestionAdapter suggestionAdapter;
    private View hotwordsBar;
    private View hotwordsBarTrending;
    /**
     * The entry last written to the trending-side hotword bar.
     */
    private AdInfo lastHotWord;
    /**
     * Number of trending slots. A value of 0 means the selector had no data at bind time, and
     * refreshTrending then retries the binding.
     */
    private int normalTrendingCount;
    private boolean hasUsCarrier;
    private View titleLine;
    private LinearLayout textLine1;
    private LinearLayout textLine2;
    private LinearLayout textLine3;

    public InputMaskViewController(View moduleView, TrendingSelector sbxpSuggestSelector, EventBus eventBus) {
        // Subscribes this object to the caller's bus, which delivers HotTrendCard.TrendEvent to
        // onEvent.
        eventBus.register(this);
        rootView = moduleView;
        titleLine = moduleView.findViewById(R.id.title_line);
        textLine1 = rootView.findViewById(R.id.text_line1);
        textLine2 = rootView.findViewById(R.id.text_line2);
        textLine3 = rootView.findViewById(R.id.text_line3);
        // Must be set before bindTrendingViews, because it decides how many slots get bound.
        hasUsCarrier = isUsCarrierCode(DeviceUtils.getMccCode());
        dataSource = sbxpSuggestSelector;
        // Also fills buzzIcons as a side effect.
        trendingViews = bindTrendingViews(moduleView);

        normalTrendingCount = trendingViews.length;

        View refreshButtonView = moduleView.findViewById(R.id.refresh_trending);
        // Mask view type 1 makes onClick call refreshTrending.
        refreshButtonView.setTag(R.id.pb_input_mask_view_type, 1);
        refreshButtonView.setOnClickListener(this);
        // Runs after binding because it may hide every view in trendingViews.
        updateTitleVisibility();

        trendingLayout = moduleView.findViewById(R.id.trending_layout);
        searchSuggestionLayout = moduleView.findViewById(R.id.search_suggestion_layout);
        searchSuggestionListView = searchSuggestionLayout.findViewById(R.id.search_suggestion_listview);
        hotwordsBar = searchSuggestionLayout.findViewById(R.id.input_bar_hotwords);
        hotwordsBarTrending = trendingLayout.findViewById(R.id.input_bar_hotwords_trending);
        suggestionAdapter = new SuggestionAdapter();
        searchSuggestionListView.setAdapter(suggestionAdapter);
        searchSuggestionListView.setOnItemClickListener(this);

        hotwordsBar.setOnClickListener(this);
        hotwordsBar.findViewById(R.id.input_bar_hotwords_www).setOnClickListener(this);
        hotwordsBar.findViewById(R.id.input_bar_hotwords_dot).setOnClickListener(this);
        hotwordsBar.findViewById(R.id.input_bar_hotwords_com).setOnClickListener(this);
        hotwordsBar.findViewById(R.id.input_bar_hotwords_pole).setOnClickListener(this);
        hotwordsBar.findViewById(R.id.input_bar_hotwords_backward).setOnClickListener(this);
        hotwordsBar.findViewById(R.id.input_bar_hotwords_foreward).setOnClickListener(this);

        hotwordsBarTrending.setOnClickListener(this);
        hotwordsBarTrending.findViewById(R.id.input_bar_hotwords_www_trending).setOnClickListener(this);
        hotwordsBarTrending.findViewById(R.id.input_bar_hotwords_dot_trending).setOnClickListener(this);
        hotwordsBarTrending.findViewById(R.id.input_bar_hotwords_com_trending).setOnClickListener(this);
        hotwordsBarTrending.findViewById(R.id.input_bar_hotwords_pole_trending).setOnClickListener(this);
        hotwordsBarTrending.findViewById(R.id.input_bar_hotwords_backward_trending).setOnClickListener(this);
        hotwordsBarTrending.findViewById(R.id.input_bar_hotwords_foreward_trending).setOnClickListener(this);

        // The shortest entry becomes the suggestion-side hotword. Its AdInfo tag plus key-bar type
        // 2 make a tap post that entry's description. With no entry, the view gets no listener of
        // its own.
        final AdInfo firstHotword = sbxpSuggestSelector.findShortest();
        if (firstHotword != null) {
            final TextView hotwordsView = hotwordsBar.findViewById(R.id.input_bar_hotwords_hotword);
            hotwordsView.setText(firstHotword.getTitle());
            hotwordsView.setTag(firstHotword);
            hotwordsView.setTag(R.id.pb_input_key_bar_view_type, 2);
            hotwordsView.setOnClickListener(this);
        }
        app = BrowserController.getInstance(moduleView.getContext());
        // An anonymous subscriber on the app's bus, separate from the constructor's eventBus. Each
        // suggestion is built with a null tag, so tapping one posts code 1 with its text.
        app.getEventBus().register(new Object() {
            public void onEventMainThread(StringListHolder msg) {
                if (msg.names != null) {
                    trendingLayout.setVisibility(View.INVISIBLE);
                    searchSuggestionLayout.setVisibility(View.VISIBLE);
                    List<SearchSuggestion> suggestions = new ArrayList<>();
                    for (String s : msg.names) {
                        suggestions.add(new SearchSuggestion(s, null, false));
                    }
                    suggestionAdapter.setSuggestions(suggestions);
                } else {
                    trendingLayout.setVisibility(View.VISIBLE);
                    searchSuggestionLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private TextView[] bindTrendingViews(View moduleView) {
        final int[] lineIds = new int[]{R.id.text_line1, R.id.text_line2, R.id.text_line3};
        final int[] textId = new int[]{R.id.trending_1, R.id.trending_2, R.id.trending_3, R.id.trending_4, R.id.trending_5, R.id.trending_6};
        final int[] buzzIdIds = new int[]{R.id.hot_trend_01_buzz_icon, R.id.hot_trend_02_buzz_icon, R.id.hot_trend_03_buzz_icon,
                R.id.hot_trend_04_buzz_icon,R.id.hot_trend_05_buzz_icon,R.id.hot_trend_06_buzz_icon};

        final int trendingLineNumber = hasUsCarrier ? textId.length : dataSource.size();
        final int numberOfTrendingViews = textId.length < trendingLineNumber ? textId.length : trendingLineNumber;

        final TextView[] trendingViews = new TextView[numberOfTrendingViews];
        buzzIcons = new ImageView[numberOfTrendingViews];
        for (int i = 0; i < numberOfTrendingViews; i++) {
            // each line holds two trending entries
            if ((i & 1) == 0) {
                final View line = moduleView.findViewById(lineIds[i >> 1]);
                if (line != null) {
                    line.setVisibility(View.VISIBLE);
                }
            }
            final TextView textView = moduleView.findViewById(textId[i]);
            if (textView != null) {
                trendingViews[i] = textView;
                textView.setTag(R.id.pb_input_mask_view_type, 2);
                textView.setOnClickListener(this);
                textView.setVisibility(View.VISIBLE);
            }
            buzzIcons[i] = moduleView.findViewById(buzzIdIds[i]);
            buzzIcons[i].setVisibility(View.GONE);
        }
        return trendingViews;
    }

    private void bindHotwordTrending() {
        // Bound lazily from refreshTrending once the selector is initialized. Key-bar type 2 lets
        // a tap post the AdInfo that TrendingRefreshTask later stores in the default tag.
        hotwordTrendingView = hotwordsBarTrending.findViewById(R.id.input_bar_hotwords_hotword_trending);
        hotwordTrendingView.setTag(R.id.pb_input_key_bar_view_type, 2);
        hotwordTrendingView.setOnClickListener(this);
        buzzIconTrending = hotwordsBarTrending.findViewById(R.id.input_bar_hotwords_buzz_icon);
        buzzIconTrending.setVisibility(View.GONE);
    }

    // mobile country codes of the United States
    private boolean isUsCarrierCode(String mccCode) {
        // The constants are the receivers of equals, so a null MCC yields false.
        return "310".equals(mccCode) || "311".equals(mccCode) || "312".equals(mccCode)
                || "313".equals(mccCode) || "314".equals(mccCode) || "315".equals(mccCode)
                || "316".equals(mccCode);
    }

    /**
     * With an empty selector this hides the title and every slot. With data it only shows the
     * title and leaves the slots as they are.
     */
    private void updateTitleVisibility() {
        if (dataSource.size() > 0) {
            titleLine.setVisibility(View.VISIBLE);
        } else {
            titleLine.setVisibility(View.GONE);
            for (final TextView view : trendingViews) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            AdInfo hotWord = lastHotWord;
        }
    }

    public void refreshTrending() {
        // The && short-circuit calls ensureInitialized() only when slots are missing. A true
        // result rebinds the slots, for the case where the constructor bound 0 because the
        // selector was empty.
        if (normalTrendingCount == 0 && dataSource.ensureInitialized()) {
            trendingViews = bindTrendingViews(rootView);
            normalTrendingCount = trendingViews.length;
        }
        if (hotwordTrendingView == null && dataSource.ensureInitialized()) {
            bindHotwordTrending();
        }
        updateTitleVisibility();
        // Every refresh switches back from suggestions to the trending panel.
        trendingLayout.setVisibility(View.VISIBLE);
        searchSuggestionLayout.setVisibility(View.INVISIBLE);
        if (hasUsCarrier) {
            if (premiumTrendingTask == null) {
                // Created once, with the slot arrays that exist at this moment.
                premiumTrendingTask = new PremiumTrendingLoader(app.getActivity(), dataSource, normalTrendingCount, trendingViews, buzzIcons);
            }
            textLine1.setVisibility(View.GONE);
            textLine2.setVisibility(View.GONE);
            textLine3.setVisibility(View.GONE);
            premiumTrendingTask.refreshPremium();
        } else {
            // An AsyncTask can execute only once, so a new one is made when none exists or the
            // last has finished. A tap while a task is still running starts nothing new.
            if (normalTrendingTask == null || normalTrendingTask.getStatus() == AsyncTask.Status.FINISHED) {
                normalTrendingTask = new TrendingRefreshTask(app.getActivity(), dataSource, normalTrendingCount, trendingViews, buzzIcons);
                normalTrendingTask.execute();
            }
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapter, final View view, final int index, final long id) {

        // An empty or null tag posts code 1 with the visible text; otherwise it posts code 2 with
        // the tag.
        final SearchSuggestion suggestion = (SearchSuggestion) suggestionAdapter.getItem(index);
        BrowserController app = BrowserController.getInstance(view.getContext());
        if (TextUtils.isEmpty(suggestion.tag)) {
            app.getEventBus().post(new CodedMessage(1, suggestion.text));
        } else {
            app.getEventBus().post(new CodedMessage(2, suggestion.tag));
        }
    }

    @Override
    public void onClick(final View view) {
        int viewType = 0;
        boolean isShortCut = false;
        String text = "";
        String url = "";
        int curIndex = 0;
        int length = 0;
        // The insert keys replace the selection [start, end) with a token and put the cursor after
        // it. For example, with "example" and the cursor at 7, this gives "www" → "examplewww"
        // with the cursor at 10. An empty text, or a selection past the text's length, leaves just
        // the token.
        if (view.getId() == R.id.input_bar_hotwords_www || view.getId() == R.id.input_bar_hotwords_www_trending) {
            curIndex = app.getNavigationBar().getTextSelectionStart();
            length = app.getNavigationBar().getTextSelectionEnd();
            text = app.getNavigationBar().getTitleText(-1);
            url = curIndex <= text.length() && length <= text.length() ? (TextUtils.isEmpty(text) ? "www" : text.substring(0, curIndex) + "www" + text.substring(length, text.length())) : "www";
            app.getNavigationBar().putTitle(url, -1);
            app.getNavigationBar().setTextSelection(curIndex + 3);
            return;
        } else if (view.getId() == R.id.input_bar_hotwords_dot || view.getId() == R.id.input_bar_hotwords_dot_trending) {
            curIndex = app.getNavigationBar().getTextSelectionStart();
            length = app.getNavigationBar().getTextSelectionEnd();
            text = app.getNavigationBar().getTitleText(-1);
            // Same as www with ".", moving the cursor by 1.
            url = curIndex <= text.length() && length <= text.length() ? (TextUtils.isEmpty(text) ? "." : text.substring(0, curIndex) + "." + text.substring(length, text.length())) : ".";
            app.getNavigationBar().putTitle(url, -1);
            app.getNavigationBar().setTextSelection(curIndex + 1);
            return;
        } else if (view.getId() == R.id.input_bar_hotwords_com || view.getId() == R.id.input_bar_hotwords_com_trending) {
            curIndex = app.getNavigationBar().getTextSelectionStart();
            length = app.getNavigationBar().getTextSelectionEnd();
            text = app.getNavigationBar().getTitleText(-1);
            // For example, "example" with the cursor at 7 becomes "example.com" with the cursor at
            // 11 (7 + 4).
            url = curIndex <= text.length() && length <= text.length() ? (TextUtils.isEmpty(text) ? ".com" : text.substring(0, curIndex) + ".com" + text.substring(length, text.length())) : ".com";
            app.getNavigationBar().putTitle(url, -1);
            app.getNavigationBar().setTextSelection(curIndex + 4);
            return;
        } else if (view.getId() == R.id.input_bar_hotwords_pole || view.getId() == R.id.input_bar_hotwords_pole_trending) {
            curIndex = app.getNavigationBar().getTextSelectionStart();
            length = app.getNavigationBar().getTextSelectionEnd();
            text = app.getNavigationBar().getTitleText(-1);
            // Same as www with "/", moving the cursor by 1.
            url = curIndex <= text.length() && length <= text.length() ? (TextUtils.isEmpty(text) ? "/" : text.substring(0, curIndex) + "/" + text.substring(length, text.length())) : "/";
            app.getNavigationBar().putTitle(url, -1);
            app.getNavigationBar().setTextSelection(curIndex + 1);
            return;
        } else if (view.getId() == R.id.input_bar_hotwords_backward || view.getId() == R.id.input_bar_hotwords_backward_trending) {
            // Moves to start−1, collapsing any selection; at position 0 nothing changes.
            curIndex = app.getNavigationBar().getTextSelectionStart();
            if (curIndex > 0) app.getNavigationBar().setTextSelection(curIndex - 1);
            return;
        } else if (view.getId() == R.id.input_bar_hotwords_foreward || view.getId() == R.id.input_bar_hotwords_foreward_trending) {
            // Steps from the selection end and stops at the end of the text. For example, in "abc"
            // with the end at 3 nothing happens.
            String str = app.getNavigationBar().getTitleText(-1);
            length = str.length();
            curIndex = app.getNavigationBar().getTextSelectionEnd();
            if (curIndex < length) app.getNavigationBar().setTextSelection(curIndex + 1);
            return;
        } else if (view.getId() != R.id.input_bar_hotwords && view.getId() != R.id.input_bar_hotwords_trending) {
            final Object typeTag = view.getTag(R.id.pb_input_mask_view_type);
            // The mask tag wins. Only when it is absent or 0 is the key-bar tag checked, where
            // only type 2 acts.
            final int viewType1 = typeTag == null ? 0 : (int) typeTag;
            if (viewType1 != 0) {
                switch (viewType1) {
                    case 1:
                        refreshTrending();
                        break;
                    case 2:
                        isShortCut = true;
                        break;
                }
            } else {
                Object object = view.getTag(R.id.pb_input_key_bar_view_type);
                viewType = object != null ? (int) object : 0;
                if (viewType == 2) {
                    isShortCut = true;
                }
            }
            if (isShortCut) {
                // Views whose default tag holds no AdInfo, such as a slot that was never filled,
                // post nothing.
                final AdInfo tag = (AdInfo) view.getTag();
                if (tag != null) {
                    BrowserController.getInstance(view.getContext()).getEventBus().post(new CodedMessage(2, tag.getDescription()));
                }
            }
        }
    }

    /**
     * Backs the suggestion ListView. Positions index straight into suggestions, so getItem and
     * getItemId follow the list order.
     */
    class SuggestionAdapter extends BaseAdapter {
        List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();

        /**
         * Replaces the contents in place, so the adapter keeps its own list object, then tells the
         * ListView to redraw.
         */
        public void setSuggestions(List<SearchSuggestion> list) {
            suggestions.clear();
            suggestions.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestionViewHolder holder;
            // Rows are recycled. A new row caches its child views in a SuggestionViewHolder stored
            // as the row's tag, and a reused row reads them back.
            if (convertView == null) {
                convertView = app.getActivity().getLayoutInflater().inflate(R.layout.pb_item_search_suggestion, null);
                holder = new SuggestionViewHolder();
                holder.text = convertView.findViewById(R.id.textView);
                holder.icon = convertView.findViewById(R.id.icon);
                holder.buzzIcon = convertView.findViewById(R.id.buzzIcon);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) convertView.getTag();
            }

            final SearchSuggestion suggestion = suggestions.get(position);
            holder.text.setText(suggestion.text);
            final Context context = app.getActivity();
            // A tagged suggestion gets the hot icon and colors, and its buzz icon follows the buzz
            // flag.
            if (!TextUtils.isEmpty(suggestion.tag)) {
                holder.icon.setText(context.getString(R.string.iconfont_search_hot));
                holder.icon.setTextColor(context.getResources().getColor(R.color.pb_hot_word_icon));
                holder.text.setTextColor(context.getResources().getColor(R.color.pb_hot_word_text));

                holder.buzzIcon.setVisibility(suggestion.buzz ? View.VISIBLE : View.GONE);
            } else {
                holder.icon.setText(context.getString(R.string.iconfont_search));
                holder.icon.setTextColor(context.getResources().getColor(R.color.pb_suggestion_icon));
                holder.text.setTextColor(context.getResources().getColor(R.color.pb_suggestion_text));

                // Hidden explicitly because a recycled row may still show the icon from a hot
                // suggestion.
                holder.buzzIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public void onEvent(HotTrendCard.TrendEvent trendEvent) {
        // Acts only on type 2, and only while the panel's root view is visible.
        if (trendEvent.type == 2 && rootView.getVisibility() == View.VISIBLE) {
            onVisibilityChanged(false);
        }
    }

    /**
     * Holds the slot arrays it was created with, so a later rebinding does not affect a task
     * already made.
     */
    private class TrendingRefreshTask extends AsyncTask<Void, Void, AdInfo[]> {

        private final Activity activity;
        private final TrendingSelector dataSource;
        private final int normalCount;
        private final TextView[] trendingViews;
        private final ImageView[] buzzIcons;

        public TrendingRefreshTask(Activity activity, TrendingSelector dataSource, int normalCount, TextView[] trendingViews, ImageView[] buzzIcons) {
            this.activity = activity;
            this.dataSource = dataSource;
            this.normalCount = normalCount;
            this.trendingViews = trendingViews;
            this.buzzIcons = buzzIcons;
        }

        @Override
        protected AdInfo[] doInBackground(final Void... params) {
            // Asks for one entry per slot plus one for the hotword bar; for example, 6 slots
            // request 7.
            final AdInfo[] adInfos = dataSource.selectRandom(normalCount + 1);
            if (AppLog.DEBUG) {
                AppLog.d("InputMaskViewController", "refresh normal trending, mNormalTrendingSize:" + normalCount);
            }
            return adInfos;
        }

        @Override
        protected void onPostExecute(final AdInfo[] adInfos) {
            super.onPostExecute(adInfos);
            // Skips all view updates once the activity is finishing.
            if (activity.isFinishing()) {
                return;
            }
            final int hotCount = adInfos.length;
            for (int i = 0; i < trendingViews.length; i++) {
                final TextView view = trendingViews[i];
                final ImageView buzzView = buzzIcons[i];
                if (hotCount > i) {
                    final AdInfo adInfo = adInfos[i];
                    view.setText(adInfo.getTitle());
                    view.setTag(adInfo);
                    view.setVisibility(View.VISIBLE);
                    buzzView.setVisibility(adInfos[i].isValid() ? View.VISIBLE : View.GONE);
                } else {
                    // INVISIBLE rather than GONE keeps the layout space of slots left without an
                    // entry.
                    view.setVisibility(View.INVISIBLE);
                    buzzView.setVisibility(View.INVISIBLE);
                }
            }
            // the extra entry fetched beyond the trending slots feeds the hotword bar
            if (hotCount > 0 && hotwordTrendingView != null) {
                // hotCount−1 is the last entry returned, not always the extra one. With 7 returned
                // for 6 slots it is index 6, but with only 4 returned it is index 3, which also
                // fills slot 3.
                final AdInfo adInfo = adInfos[hotCount - 1];
                hotwordTrendingView.setText(adInfo.getTitle());
                hotwordTrendingView.setTag(adInfo);
                lastHotWord = adInfo;
                buzzIconTrending.setVisibility(lastHotWord.isValid() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Used instead of TrendingRefreshTask on US-carrier devices. It is built once in
     * refreshTrending with the slot arrays from that moment.
     */
    private class PremiumTrendingLoader {
        volatile boolean running = false;
        volatile boolean finished = false;
        private final Activity activity;
        private final TrendingSelector dataSource;
        private final int normalCount;
        private final TextView[] trendingViews;
        private final ImageView[] buzzIcons;

        private PremiumTrendingLoader(Activity activity, TrendingSelector dataSource, int normalCount, TextView[] trendingViews, ImageView[] buzzIcons) {
            this.activity = activity;
            this.dataSource = dataSource;
            this.normalCount = normalCount;
            this.trendingViews = trendingViews;
            this.buzzIcons = buzzIcons;
        }

        private void refreshPremium() {
            // Returns at once when the ad settings from PrivateBrowsingController are disabled.
            if (!PrivateBrowsingController.getInstance().getAdSettings().isEnabled()) {
                return;
            }
        }
    }

    /**
     * Child views of one recycled suggestion row, stored in that row's tag by getView.
     */
    class SuggestionViewHolder {
        public TextView text;
        public TextView icon;
        public ImageView buzzIcon;
    }
}
