/*
 * Connects a WebView page to BookmarkManager. addBookmark builds a title from the page and passes
 * the title, URL and favicon to the manager, then raises the bookmark count kept in BrowsingPrefs.
 * removeBookmark deletes by the page URL and lowers that count.
 */
package fentedex.privacy.antivirus.privatebrowsing.bookmark;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fentedex.common.log.AppLog;

import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

public class BookmarkHelper {

    private static final String TAG = "b";

    /**
     * Any exception from reading the favicon is swallowed and gives null, so the bookmark is still
     * saved, just without an icon.
     */
    private static Bitmap getFavIcon(WebView webView) {
        if (AppLog.enabled) AppLog.debug(TAG, "getFavIcon icon=" + (webView != null ? webView.getFavicon() : null));
        Bitmap bitmap = null;
        try {
            bitmap = webView.getFavicon();
        } catch (Exception e) {
        }
        return bitmap;
    }

    public static void addBookmark(WebView webView, BookmarkManager bookmarkManager, int type) {
        if (TextUtils.isEmpty(webView.getUrl())) {
            return;
        }
        String title = webView.getTitle();
        if (TextUtils.isEmpty(title)) {
            if (webView.getUrl().startsWith("http://")) {
                title = webView.getUrl().substring("http://".length());
            } else if (webView.getUrl().startsWith("https://")) {
                title = webView.getUrl().substring("https://".length());
            }
        }

        bookmarkManager.addBookmark(title, webView.getUrl(), getFavIcon(webView),type);
        // The count rises as soon as the insert is queued, because the manager performs the insert
        // asynchronously.
        BrowsingPrefs.getInstance().setBookmarkCount(BrowsingPrefs.getInstance().getBookmarkCount() + 1);
        if (!BrowsingPrefs.getInstance().shouldShowBookmarkCount()) {
            BrowsingPrefs.getInstance().setShowBookmarkCount(true);
        }
    }

    public static void removeBookmark(WebView webView, BookmarkManager bookmarkManager) {
        bookmarkManager.removeBookmark(webView.getUrl());
        // The guard keeps the stored count from going below zero.
        if (BrowsingPrefs.getInstance().getBookmarkCount() > 0) {
            BrowsingPrefs.getInstance().setBookmarkCount(BrowsingPrefs.getInstance().getBookmarkCount() - 1);
        }
    }
}
