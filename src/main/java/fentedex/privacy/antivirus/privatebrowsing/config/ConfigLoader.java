/*
 * Builds the home-page brick list on a background thread and posts it on the browser controller's
 * event bus. loadBricks tries config sources in a fixed order and keeps the first one that
 * parseConfig accepts: the debug config (only when AppLog.enabled), cmpb_homesite.json in the
 * app's files directory, the MCC config, the default config, then a built-in JSON string.
 * parseConfig accepts a config only if its expire/offer window contains now and every entry under
 * "sites" has an id. Each site then becomes a RedPointItem registered on the main thread and, for
 * positive ids, a SafeSiteItem whose own date window is checked again.
 */
package fentedex.privacy.antivirus.privatebrowsing.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import fentedex.privacy.antivirus.common.util.IoUtils;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.ItemListHolder;
import fentedex.privacy.antivirus.privatebrowsing.landing.LinkData;
import fentedex.privacy.antivirus.privatebrowsing.landing.SafeSiteItem;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointDataHelper;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointItem;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointRegistry;
import fentedex.privacy.antivirus.privatebrowsing.utils.HomeConfigs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    /**
     * "ConfigUtil" when AppLog.enabled is set at class init, otherwise the simple class name.
     */
    private static final String TAG = AppLog.enabled ? "ConfigUtil" : ConfigLoader.class.getSimpleName();
    private static final String SIMPLE_TAG = ConfigLoader.class.getSimpleName();

    /**
     * A shared static flag that loadBricks rewrites on each run. It ends true only when the
     * cmpb_homesite.json config was the one chosen, because every later fallback resets it to
     * false. It is written from the loader thread.
     */
    public static boolean isCloudConfig = true;

    /**
     * Returns at once; the list arrives later as an ItemListHolder on the controller's event bus.
     * The holder has loaded set to true even when the list is empty because every source failed.
     */
    public void loadConfigAsync(final BrowserController browserController) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                List<LinkData> items = loadBricks(browserController);
                ItemListHolder holder = new ItemListHolder();
                holder.items = items;
                holder.loaded = true;
                browserController.getEventBus().post(holder);
            }
        };

        // Each call starts a fresh low-priority thread, so two calls load concurrently and post
        // two holders.
        Thread thread = new Thread(task, "pb_sdk_configutil");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Returns the parsed object, or null when json is null, is malformed, falls outside its
     * expire_date/offer_date window, or fails hasValidSites. A null return makes loadBricks try
     * the next source.
     */
    private JSONObject parseConfig(String json) {
        if (json == null) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            String expireDate = jsonObject.optString("expire_date", "");
            String offerDate = jsonObject.optString("offer_date", "");
            if (!isWithinValidPeriod(expireDate, offerDate)) {
                if (AppLog.enabled) AppLog.debug(TAG, "Config is not available");
                jsonObject = null;
            }
            // A null here means the date check cleared the object, and it is returned as null.
            // Otherwise the object is returned only when its sites pass, and falls through to the
            // final null when they don't.
            if (jsonObject == null || hasValidSites(jsonObject)) {
                return jsonObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True when "sites" exists, is an array, and each element is an object carrying "id"; an empty
     * array passes. A non-array value or a non-object element makes getJSONArray or getJSONObject
     * throw, giving false.
     */
    private boolean hasValidSites(JSONObject jsonObject) {
        if (!jsonObject.has("sites")) {
            return false;
        }
        try {
            JSONArray jsonList = jsonObject.getJSONArray("sites");
            if (jsonList != null) {
                for (int i = 0, l = jsonList.length(); i < l; ++i) {
                    JSONObject siteObject = jsonList.getJSONObject(i);
                    if (!siteObject.has("id")) {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            if (AppLog.enabled) AppLog.debug(TAG, "Get sites error");
            return false;
        }

        return true;
    }

    /**
     * An empty string imposes no bound, so two empty dates give true. Both dates use the pattern
     * yyyy-MM-dd HH:mm in the default time zone. Example: expire "2000-01-01 00:00" is before now,
     * so the result is false; an offer date of tomorrow also gives false, as does an unparseable
     * value.
     */
    private boolean isWithinValidPeriod(String expireDate, String offerDate) {
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        if (!TextUtils.isEmpty(expireDate)) {
            Date date = null;
            try {
                date = dateFormat.parse(expireDate);
            } catch (ParseException e) {
                if (AppLog.enabled) AppLog.debug(TAG, "Error parsing expire date: " + expireDate);
                date = null;
            }

            if (date == null) {
                return false;
            }

            if (date.getTime() < now) {
                if (AppLog.enabled) AppLog.debug(TAG, "Expired");
                return false;
            }
        }

        if (!TextUtils.isEmpty(offerDate)) {
            Date date = null;
            try {
                date = dateFormat.parse(offerDate);
            } catch (ParseException e) {
                if (AppLog.enabled) AppLog.debug(TAG, "Error parsing offer date: " + offerDate);
                date = null;
            }

            if (date == null) {
                return false;
            }

            if (now < date.getTime()) {
                if (AppLog.enabled) AppLog.debug(TAG, "Not available yet");
                return false;
            }
        }

        return true;
    }

    private List<LinkData> loadBricks(BrowserController browserController) {
        // A main-looper handler, so registry.addItem calls run on the UI thread in site order
        // while parsing stays on the loader thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        List<LinkData> items = new ArrayList<>(0);
        try {
            JSONObject jsonObject = null;
            // The debug config is tried only when AppLog.enabled is set; otherwise the chain
            // starts at the cloud file.
            if (AppLog.enabled) {
                if (AppLog.enabled) AppLog.debug(TAG, "try to load debug config");

                jsonObject = parseConfig(HomeConfigs.getDebugConfig());
                isCloudConfig = false;
            } else {
                jsonObject = null;
            }

            if (jsonObject == null) {
                if (AppLog.enabled) AppLog.debug(TAG, "try to load cloud config");

                jsonObject = parseConfig(readHomesiteFile("cmpb_homepage_site_config"));

                // Set to true even if this parse fails; the following fallbacks reset it to false,
                // so it stays true only when this file's config is used.
                isCloudConfig = true;
            }

            if (jsonObject == null) {
                if (AppLog.enabled) AppLog.debug(TAG, "try to load mcc config");

                jsonObject = parseConfig(HomeConfigs.getMccConfig());
                isCloudConfig = false;
            }

            if (jsonObject == null) {
                if (AppLog.enabled) AppLog.debug(TAG, "try to load default config");

                jsonObject = parseConfig(HomeConfigs.getDefaultConfig());

                isCloudConfig = false;
            }

            if (jsonObject == null) {
                if (AppLog.enabled) AppLog.debug(TAG, "try to load hardcoded config");

                // Last-resort config held in the code: a menu entry with id 0, link bricks, and
                // brick 20, which the loop below drops while isLuckyEnabled returns false.
                jsonObject = parseConfig("{\"sites\":[{\"id\":0,\"priority\":101,\"title\":\"\\u003cMENU\\u003e\",\"rp_id\":1,\"cond_id\":1},{\"brick_color\":\"#FF97BDFF\",\"icon_color\":\"#E62F83F1\",\"pos\":1,\"link\":\"https://www.google.com\",\"stroke_color\":\"#E6FFFFFF\",\"id\":21,\"title\":\"Google\",\"icon_font\":\"iconfont_logo_google\"},{\"brick_color\":\"#FF9DB7F2\",\"icon_color\":\"#FF385AA0\",\"pos\":2,\"link\":\"https://m.facebook.com/\",\"stroke_color\":\"#E6FFFFFF\",\"id\":22,\"title\":\"Facebook\",\"icon_font\":\"iconfont_logo_facebook\"},{\"brick_color\":\"#FFFFA3A1\",\"icon_color\":\"#E6E52233\",\"pos\":3,\"link\":\"https://m.youtube.com\",\"stroke_color\":\"#E6FFFFFF\",\"id\":23,\"title\":\"YouTube\",\"icon_font\":\"iconfont_logo_youtube\"},{\"brick_color\":\"#FFFFC94D\",\"cond_params\":7,\"pos\":-1,\"rp_id\":21,\"cond_id\":3,\"stroke_color\":\"#E6FFFFFF\",\"id\":20,\"priority\":120,\"title\":\"Lucky\",\"icon_font\":\"iconfont_gift\"},{\"brick_color\":\"#FF74E2CA\",\"icon_color\":\"#E62AD0C2\",\"pos\":4,\"link\":\"https://news.google.com/\",\"stroke_color\":\"#E6FFFFFF\",\"id\":24,\"title\":\"News\",\"icon_font\":\"iconfont_news\"},{\"brick_color\":\"#FFB1A1F3\",\"icon_color\":\"#FF6C3D98\",\"pos\":5,\"link\":\"https://www.yahoo.com\",\"stroke_color\":\"#E6FFFFFF\",\"id\":25,\"title\":\"Yahoo\",\"icon_font\":\"iconfont_logo_yahoo\"},{\"brick_color\":\"#FFEFBD6F\",\"icon_color\":\"#E6E88D15\",\"pos\":6,\"link\":\"https://www.amazon.com/\",\"stroke_color\":\"#E6FFFFFF\",\"id\":26,\"title\":\"Amazon\",\"icon_font\":\"iconfont_logo_amazon\"},{\"brick_color\":\"#FFB2DB58\",\"icon_color\":\"#FFB2DB58\",\"pos\":7,\"link\":\"https://m.ebay.com/\",\"stroke_color\":\"#E6FFFFFF\",\"id\":27,\"title\":\"eBay\",\"icon_font\":\"iconfont_ebay\"},{\"brick_color\":\"#FF80CEF6\",\"icon_color\":\"#FF41ACE3\",\"pos\":8,\"link\":\"https://mobile.twitter.com/\",\"stroke_color\":\"#E6FFFFFF\",\"id\":28,\"title\":\"Twitter\",\"icon_font\":\"iconfont_twitter\"},{\"brick_color\":\"#FF74E2CA\",\"icon_color\":\"#E62AD0C2\",\"pos\":9,\"link\":\"https://weather.yahoo.com/\",\"stroke_color\":\"#E6FFFFFF\",\"id\":29,\"title\":\"Weather\",\"icon_font\":\"iconfont_weather\"}]}");

                isCloudConfig = false;
            }

            // Any JSON error from here on lands in the catch, and loadBricks returns whatever
            // items were added before it.
            JSONArray jsonList = jsonObject.getJSONArray("sites");
            if (jsonList != null) {
                int length = jsonList.length();
                final RedPointRegistry registry = RedPointRegistry.from(browserController
                        .getActivity());
                // Replaces the empty default list and is sized to the site count, though skipped
                // or out-of-window sites leave it shorter.
                items = new ArrayList<>(length);
                for (int i = 0; i < length; ++i) {
                    JSONObject jsonData = jsonList.getJSONObject(i);
                    final int id = jsonData.getInt("id");
                    // brick 20 ("Lucky") is only kept when enabled
                    if (id == 20 && !isLuckyEnabled()) {
                        continue;
                    }

                    // When fromJson returns null, no registry entry is posted, but the site can
                    // still become a SafeSiteItem below.
                    final RedPointItem item = RedPointItem.fromJson(jsonData, registry);
                    if (item != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                registry.addItem(item);

                                if (id == 20) {
                                    RedPointDataHelper.fixLuckCompatibility(item);
                                }

                            }
                        });
                    }
                    // Entries with id 0 or below, such as the built-in menu entry, are not added
                    // as bricks, though their red-point item is still registered above.
                    if (id > 0) {
                        SafeSiteItem itemData = SafeSiteItem.fromJson(id, jsonData, browserController);

                        if (item != null) {
                            itemData.setTarget(item);
                        }

                        // Each site gets its own date-window check, so a site past its expire date
                        // is dropped even when the whole config is still valid.
                        if (isWithinValidPeriod(itemData.getExpireDate(), itemData.getOfferDate())) {
                            items.add(itemData);

                        } else {
                            if (AppLog.enabled)
                                AppLog.debug(TAG, "remove brick id=" + itemData.getType());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            if (AppLog.enabled) AppLog.debug(TAG, "unable to parse json data: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            if (AppLog.enabled)
                AppLog.debug(TAG, "unable to parse json date format: " + e.getMessage());
        }

        return items;
    }

    private boolean isLuckyEnabled() {
        return false;
    }

    /**
     * Returns the contents of cmpb_homesite.json in the controller's files directory, or null when
     * the directory or file is missing or reading throws.
     */
    private static String readHomesiteFile(String defaultJson) {
        File dir = PrivateBrowsingController.getInstance().getContext().getFilesDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir.toString() + File.separator + "cmpb_homesite.json");
        if (!file.exists()) {
            return null;
        }

        String json = null;

        try {
            json = IoUtils.readStream(new FileInputStream(file));
        } catch (Exception e) {
            if (AppLog.enabled) AppLog.debug(SIMPLE_TAG, "read homesite json exception " + e);

        }

        return json;
    }
}
