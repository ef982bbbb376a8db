package fentedex.privacy.antivirus.privatebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.LaunchApp;

import com.phone.cleaner.browser.free.app.R;

import fentedex.privacy.antivirus.applock.protect.bookmark.SecretBoxBookmarksShareActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @Before
    public void freshStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
    }

    /** Lets the bookmark worker thread and the main looper finish what they were handed. */
    static void settle() {
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("BookmarkContentProviderClientManager")) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void tapMenu(Activity browser, int row) {
        browser.findViewById(R.id.menu_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        settle();
    }

    /** Title and address of each row of a bookmark list. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.bookmark_title)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.bookmark_address)).getText());
        }
        return rows;
    }

    /** Adds the page open in the browser from the menu, then opens the bookmark list from the menu. */
    static Activity addAndOpenList(PrivateBrowsingActivity browser, String typed) throws Exception {
        PrivateBrowsingActivityTest.type(browser, typed);
        settle();
        tapMenu(browser, R.id.menu_item_add_to_secretbox);
        tapMenu(browser, R.id.menu_item_open_bookmark_list_layout);
        Activity list = LaunchApp.follow(shadowOf(browser).getNextStartedActivity(), 1);
        settle();
        return list;
    }

    static ListView listOf(Activity list) {
        return list.findViewById(R.id.bookmark_layout);
    }

    @Test
    public void menuAddsThePageToTheListAndTakesItOutAgain() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        Activity list = addAndOpenList(browser, "example.com");
        // Robolectric's WebView gives the page's address as its title
        assertEquals(Arrays.asList("http://example.com/ | http://example.com/", "Google Search | www.google.com"),
                rows(listOf(list)));
        assertTrue(BrowsingPrefs.getInstance().hasAddedBookmark());

        tapMenu(browser, R.id.menu_item_add_to_secretbox);
        assertEquals(Arrays.asList("Google Search | www.google.com"), rows(listOf(list)));
    }

    @Test
    public void firstMenuOnALoadedPageOffersAddBookmark() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        PrivateBrowsingActivityTest.type(browser, "example.com");
        settle();
        browser.findViewById(R.id.menu_button).performClick();
        View add = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_item_add_to_secretbox);
        assertTrue(add.isEnabled());
        shadowOf(add).checkedPerformClick();
        settle();
        assertTrue(BrowserController.getInstance(browser).getSecretBookmarks().isBookmarked("http://example.com/"));
    }

    @Test
    public void listOpensARowInTheBrowserAndDeletesSelectedRows() throws Exception {
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        Activity list = addAndOpenList(browser, "example.com");
        ListView rows = listOf(list);
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        Activity opened = LaunchApp.follow(shadowOf(list).getNextStartedActivity(), 3);
        assertEquals("http://www.google.com", PrivateBrowsingActivityTest.loaded(opened));

        list.findViewById(R.id.common_title_bar_right_action_text).performClick();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        list.findViewById(R.id.delete).performClick();
        settle();
        assertEquals(Arrays.asList("Google Search | www.google.com"), rows(rows));
    }

    /** Another browser's bookmarks provider: one history row (bookmark = 0) and one bookmark row. */
    public static class OtherBrowser extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table bookmarks(_id integer primary key, title text, url text, favicon blob, type integer, bookmark integer)");
            db.execSQL("insert into bookmarks(title, url, bookmark) values ('Visited', 'http://visited.test/', 0), ('Saved', 'http://saved.test/', 1)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("bookmarks", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void plusImportsAnotherBrowsersRowsAndATypedSite() throws Exception {
        Robolectric.setupContentProvider(OtherBrowser.class, "browser");
        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        tapMenu(browser, R.id.menu_item_open_bookmark_list_layout);
        Activity list = LaunchApp.follow(shadowOf(browser).getNextStartedActivity(), 1);
        settle();
        list.findViewById(R.id.valut_add_photo).performClick();
        Activity add = LaunchApp.follow(shadowOf(list).getNextStartedActivity(), 1);
        settle();
        ViewGroup pages = add.findViewById(R.id.pager);
        for (int page = 0; page < 2; page++) {
            ListView rows = pages.getChildAt(page).findViewById(R.id.list);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
        }
        ((TextView) add.findViewById(R.id.website)).setText("news.test/today");
        ((TextView) add.findViewById(R.id.title)).setText("News");
        add.findViewById(R.id.add_bookmark).performClick();
        settle();
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("Visited | http://visited.test/", "Saved | http://saved.test/",
                "News | http://news.test/today", "Google Search | www.google.com"), rows(listOf(list)));
    }

    @Test
    public void sharedTextWithALinkLandsInTheList() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Read this: https://example.org/story now");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        assertEquals(SecretBoxBookmarksShareActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(SecretBoxBookmarksShareActivity.class, send).create();
        assertNull(ShadowToast.getLatestToast());
        settle();
        assertEquals("Bookmarks added", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.applock_toast_text)).getText().toString());

        Robolectric.buildActivity(SecretBoxBookmarksShareActivity.class, send.putExtra(Intent.EXTRA_TEXT, "no link")).create();
        assertEquals("Could not add the bookmarks", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.applock_toast_text)).getText().toString());

        PrivateBrowsingActivity browser = PrivateBrowsingActivityTest.openFromHome();
        tapMenu(browser, R.id.menu_item_open_bookmark_list_layout);
        Activity list = LaunchApp.follow(shadowOf(browser).getNextStartedActivity(), 1);
        settle();
        assertEquals(Arrays.asList("example.org/story | https://example.org/story", "Google Search | www.google.com"),
                rows(listOf(list)));
    }
}
