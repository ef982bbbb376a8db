/*
 * Guides the user toward making this app's package the default browser. guideToDefaultBrowser
 * compares the package that handles http, then https, against the controller context's package.
 * For the first scheme that does not match, it briefly enables FakeBrowsingActivity while a
 * failure page for that scheme opens through a browsable VIEW intent, then launches
 * DefaultBrowserGuideActivity 500 ms later from a Handler. getLanguageTag supplies the page's lang
 * query, and clearDefaultBrowser removes the package's preferred-activity settings.
 */
package fentedex.privacy.antivirus.privatebrowsing.browserutils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

import java.lang.ref.WeakReference;

import fentedex.privacy.antivirus.privatebrowsing.IntentHandler;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

/**
 * 浏览器工具类。
 */
public class BrowserUtils {

    /**
     * Log tag for this class's AppLog calls, except getLanguageTag, which uses a literal
     * class-name tag.
     */
    private static final String TAG = "a";

    /**
     * The app has no switch that turns the default-browser guide off, so it is always offered.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * 将之前的默认浏览器设置删除
     */
    public static void clearDefaultBrowser(Context context) {
        // Clears the preferred activities of the controller context's package, which need not be
        // the package of the context argument. A SecurityException is logged only when
        // AppLog.enabled is set and is otherwise ignored, so callers never see it.
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                packageManager.clearPackagePreferredActivities(PrivateBrowsingController.getInstance().getContext().getPackageName());
            }
        } catch (SecurityException exception) {
            if (AppLog.enabled) {
                AppLog.error(TAG, "Clear default browser fail, exception= ", exception);
            }
        }
    }

    /**
     * Shows at most one page per call. The http page comes first, and the https page appears only
     * when http already resolves to us. Example: http handled by another package gives the http
     * page; http ours but https elsewhere gives the https page; both ours does nothing.
     */
    public static void guideToDefaultBrowser(final Context context, int source) {
        if (!BrowserUtils.isHttpDefaultBrowser(context)) {
            showHttpFailurePage(context, source);
        } else if (!BrowserUtils.isHttpsDefaultBrowser(context)) {
            showHttpsFailurePage(context, source);
        }
    }

    /**
     * Each call increments the one-more-step counter in BrowsingPrefs at once, even if the delayed
     * launch never happens. The no-argument Handler binds to the calling thread's Looper, so this
     * must run on a thread that has one.
     */
    private static void launchGuideActivity(Context context, final int source) {
        BrowsingPrefs.getInstance().setOneMoreStep(BrowsingPrefs.getInstance().getOneMoreStep() + 1);
        // Holding the context weakly lets it be collected during the 500 ms delay; in that case
        // the guide is simply not launched.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = contextRef.get();
                if (context != null) {
                    Intent intent = new Intent(context, DefaultBrowserGuideActivity.class);
                    // NEW_TASK is required when the context is not an Activity, and NO_ANIMATION
                    // together with overridePendingTransition(0, 0) below suppresses the
                    // transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    // Report event type
                    if (source == 2) {
                        intent.putExtra("extra_event", 1);
                    } else {
                        intent.putExtra("extra_event", 0);
                    }

                    fentedex.privacy.antivirus.common.util.DeviceUtils.startActivitySafely(context, intent);

                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }
            }
        }, 500);
    }

    /**
     * 判断我们的浏览器是否默认浏览器。
     *
     * @param context Context
     * @return 是否是默认浏览器
     */
    public static boolean isDefaultBrowser(Context context) {
        // Only the http scheme is checked here; https is ignored.
        return isHttpDefaultBrowser(context);
    }

    public static boolean isHttpDefaultBrowser(Context context) {
        String pkgname = fentedex.privacy.antivirus.common.util.BrowserUtils.getDefaultHttpBrowser(context);
        if (AppLog.enabled) AppLog.debug(TAG, "HTTP default browser package: " + pkgname);
        // True only when the resolved package name exactly equals the controller context's
        // package.
        return pkgname.equals(PrivateBrowsingController.getInstance().getContext().getPackageName());
    }

    public static boolean isHttpsDefaultBrowser(Context context) {
        String pkgname = fentedex.privacy.antivirus.common.util.BrowserUtils.getDefaultHttpsBrowser(context);
        if (AppLog.enabled) AppLog.debug(TAG, "HTTPs default browser package: " + pkgname);
        return pkgname.equals(PrivateBrowsingController.getInstance().getContext().getPackageName());
    }

    private static void openUrlInBrowser(Context context, String url, int source) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));

        // The launch-source value and the caller's source both travel as extras on the intent.
        IntentHandler.setLaunchSource(intent, -2147483637);
        intent.putExtra("extra_from", source);

        fentedex.privacy.antivirus.common.util.DeviceUtils.startActivitySafely(context, intent);
    }

    /**
     * Public, so it also runs on its own, without the default-browser checks in
     * guideToDefaultBrowser. Nothing happens when the context has no PackageManager.
     */
    public static void showHttpFailurePage(Context context, int source) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            // enable FakeBrowsingActivity
            ComponentName cn = new ComponentName(context, FakeBrowsingActivity.class);
            // The component is enabled only around openUrlInBrowser, so FakeBrowsingActivity is a
            // candidate while this VIEW intent is resolved and is disabled again right afterwards.
            // DONT_KILL_APP keeps the running process alive through both changes.
            packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            // Example: a device set to English (US) ends this URL with lang=en-US.
            String url = "http://static.example/private-browsing/default-setting-failed-v2/?lang="
                    + getLanguageTag(context);

            // show the http failure page
            openUrlInBrowser(context, url, source);

            // disable FakeBrowsingActivity again
            packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            // show the guide page
            launchGuideActivity(context, source);

            // Only the http path records the source with EventTracker; showHttpsFailurePage does
            // not.
            EventTracker.recordEvent(source);
        }
    }

    /**
     * Same sequence as showHttpFailurePage but with an https URL, and reached only from
     * guideToDefaultBrowser.
     */
    private static void showHttpsFailurePage(Context context, int source) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            // enable FakeBrowsingActivity
            ComponentName cn = new ComponentName(context, FakeBrowsingActivity.class);
            packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            String url = "https://static.example/private-browsing/default-setting-failed-v2/?lang="
                    + getLanguageTag(context);

            // show the https failure page
            openUrlInBrowser(context, url, source);

            // disable FakeBrowsingActivity again
            packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            // show the guide page
            launchGuideActivity(context, source);

        }
    }

    /**
     * Starts from "en", which is kept only when resources or configuration are null. Otherwise the
     * configuration locale's language is used, with "-country" appended when a country is present.
     * Example: fr with CA gives "fr-CA"; de with no country gives "de".
     */
    public static String getLanguageTag(Context context) {
        String lang = "en";
        String country = null;
        Resources res = context.getResources();
        if (res != null) {
            Configuration configuration = res.getConfiguration();
            if (configuration != null) {
                lang = configuration.locale.getLanguage();
                country = configuration.locale.getCountry();
            }
        }
        if (!TextUtils.isEmpty(country)) {
            lang = lang + "-" + country;
        }

        if (AppLog.enabled) AppLog.debug("BrowserUtils", "Lang: " + lang);
        return lang;
    }

}
