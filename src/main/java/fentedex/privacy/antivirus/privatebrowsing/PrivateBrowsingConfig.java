/*
 * Reads private-browsing tuning values from the controller's cloud ad settings, with a default in
 * each getter, and keeps a locally cached home-site JSON file in step with a cloud-configured URL
 * and version. refreshHomeSiteConfigAsync posts syncHomeSiteUrl to the shared background thread.
 * The sync compares the stored version with the server version, fetches the server URL, writes the
 * result into the app files directory and only then records the new URL and version in the
 * preference store.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.text.TextUtils;

import com.fentedex.common.log.AppLog;
import com.ralrilin.framework.base.thread.SharedBackgroundThread;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import fentedex.privacy.antivirus.common.util.IoUtils;
import fentedex.privacy.antivirus.util.UrlFetcher;

import java.io.File;

public class PrivateBrowsingConfig {

    public static boolean isBottomAdEnabled() {
        return PrivateBrowsingController.getInstance().getAdSettings().getBooleanSetting("private_browsing", "enable_bottom_ad", true);
    }

    public static boolean isCloudConfigEnabled() {
        return PrivateBrowsingController.getInstance().getAdSettings().isEnabled();
    }

    public static int getVideoAdShowingCondition() {
        return PrivateBrowsingController.getInstance().getAdSettings().getIntSetting("private_browsing", "video_ad_showing_condition", 6000);
    }

    /**
     * Returns null when the setting is empty. Otherwise the value is split on commas without
     * trimming, so "a.com, b.com" yields "a.com" and " b.com"; with nothing stored, the one
     * default host comes back as a single-element array.
     */
    public static String[] getMarketWebVideoUrls() {
        String url = PrivateBrowsingController.getInstance().getAdSettings().getStringSetting("market_web_section", "market_web_video_url_list", "www.liveme.com");

        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            return url.split(",");
        }
    }

    private static void syncHomeSiteUrl() {
        String url = PrivateBrowsingController.getInstance().getPreferenceStore().getString("pb_home_site_url", "");

        int version = PrivateBrowsingController.getInstance().getPreferenceStore().getInt("pb_home_site_version", 0);
        String serverUrl = PrivateBrowsingController.getInstance().getAdSettings().getStringSetting("lbpb_recommended_site_cloud_config", "lbpb_homepage_site_url_config", "");
        int serverVersion = PrivateBrowsingController.getInstance().getAdSettings().getIntSetting("lbpb_recommended_site_cloud_config", "lbpb_homepage_site_version_config", 0);

        if (AppLog.DEBUG) AppLog.debug("PrivateBrowsingCloudConfig", "home site local url " + url + " server url " + serverUrl + " local version " + version + " server version " + serverVersion);

        // Updates when nothing has been stored yet (local version 0) or when the server gives a
        // non-zero version newer than the local one. For example, local 3 and server 5 updates,
        // local 3 and server 0 keeps the cache, and local 0 always tries.
        if (version == 0 || (version > 0 && serverVersion != 0 && version < serverVersion)) {
            // Without a files directory there is nowhere to write the cache, so the sync stops and
            // stored values stay as they are.
            if (PrivateBrowsingController.getInstance().getContext().getFilesDir() == null) {
                return;
            }
            String origin = PrivateBrowsingController.getInstance().getContext().getFilesDir().toString() + File.separator + "cmpb_homesite.json";

            // An empty server URL skips the fetch entirely, so a first run with no cloud value
            // leaves version 0 and retries on the next refresh.
            if (!TextUtils.isEmpty(serverUrl)) {
                String json = UrlFetcher.fetchUrl(serverUrl);

                if (AppLog.DEBUG) AppLog.debug("PrivateBrowsingCloudConfig", "home site json is " + json);

                // URL and version are saved only after writeFile returns; if it throws, the old
                // version stays and the next refresh attempts the download again.
                try {
                    IoUtils.writeFile(json, origin, false);
                    PrivateBrowsingController.getInstance().getPreferenceStore().putString("pb_home_site_url", serverUrl);
                    PrivateBrowsingController.getInstance().getPreferenceStore().putInt("pb_home_site_version", serverVersion);
                } catch (Exception e) {
                    if (AppLog.DEBUG) AppLog.debug("PrivateBrowsingCloudConfig", "write home site file exception " + e);
                }
            }
        }
    }

    /**
     * Entry point for callers, since syncHomeSiteUrl is private and does not schedule itself.
     */
    public static void refreshHomeSiteConfigAsync() {
        SharedBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                syncHomeSiteUrl();
            }
        });
    }

    /**
     * The leading 15 is passed through as given; switch, count and interval come from the
     * lb_news_client_shortcut section with defaults 5, 3 and 24.
     */
    public static int getNewsClientShortcutSwitch() {
        return PrivateBrowsingController.getInstance().getAdSettings().getIntSetting(15, "lb_news_client_shortcut", "switch", 5);
    }

    public static int getNewsClientShortcutCount() {
        return PrivateBrowsingController.getInstance().getAdSettings().getIntSetting(15, "lb_news_client_shortcut", "count", 3);
    }

    public static int getNewsClientShortcutInterval() {
        return PrivateBrowsingController.getInstance().getAdSettings().getIntSetting(15, "lb_news_client_shortcut", "interval", 24);
    }

    /**
     * Same lookup pattern with a leading 1 for the lb_safebrowsing_interstitial section: shown
     * defaults to true, time and frequency default to 0.
     */
    public static boolean isSafeBrowsingInterstitialMainShown() {
        return PrivateBrowsingController.getInstance().getAdSettings().getBooleanSetting(1, "lb_safebrowsing_interstitial", "interstitial_main_show", true);
    }

    public static int getSafeBrowsingInterstitialMainTime() {
        return PrivateBrowsingController.getInstance().getAdSettings().getIntSetting(1, "lb_safebrowsing_interstitial", "interstitial_main_time", 0);
    }

    public static int getSafeBrowsingInterstitialMainFreq() {
        return PrivateBrowsingController.getInstance().getAdSettings().getIntSetting(1, "lb_safebrowsing_interstitial", "interstitial_main_freq", 0);
    }
}
