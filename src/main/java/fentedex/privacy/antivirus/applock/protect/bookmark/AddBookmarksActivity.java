/*
 * Lets the user pick pages from browser history and bookmarks, or type one by hand, and saves the
 * picks through the list views' insert calls. Three prebuilt pages sit in a ViewPager: the history
 * list (query token 0), the bookmark list (token 1) and a manual form, with a tab indicator
 * sliding beneath them. loadData starts both queries behind a loading dialog. onQueryComplete
 * hands each cursor to its adapter and counts results in queryCount until both are in, then opens
 * the first non-empty tab. Pressing add turns the checked rows and the typed address into insert
 * batches counted in checkedCount. onInsertComplete counts finished inserts in mInsertCount and
 * shows a toast and closes the screen when the two counts match.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.LayoutInflaters;
import com.ralrilin.security.util.ResourceColors;
import com.ralrilin.security.util.ViewFinder;

import java.util.ArrayList;

import fentedex.privacy.antivirus.common.ui.ScanScreenView;
import fentedex.privacy.antivirus.common.view.TitleBar;
import fentedex.privacy.antivirus.common.view.TitleBarBuilder;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingLifecycleActivity;

public class AddBookmarksActivity extends BrowsingLifecycleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, BookmarkQueryHandler.BookmarkCallback {
    private ViewPager viewPager;
    private BrowserDataListView historyList;
    private BrowserDataListView bookmarkList;
    BookmarkAdapter historyAdapter;
    BookmarkAdapter bookmarkAdapter;
    private EditText websiteInput;
    private EditText titleInput;
    private TextView addButton;
    private View tabIndicator;
    /**
     * Current x offset of the tab indicator in pixels; the next slide starts from here.
     */
    private int indicatorOffset = 0;
    /**
     * One third of the screen width, set in adjustTabWidth.
     */
    private int tabWidth = 0;
    private ProgressDialog progressDialog;
    /**
     * Number of finished queries out of the two started. It starts at 2 so the first loadData
     * runs, and loadData does nothing while it is below 2.
     */
    private int queryCount = 2;
    /**
     * Insert completions seen since inserting began, capped at checkedCount.
     */
    private int mInsertCount = 0;
    /**
     * Number of insert batches requested by add presses: one per non-empty source (typed page,
     * checked bookmarks, checked history), not one per row.
     */
    private int checkedCount = 0;
    /**
     * Set once an add press starts inserts. onInsertComplete ignores callbacks while it is false,
     * and onResume keeps mInsertCount while it is true.
     */
    private boolean isInsert = false;

    /**
     * Uri of the latest query result; it decides whether rows can be selected.
     */
    private Uri queryUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResIds.LayoutIds.intl_activity_applock_secretbox_history);
        initViews();
        loadData();
    }

    private void initViews() {
        initBackground();
        initTitleBar();
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ArrayList<View> pages = new ArrayList<View>(2);

        viewPager = findViewById(ResIds.IdIds.pager);
        final ViewGroup historyPage = (ViewGroup) inflater.inflate(ResIds.LayoutIds.intl_activity_applock_secretbox_bookmark_empty_view, viewPager, false);
        historyList = historyPage.findViewById(ResIds.IdIds.list);
        ViewFinder.disableOverScroll(historyList);
        // The loader id matches the token used for the history query in loadData, 0.
        historyList.initLoader(0);
        TextView emptyView = historyPage.findViewById(ResIds.IdIds.empty_text);
        emptyView.setText(ResIds.StringIds.intl_applock_secretbox_files_bookmark_no_history);
        historyList.setEmptyView(historyPage.findViewById(ResIds.IdIds.empty_view));
        historyAdapter = new BookmarkAdapter(this, 0);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);
        pages.add(historyPage);

        final ViewGroup bookmarkPage = (ViewGroup) inflater.inflate(ResIds.LayoutIds.intl_activity_applock_secretbox_bookmark_empty_view, viewPager, false);
        bookmarkList = bookmarkPage.findViewById(ResIds.IdIds.list);
        // Loader id 1 matches the bookmark query token and the adapter created just below.
        bookmarkList.initLoader(1);
        emptyView = bookmarkPage.findViewById(ResIds.IdIds.empty_text);
        emptyView.setText(ResIds.StringIds.intl_applock_secretbox_files_bookmark_no_bookmark);
        bookmarkList.setEmptyView(bookmarkPage.findViewById(ResIds.IdIds.empty_view));
        bookmarkAdapter = new BookmarkAdapter(this, 1);
        bookmarkList.setAdapter(bookmarkAdapter);
        bookmarkList.setOnItemClickListener(this);
        pages.add(bookmarkPage);

        final ViewGroup manualPage = (ViewGroup) inflater.inflate(ResIds.LayoutIds.intl_activity_applock_secretbox_manual_add, null);
        websiteInput = manualPage.findViewById(ResIds.IdIds.website);
        websiteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the address box changes the count shown on the add button, so the
                // count is recomputed on each edit.
                updateAddButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        websiteInput.setOnEditorActionListener(this);
        titleInput = manualPage.findViewById(ResIds.IdIds.title);
        titleInput.setOnEditorActionListener(this);
        manualPage.findViewById(ResIds.IdIds.website_label).setOnClickListener(this);
        manualPage.findViewById(ResIds.IdIds.title_label).setOnClickListener(this);
        pages.add(manualPage);

        tabIndicator = findViewById(ResIds.IdIds.tab_indicator);
        // Needs tabIndicator to be found first, since this resizes that view.
        adjustTabWidth(AddBookmarksActivity.this);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(new BookmarkPagerAdapter(pages));
        // A limit of 2 keeps all three pages attached at once, so the lists and the typed text
        // stay alive while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(2);

        addButton = findViewById(ResIds.IdIds.add_bookmark);
        addButton.setOnClickListener(this);
        findViewById(ResIds.IdIds.tab_history).setOnClickListener(this);
        findViewById(ResIds.IdIds.tab_bookmark).setOnClickListener(this);
        findViewById(ResIds.IdIds.tab_manual).setOnClickListener(this);
    }

    private void initBackground() {
        final ScanScreenView backgroundView = findViewById(ResIds.IdIds.background_view);
        backgroundView.setFitBottomSystemWindows(false);
        backgroundView.resetCenter();
        backgroundView.setBackgroundColor(getResources().getColor(ResourceColors.getSafeBackgroundColor()));
        backgroundView.applyGradient(ResourceColors.getBackgroundColor(), ResourceColors.getDefaultBackgroundColor());
    }

    private void initTitleBar() {
        final TitleBar titleBar = findViewById(ResIds.IdIds.title_bar);
        TitleBarBuilder.create(titleBar).setBackLayoutAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
    }

    private void loadData() {
        // Runs only when the previous round has finished, so a new intent arriving mid-load does
        // not start a second pair of queries. Setting queryCount to 0 lets onQueryComplete count
        // both answers back up to 2.
        if (queryCount == 2) {
            queryCount = 0;
            bookmarkList.setListener(this);
            historyList.setListener(this);
            showLoadingDialog();
            historyList.startQuery(null, BookmarkQueryHandler.PROJECTION, 0);
            bookmarkList.startQuery(null, BookmarkQueryHandler.PROJECTION, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Insert progress counts from zero each time the activity comes to the front, unless
        // inserts are still running.
        if (!isInsert) {
            mInsertCount = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops all picks and typed text. The add button is then recounted so
        // its label no longer carries the old count, and the adapters redraw without check marks.
        hideKeyboard(false);
        bookmarkAdapter.clearSelection();
        historyAdapter.clearSelection();
        websiteInput.setText("");
        titleInput.setText("");
        updateAddButton();
        bookmarkAdapter.notifyDataSetChanged();
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        // Cursors still held by the adapters are closed here, skipping any already closed, before
        // the lists release their own resources.
        Cursor cursor = bookmarkAdapter.getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = historyAdapter.getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        bookmarkList.close();
        historyList.close();
    }

    private void showLoadingDialog() {
        // No dialog is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // One dialog is created on first use and reused for both loading and inserting.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, ResIds.StyleIds.NoBackgounrdDialogStyle);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // The custom layout is set after show, so it replaces the content the dialog builds when
        // it is first shown.
        progressDialog.setContentView(ResIds.LayoutIds.intl_custom_theme_loading);
    }

    private void hideLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void updateAddButton() {
        // The count is checked bookmark rows plus checked history rows, plus one when the address
        // box has text. For example, 2 bookmarks, 1 history row and "a.com" typed give 4: the
        // button reads the add text followed by " (4)" and is enabled. With nothing picked it
        // shows the plain text, disabled and gray.
        String website = websiteInput.getText().toString();
        long[] manualAdd = bookmarkAdapter.getCheckedIds();
        int manualCount = manualAdd.length;
        manualAdd = historyAdapter.getCheckedIds();
        int checkedCount = manualCount + manualAdd.length;
        // An address made only of whitespace counts as empty.
        if (!TextUtils.isEmpty(website) && !TextUtils.isEmpty(website.trim())) {
            manualCount = 1;
        } else {
            manualCount = 0;
        }
        checkedCount += manualCount;
        website = "";
        if (checkedCount > 0) {
            website = " (" + checkedCount + ")";
        }
        manualCount = ResIds.StringIds.intl_applock_secretbox_add;
        addButton.setText(getResources().getString(manualCount) + website);
        if (checkedCount > 0) {
            addButton.setBackgroundResource(ResIds.DrawableIds.intl_scanresult_safe_item_ok_btn);
            addButton.setEnabled(true);
            addButton.setTextColor(Color.WHITE);
        } else {
            addButton.setBackgroundResource(ResIds.DrawableIds.applock_lock_recommended_app_btn_selector);
            addButton.setEnabled(false);
            addButton.setTextColor(getResources().getColor(ResIds.ColorIds.gen_symbolgray));
        }
    }

    private ArrayList<BookmarkItem> collectCheckedBookmarks(BookmarkAdapter adapter) {
        // Returns null when the adapter has no open cursor, which callers treat as nothing to add.
        Cursor cursor = adapter.getCursor();
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        String url;
        ArrayList<BookmarkItem> items = new ArrayList<BookmarkItem>();
        // If reading any row throws, the loop stops and the rows gathered so far are returned.
        try {
            final long[] checkedIds = adapter.getCheckedIds();
            for (int i = 0; i < checkedIds.length; i++) {
                // Checked ids are used as cursor positions, so each one moves straight to its row.
                cursor.moveToPosition((int) checkedIds[i]);
                String title = cursor.getString(cursor.getColumnIndex("title"));
                url = cursor.getString(cursor.getColumnIndex("url"));
                // Rows without a url are skipped; the title may still be empty.
                if (!TextUtils.isEmpty(url)) {
                    byte[] icon = cursor.getBlob(cursor.getColumnIndex("favicon"));
                    final BookmarkItem item = new BookmarkItem(title, url);
                    item.setFavicon(icon);
                    items.add(item);
                }
            }
        } catch (Exception e) {
        }
        return items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BookmarkAdapter adapter = (BookmarkAdapter) parent.getAdapter();
        // With a separator row at the top, list positions run one ahead of adapter rows, so
        // tapping list position 3 toggles row 2.
        if (adapter.hasSeparator()) {
            position--;
        }
        adapter.toggleSelection(position);
        updateAddButton();
    }

    @Override
    public void onClick(View v) {
        int count = v.getId();
        // This local holds the add button's id, not a count; the field checkedCount is reached
        // through this below.
        int checkedCount = ResIds.IdIds.add_bookmark;
        if (count == checkedCount) {
            String website = websiteInput.getText().toString();
            if (!TextUtils.isEmpty(website) && !TextUtils.isEmpty(website.trim())) {
                // A typed title wins; otherwise the host part of the address serves as the title.
                if (titleInput.length() > 0) {
                    website = titleInput.getText().toString();
                } else {
                    website = BookmarkUtil.extractHost(websiteInput.getText().toString());
                }
                // The address goes through ensureHttpPrefix, and an empty result means no manual
                // batch is made.
                String url = BookmarkUtil.ensureHttpPrefix(websiteInput.getText().toString());
                if (!TextUtils.isEmpty(url)) {
                    BookmarkItem checkedCount2 = new BookmarkItem(website, url);
                    ArrayList<BookmarkItem> websiteBookmark = new ArrayList<BookmarkItem>();
                    websiteBookmark.add(checkedCount2);
                    // Manual and checked bookmark entries go through the bookmark list with tokens
                    // 2 and 1, and checked history goes through the history list with token 0.
                    // Each non-empty batch adds one to the checkedCount field.
                    bookmarkList.insertBookmarks(websiteBookmark, 2);
                    this.checkedCount = this.checkedCount + 1;
                    // count is reused as a flag: 1 once any batch has been sent, 0 otherwise.
                    count = 1;
                } else {
                    count = 0;
                }
            } else {
                count = 0;
            }
            ArrayList<BookmarkItem> bookmarkItems = collectCheckedBookmarks(bookmarkAdapter);
            if (bookmarkItems != null && bookmarkItems.size() > 0) {
                bookmarkList.insertBookmarks(bookmarkItems, 1);
                this.checkedCount = this.checkedCount + 1;
                count = 1;
            }
            Iterable historyItems = collectCheckedBookmarks(this.historyAdapter);
            if ((historyItems == null) || (((ArrayList) historyItems).size() <= 0)) {
            } else {
                this.historyList.insertBookmarks((ArrayList) historyItems, 0);
                this.checkedCount++;
                count = 1;
            }
            // Only when something was sent does the screen enter the waiting state: inserts are
            // marked running, the loading dialog returns, the add button is disabled and the
            // history list stops taking taps.
            if (count != 0) {
                this.isInsert = true;
                showLoadingDialog();
                this.addButton.setEnabled(false);
                this.historyList.setOnItemClickListener(null);
            }
            // The logged number counts only the checked history rows.
            if (AppLog.ENABLED) {
                String str = "AppLock.AddBookmark";
                StringBuilder append = new StringBuilder().append("Click add bookmarks: ");
                if (historyItems != null) {
                    count = ((ArrayList) historyItems).size();
                } else {
                    count = 0;
                }
                AppLog.log(str, append.append(count).toString());
            }
        } else if (v.getId() == ResIds.IdIds.tab_history) {
            // Tab taps map to pages 0, 1 and 2; taps on the labels move focus into their fields.
            viewPager.setCurrentItem(0);
        } else if (v.getId() == ResIds.IdIds.tab_bookmark) {
            viewPager.setCurrentItem(1);
        } else if (v.getId() == ResIds.IdIds.tab_manual) {
            viewPager.setCurrentItem(2);
        } else if (v.getId() == ResIds.IdIds.website_label) {
            websiteInput.requestFocus();
        } else if (v.getId() == ResIds.IdIds.title_label) {
            titleInput.requestFocus();
        }
    }

    @Override
    public void onQueryComplete(Cursor cursor, int token, Uri uri) {
        if (AppLog.ENABLED) {
            String str = "AppLock.AddBookmark";
            StringBuilder sb = new StringBuilder();
            sb.append("onQueryComplete: id=").append(token).append(" count=");
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
            }
            AppLog.log(str, sb.append(count).toString());
        }
        queryUri = uri;
        // Selection is allowed only when the result uri contains the Chrome provider uri. Both
        // adapters follow the latest result.
        boolean canSelect = queryUri != null && queryUri.toString().contains(BookmarkUtil.CHROME_URI.toString());
        historyAdapter.setSelectionMode(canSelect);
        bookmarkAdapter.setSelectionMode(canSelect);
        // Token 1 feeds the bookmark adapter and any other token the history adapter. A null
        // cursor counts as valid and is passed on, while a non-null cursor without an _id column
        // is closed and dropped.
        if (token == 1 && isValidCursor(cursor, token)) {
            bookmarkAdapter.changeCursor(cursor);
        } else if (isValidCursor(cursor, token)) {
            historyAdapter.changeCursor(cursor);
        } else {
            cursor.close();
        }
        // The cap at 2 stops extra callbacks from pushing the count past the finished value that
        // loadData checks for.
        if (queryCount < 2) {
            queryCount = queryCount + 1;
        }
        checkAllQueriesDone();
    }

    @Override
    public void onInsertComplete(Uri uri, int token) {
        // Callbacks that arrive while isInsert is false, before any add press, are ignored.
        if (isInsert) {
            if (mInsertCount < checkedCount) {
                mInsertCount = mInsertCount + 1;
            }
            if (AppLog.ENABLED) {
                String str = "AppLock.AddBookmark";
                StringBuilder append = new StringBuilder().append("onInsertComplete: id=").append(token);
                StringBuilder append2 = new StringBuilder().append(" mInsertedPageCount=").append(mInsertCount);
                AppLog.log(str, append.append(append2.append(" checked count=").append(checkedCount).toString()).toString());
            }
            // Every token takes the same path: try to finish, then reset checkedCount once all
            // batches are in. For example, with history and bookmarks picked and checkedCount
            // starting at 0, it becomes 2. The first callback raises mInsertCount to 1 and nothing
            // happens; the second raises it to 2 and the screen closes.
            switch (token) {
                default:
                    showSuccessAndFinish();
                    if (mInsertCount >= checkedCount) {
                        checkedCount = 0;
                    }
                    break;
            }
        }
    }

    @Override
    public void onDeleteComplete(long[] ids, Cursor cursor, int token) {

    }

    /**
     * A cursor passes unless it is non-null and lacks an _id column, so a null cursor passes too.
     * The type argument is used only in the log line.
     */
    private boolean isValidCursor(Cursor cursor, int type) {
        if (cursor != null) {
            try {
                cursor.getColumnIndexOrThrow("_id");
                return true;
            } catch (IllegalArgumentException e) {
                if (AppLog.ENABLED) {
                    String str = "AppLock.AddBookmark";
                    StringBuilder append = new StringBuilder().append(type);
                    AppLog.log(str, append.append(" cursor does not include _id column.").toString());
                }
                return false;
            }
        }
        return true;
    }

    private void checkAllQueriesDone() {
        // Acts once both queries have come back. It shows the pager and drops the loading dialog,
        // and unless the user is already on the manual tab, it opens the first tab that has rows.
        if (queryCount == 2) {
            if (AppLog.ENABLED) {
                String str = "AppLock.AddBookmark";
                StringBuilder append = new StringBuilder().append(" All data query completed: history=").append(historyAdapter.getCursorCount());
                Log.d(str, append.append(" boomark=").append(bookmarkAdapter.getCursorCount()).toString());
            }
            viewPager.setVisibility(View.VISIBLE);
            hideLoadingDialog();
            if (viewPager.getCurrentItem() != 2) {
                selectFirstNonEmptyTab();
            }
            historyAdapter.getCursorCount();
            bookmarkAdapter.getCursorCount();
        }
    }

    private void showSuccessAndFinish() {
        // Does nothing until every requested batch has reported back.
        if (mInsertCount == checkedCount) {
            hideLoadingDialog();
            // A failure building or showing the toast is ignored, so the screen still closes.
            try {
                View layout = LayoutInflaters.inflate2(AddBookmarksActivity.this, ResIds.LayoutIds.intl_toast_applock_hint);
                TextView textView = layout.findViewById(ResIds.IdIds.applock_toast_text);
                textView.setText(ResIds.StringIds.intl_applock_secretbox_files_bookmark_add_succeed);
                // The toast is built on the controller's context and shown through its device
                // helper.
                Toast toast = new Toast(PrivateBrowsingController.getInstance().getContext());
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                PrivateBrowsingController.getInstance().getDeviceCompat().showToast(toast);
            } catch (Exception e) {
            }
            finish();
        }
    }

    public void adjustTabWidth(Context context) {
        // The indicator is one third of the screen wide, so on a 1080-pixel screen it is 360
        // pixels; its height comes from a dimension resource.
        tabWidth = ViewFinder.getScreenWidth(context) / 3;
        int height = (int) getResources().getDimension(ResIds.DimenIds.intl_applock_tab_divider_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tabWidth, height);
        tabIndicator.setLayoutParams(params);
    }

    private void animateIndicatorTo(int position) {
        // Slides from the last recorded offset to the new one; on a 1080-pixel screen, moving from
        // history to manual goes from 0 to 720. Fill-after keeps the indicator at the end point,
        // since the animation does not move the view's layout.
        TranslateAnimation anim = new TranslateAnimation(indicatorOffset, position, 0, 0);
        anim.setFillAfter(true);
        anim.setDuration(200);
        tabIndicator.startAnimation(anim);
        // Recorded so the next slide starts where this one ended.
        indicatorOffset = position;
    }

    private void toggleKeyboard(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            // Showing forces the keyboard up without a target view; hiding uses the address box's
            // window token.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(websiteInput.getWindowToken(), 0);
        }
    }

    private void selectFirstNonEmptyTab() {
        // History is preferred, then bookmarks; with both empty, the manual page opens.
        if (historyAdapter.getCursorCount() > 0) {
            viewPager.setCurrentItem(0);
        } else if (bookmarkAdapter.getCursorCount() > 0) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the title bar's back action and the one after saving, leaves with
        // a slide-down animation.
        overridePendingTransition(0, ResIds.AnimIds.intl_move_down_to_bottom);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done closes the keyboard and consumes the action; other actions return false so the
        // field handles them itself.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads both lists, but only if no load is still running.
        loadData();
    }

    // Hides the keyboard at once, or shows it after a short delay when delay is true.
    private void hideKeyboard(boolean delay) {
        Handler handler = viewPager.getHandler();
        // Without a handler the pager is not attached to a window, and nothing is done.
        if (handler != null) {
            // Any pending delayed show is cancelled first, so swiping quickly away from the manual
            // page does not bring the keyboard back.
            handler.removeCallbacks(hideKeyboardTask);
            if (delay) {
                handler.postDelayed(hideKeyboardTask, 250);
            } else {
                toggleKeyboard(false);
            }
        }
    }

    /**
     * Despite its name, this task shows the keyboard; it is the delayed step used when the manual
     * page opens.
     */
    private Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            toggleKeyboard(true);
        }
    };

    /**
     * Serves the three page views built in initViews. Each view is its own page key, so
     * isViewFromObject compares identity, and destroyItem removes the same view that
     * instantiateItem added.
     */
    private class BookmarkPagerAdapter extends PagerAdapter {
        private ArrayList<View> pages;

        public BookmarkPagerAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Page 1 slides the indicator one tab width and page 0 slides it back to 0, both
            // hiding the keyboard. The manual page focuses the address box, slides to two widths
            // and shows the keyboard after 250 ms.
            if (position == 1) {
                animateIndicatorTo(tabWidth);
                hideKeyboard(false);
            } else if (position == 0) {
                animateIndicatorTo(0);
                hideKeyboard(false);
            } else {
                websiteInput.requestFocus();
                animateIndicatorTo(tabWidth * 2);
                hideKeyboard(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
