/*
 * Asks the PackageManager which apps handle web URLs. queryBrowserActivities lists every activity
 * that can view an http URL and logs each package while AppLog is enabled. getDefaultHttpBrowser
 * and getDefaultHttpsBrowser both delegate to resolveDefaultBrowser, which resolves the default
 * handler for a scheme and returns its package name or the text "no_default_browser".
 */
package fentedex.privacy.antivirus.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fentedex.common.log.AppLog;

import java.util.Arrays;
import java.util.List;

public class BrowserUtils {
    /**
     * Built when the class loads, from BrowserProviders; Java initializes that class on this first
     * access, so the default package is already set.
     */
    private static final String[] browserPackages = {"com.android.chrome",
            BrowserProviders.getDefaultBrowserPackage()};

    private static final List<String> browserPackageList = Arrays.asList(browserPackages);

    public static List<ResolveInfo> queryBrowserActivities(Context context) {
        Intent tmp = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
        final List<ResolveInfo> installedAppList = context.getPackageManager()
                .queryIntentActivities(tmp, 0);
        for (ResolveInfo info : installedAppList) {
            if (AppLog.enabled) {
                AppLog.log("FenteDexBrowserUtility",
                        "targetAppsInstalled : " + info.activityInfo.packageName);
            }
        }
        return installedAppList;
    }

    public static String getDefaultHttpBrowser(Context context) {
        return resolveDefaultBrowser(context, "http://");
    }

    public static String getDefaultHttpsBrowser(Context context) {
        return resolveDefaultBrowser(context, "https://");
    }

    /**
     * filter is parsed as the intent's data URI, so it selects which scheme is resolved.
     */
    private static String resolveDefaultBrowser(Context context, String filter) {
        if (AppLog.enabled) {
            AppLog.log("FenteDexBrowserUtility",
                    "[getTargetDefaultBrowserPackageName] filter: " + filter);
        }
        ResolveInfo defaultBrowser = null;
        Intent intent = new Intent("android.intent.action.VIEW", Uri
                .parse(filter));
        // Any exception from the package manager is swallowed, which leaves defaultBrowser null
        // and the result at the "no_default_browser" text.
        try {
            // MATCH_DEFAULT_ONLY limits the result to activities that declare CATEGORY_DEFAULT.
            defaultBrowser = context.getPackageManager().resolveActivity(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
        }
        String defaultBrowserPackage = "no_default_browser";
        if (defaultBrowser != null && defaultBrowser.activityInfo != null) {
            if (AppLog.enabled) {
                AppLog.log("FenteDexBrowserUtility",
                        "[getTargetDefaultBrowserPackageName] default http:// browser:" + defaultBrowser.activityInfo.packageName
                                + ", name :" + defaultBrowser.activityInfo.name);
            }
            ActivityInfo currentActivityInfo = defaultBrowser.activityInfo;
            // When the user has not picked a default, resolveActivity returns the system chooser,
            // whose package is "android" and whose class is ResolverActivity. Those values, null
            // names and the sentinel text itself all map to "no_default_browser". Example: package
            // "android" with name "com.android.internal.app.ResolverActivity" yields the sentinel.
            defaultBrowserPackage =
                    currentActivityInfo.packageName != null
                            && !currentActivityInfo.packageName
                            .equals("no_default_browser")
                            && !currentActivityInfo.packageName.equals("android")
                            && currentActivityInfo.name != null
                            && !currentActivityInfo.name
                            .equals("no_default_browser")
                            && !currentActivityInfo.name
                            .equals("com.android.internal.app.ResolverActivity") ?
                            currentActivityInfo.packageName : "no_default_browser";
        }
        return defaultBrowserPackage;
    }
}
