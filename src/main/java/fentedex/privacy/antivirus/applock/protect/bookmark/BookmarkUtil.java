/*
 * Static helpers for bookmark handling: normalizing url prefixes and trailing slashes, extracting
 * the host, choosing which browser content uri to read bookmarks and history from, loading one
 * browser's icon, and opening the web icon database in the app cache. The uri choice depends on
 * the system default browser and on whether the package checked by isChromeInstalled is among the
 * browser activities. getDefaultBrowserUri stores each answer in sDefaultUri, and
 * BookmarkQueryHandler calls it for queries that have no uri.
 */
package fentedex.privacy.antivirus.applock.protect.bookmark;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebIconDatabase;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

public class BookmarkUtil {
    // google chrome browser authority
    public final static Uri CHROME_URI = Uri
            .parse("content://com.android.chrome.browser");

    // sbrowser
    public final static Uri SBROWSER_URI = Uri
            .parse("content://com.sec.android.app.sbrowser.browser/bookmarks");

    //htc sense
    public final static Uri HTC_URI = Uri
            .parse("content://com.htc.sense.browser/bookmarks");

    //asus
    public final static Uri ASUS_URI = Uri
            .parse("content://com.asus.browser/bookmarks");

    public static String ensureHttpPrefix(String urlText) {
        if (urlText != null) {
            if (!urlText.startsWith("http://") && !urlText.startsWith("https://")) {
                urlText = "http://" + urlText;
            }
        }
        return urlText;
    }

    public static String stripHttpPrefix(String urlText) {
        if (urlText == null) {
            return urlText;
        }
        if (urlText.startsWith("http://")) {
            return urlText.substring("http://".length());
        } else if (urlText.startsWith("https://")) {
            return urlText.substring("https://".length());
        } else {
            return urlText;
        }
    }

    /**
     * Empty or null input is returned as is. The text is parsed with an http prefix added, so
     * example.com/a gives example.com. If URL rejects the text, the fallback is the text with its
     * scheme stripped and its path kept.
     */
    public static String extractHost(String urlText) {
        if (TextUtils.isEmpty(urlText)) {
            return urlText;
        }
        String host = null;
        try {
            URL url = new URL(ensureHttpPrefix(urlText));
            host = url.getHost();
        } catch (MalformedURLException ex) {
            if (AppLog.enabled) {
                AppLog.error("AppLock.BookmarkUtil", "urlText=" + urlText, ex);
            }
            host = stripHttpPrefix(urlText);
        }
        return host;
    }

    private static Uri sDefaultUri;

    /**
     * Order of checks: with no default browser (the no_default_browser marker), CHROME_URI is used
     * if that package is installed, else the platform bookmarks uri. A default equal to the
     * package literal used by isChromeInstalled gives CHROME_URI. A default matching the platform
     * browser package gives the platform bookmarks uri. Any other default falls back as in the
     * no-default case.
     */
    public static Uri getDefaultBrowserUri() {
        String defaultBrowser = fentedex.privacy.antivirus.common.util.BrowserUtils
                .getDefaultHttpBrowser(PrivateBrowsingController.getInstance().getContext());
        if (AppLog.enabled) {
            AppLog.debug("AppLock.BookmarkUtil", "defaultBrowser=" + defaultBrowser
                    + " android Browser=" + fentedex.privacy.antivirus.common.util.BrowserProviders.getDefaultBrowserPackage()
                    + " uri=" + fentedex.privacy.antivirus.common.util.BrowserProviders.getBookmarksUri());
        }
        boolean isChromeInstalled = isChromeInstalled();

        if ("no_default_browser".equals(defaultBrowser)) {
            if (isChromeInstalled) {
                sDefaultUri = CHROME_URI;
            } else {
                sDefaultUri = fentedex.privacy.antivirus.common.util.BrowserProviders.getBookmarksUri();
            }
        } else if ("com.android.chrome".equals(defaultBrowser)) {
            sDefaultUri = CHROME_URI;
        } else {
            // getDefaultBrowserPackage must not return null here, since equals is called on its
            // result.
            if (fentedex.privacy.antivirus.common.util.BrowserProviders.getDefaultBrowserPackage()
                    .equals(defaultBrowser)) {
                sDefaultUri = fentedex.privacy.antivirus.common.util.BrowserProviders.getBookmarksUri();
            } else {
                if (isChromeInstalled) {
                    sDefaultUri = CHROME_URI;
                } else {
                    sDefaultUri = fentedex.privacy.antivirus.common.util.BrowserProviders.getBookmarksUri();
                }
            }
        }
        return sDefaultUri;
    }

    /**
     * Scans the list from BrowserUtils.queryBrowserActivities for the one package literal; a null
     * list gives false.
     */
    public static boolean isChromeInstalled() {
        boolean isChromeInstalled = false;
        List<ResolveInfo> activities = fentedex.privacy.antivirus.common.util.BrowserUtils
                .queryBrowserActivities(PrivateBrowsingController.getInstance().getContext());
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                if ("com.android.chrome".equals(activities
                        .get(i).activityInfo.packageName)) {
                    isChromeInstalled = true;
                    break;
                }
            }
        }
        return isChromeInstalled;
    }

    /**
     * When that package is not installed, prints the stack trace and returns null, and the
     * adapter's selection icon is then empty.
     */
    public static Drawable getChromeIcon() {
        Drawable icon = null;
        try {
            icon = PrivateBrowsingController.getInstance().getContext().getPackageManager()
                    .getApplicationIcon("com.android.chrome");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * The adapter passes a full url and a row _id here. The result is true only when type is 1 and
     * the text equals the host literal exactly, so text with a scheme or path never matches.
     */
    public static boolean isGoogleHost(String host, int type) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (type == 1) {
            // google search
            if ("www.google.com".equals(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the cache directory, or a private favicon directory when that is null, then creates an
     * icons subfolder and opens WebIconDatabase there. A null context, a missing directory or a
     * failed getInstance each end the method without an error.
     */
    public static void initFaviconDatabase() {
        Context cxt = PrivateBrowsingController.getInstance().getContext();
        if (cxt == null) {
            return;
        }
        File root = cxt.getCacheDir();
        if (root == null) {
            root = cxt.getDir("favicon", 0);
            if (root == null) {
                if (AppLog.enabled) {
                    AppLog.debug("AppLock.BookmarkUtil", "Failed to create favicon folder.");
                }
                return;
            }
        }

        if (!root.exists()) {
            root.mkdirs();
        }

        root = new File(root.getAbsolutePath() + "/icons/");

        if (!root.exists()) {
            root.mkdirs();
        }
        WebIconDatabase db = null;
        try {
            db = WebIconDatabase.getInstance();
        } catch (Exception e1) {
            if (AppLog.enabled) {
                AppLog.debug("AppLock.BookmarkUtil", "WebIconDatabase getInstance fail, exception= " + e1.toString());
                e1.printStackTrace();
            }
        }
        if (db != null) {
            db.open(root.getPath());
        }
    }

    public static boolean isSameUrl(String src, String dest) {
        String newSrc = BookmarkUtil.stripHttpPrefix(stripTrailingSlash(src));
        String newDest = BookmarkUtil.stripHttpPrefix(stripTrailingSlash(dest));
        if (TextUtils.isEmpty(newSrc) || TextUtils.isEmpty(newDest)) {
            return false;
        }
        if (newDest.equals(newSrc)) {
            return true;
        }
        return false;
    }

    /**
     * Only the final slash is removed: because the string ends with a slash, lastIndexOf finds
     * that one, so a// becomes a/.
     */
    public static String stripTrailingSlash(String url) {
        String newUrl = url;
        if (url != null && url.endsWith("/")) {
            newUrl = url.substring(0, url.lastIndexOf("/"));
        }
        return newUrl;
    }
}
