/*
 * Holds content URIs, package names and launcher activity names for the platform browser and
 * several vendor browsers as static constants. Only two values have getters: getBookmarksUri
 * returns the bookmarks URI chosen during class initialization, and getDefaultBrowserPackage
 * returns the fixed platform browser package. Java runs the static field initializers and static
 * blocks top to bottom, so the bookmarks and searches values depend on the order in which they
 * appear.
 */
package fentedex.privacy.antivirus.common.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class BrowserProviders {
    public final static Uri browserAuthorityUri = Uri
            .parse("content://com.android.browser");

    public final static Uri historyUri = Uri.withAppendedPath(browserAuthorityUri,
            "history");
    public final static Uri searchesUri = Uri.parse("content://browser/searches");
    public final static Uri bookmarksUri = Uri.parse("content://browser/bookmarks");

    /**
     * Each entry's trailing comment gives its index in this array.
     */
    public final static String[] browserPackages = {
            "com.android.chrome", // 0 (chrome)
            "com.android.browser", // 1
            "com.sec.android.app.sbrowser", // 2 sbrowser (samsung)
            "com.google.android.browser", // 3
            "com.htc.sense.browser", // 4 (htc)
            "com.asus.browser", // 5 (asus)
            "com.opera.browser", // 6 (opera)
            "org.mozilla.firefox", // 7 (Firefox)
    };

    private static List<String> packageList = new ArrayList<String>();

    /**
     * Returned by getDefaultBrowserPackage and used by BrowserUtils when it builds its own package
     * list.
     */
    private static String defaultBrowserPackage = "com.android.browser";

    private final static Uri chromeBookmarksUri = Uri
            .parse("content://com.android.chrome.browser/bookmarks");
    private final static Uri chromeHistoryUri = Uri
            .parse("content://com.android.chrome.browser/history");
    private static Uri defaultBookmarksUri;
    public final static Uri miuiHistoryUri = Uri
            .parse("content://com.miui.browser/history");

    // samsung sbrowser
    public final static Uri sbrowserHistoryUri = Uri
            .parse("content://com.sec.android.app.sbrowser.browser/history");

    public final static Uri htcHistoryUri = Uri
            .parse("content://com.htc.sense.browser/history");
    public final static Uri asusHistoryUri = Uri
            .parse("content://com.asus.browser/history");

    static {
        try {
            defaultBookmarksUri = bookmarksUri;
        } catch (Exception e) {
            defaultBookmarksUri = Uri.parse("content://browser/bookmarks");
        }
    }

    /**
     * Initialized after the static block above, so it copies the value that block assigned; moved
     * above that block, it would be read while still null.
     */
    private static Uri bookmarksUriCurrent = defaultBookmarksUri;

    public static Uri getBookmarksUri() {
        return bookmarksUriCurrent;
    }

    private final static Uri sbrowserSearchesUri = Uri
            .parse("content://com.sec.android.app.sbrowser.browser/searches");
    /**
     * Assigned by the static block that follows, which sets it to searchesUri.
     */
    private static Uri currentSearchesUri;

    static {
        try {
            currentSearchesUri = searchesUri;
        } catch (Exception e) {
            currentSearchesUri = Uri.parse("content://browser/searches");
        }
    }

    private static String schemaVersion = "0";

    public static String chromeMainActivity = "com.android.chrome.Main";

    public static String googleChromeMainActivity = "com.google.android.apps.chrome.Main";
    public static String operaMainActivity = "com.opera.Opera";
    public static String firefoxMainActivity = "org.mozilla.firefox.App";

    public static String getDefaultBrowserPackage() {
        return defaultBrowserPackage;
    }

    private static boolean initialized = false;
}
