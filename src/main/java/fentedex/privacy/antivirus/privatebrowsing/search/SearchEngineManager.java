/*
 * Resolves which search engine private browsing uses. Integer ids 0–5 map to engine instances, and
 * the user's choice is stored through BrowsingPrefs. getCurrentEngine returns the saved engine
 * when the stored index is in range. Otherwise it picks Yahoo when the search provider supplies a
 * URL, and failing that a country default chosen from the SIM operator prefix and locale. A static
 * custom language is also kept here and read by GoogleSearchEngine when it builds URLs.
 */
package fentedex.privacy.antivirus.privatebrowsing.search;

import android.content.Context;

import java.util.Locale;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.util.DeviceInfo;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;

/**
 * Manages currently selected search engine.
 *
 */
public class SearchEngineManager {
    /**
     * The ids are contiguous from 0 and double as row positions in the settings picker, so
     * reordering them breaks the selection mapping.
     */
    public static final int ENGINE_GOOGLE = 0;
    public static final int ENGINE_BAIDU = 1;
    public static final int ENGINE_YAHOO = 2;
    public static final int ENGINE_BING = 3;
    public static final int ENGINE_YANDEX = 4;
    public static final int ENGINE_DUCKDUCKGO = 5;

    /**
     * Kept in a static field and not stored in preferences. null means Google adds no language
     * filter.
     */
    private static String customLanguage = null;

    /**
     * Stores the id without range checks. An out-of-range value later sends getCurrentEngine into
     * auto-detection.
     */
    public static void saveEngineId(int engineId) {
        BrowsingPrefs.getInstance().setSelectedSearchEngineIndex(engineId);
    }

    /**
     * Returns null for any id outside 0–5. getEngineName turns that null into an empty string.
     */
    public static SearchEngine getEngineById(int engineId) {
        switch (engineId) {
        case ENGINE_GOOGLE:
            return GoogleSearchEngine.getInstance();
        case ENGINE_BAIDU:
            return BaiduSearchEngine.getInstance();
        case ENGINE_YAHOO:
            return YahooSearchEngine.getInstance();
        case ENGINE_BING:
            return BingSearchEngine.getInstance();
        case ENGINE_YANDEX:
            return YandexSearchEngine.getInstance();
        case ENGINE_DUCKDUCKGO:
            return DuckDuckGoSearchEngine.getInstance();
        default:
            return null;
        }
    }

    /**
     * A stored index of 3 yields Bing. A value such as -1 matches no case and falls through to
     * detection.
     */
    public static SearchEngine getCurrentEngine() {
        switch (BrowsingPrefs.getInstance().getSelectedSearchEngineIndex()) {
        case ENGINE_GOOGLE:
            return GoogleSearchEngine.getInstance();
        case ENGINE_BAIDU:
            return BaiduSearchEngine.getInstance();
        case ENGINE_YAHOO:
            return YahooSearchEngine.getInstance();
        case ENGINE_BING:
            return BingSearchEngine.getInstance();
        case ENGINE_YANDEX:
            return YandexSearchEngine.getInstance();
        case ENGINE_DUCKDUCKGO:
            return DuckDuckGoSearchEngine.getInstance();
        default:
            // auto detect engine
            SearchEngine detectedEngine = getDetectedEngine();
            if (detectedEngine != null) {
                return detectedEngine;
            }
            return getDefaultEngine();
        }
    }

    /**
     * -1 is the sentinel for "no override", which is why the caller tests overrideId > -1.
     */
    private static int findYahooOverrideId() {
        if (YahooSearchEngine.getInstance().hasCustomUrl()) {
            return ENGINE_YAHOO;
        }
        return -1;
    }

    private static SearchEngine getDetectedEngine() {
        // detect engine
        int overrideId = findYahooOverrideId();
        if (overrideId > -1) {
            return getEngineById(overrideId);
        }

        return null;
    }

    /**
     * The SIM prefix check runs before the locale check. A device with prefix "250" and a China
     * locale therefore gets Yandex.
     */
    private static int detectCountryEngineId() {
        String networkPrefix = DeviceInfo
                .getSimOperatorPrefix(PrivateBrowsingController.getInstance()
                        .getContext());

        // ru -> yandex
        if ("250".equals(networkPrefix)) {
            return ENGINE_YANDEX;
        }

        Locale locale = Locale.getDefault();

        // Only a locale whose country equals Locale.CHINA's country selects Baidu. Every other
        // country, including an empty one, selects Google.
        if (!locale.getCountry().equals(Locale.CHINA.getCountry())) {
            return ENGINE_GOOGLE;
        }

        return ENGINE_BAIDU;
    }

    /**
     * detectCountryEngineId returns only Yandex, Google or Baidu, so this engine is never null.
     */
    public static SearchEngine getDefaultEngine() {
        return getEngineById(detectCountryEngineId());
    }

    public static String getEngineName(Context context, int engineId) {
        SearchEngine engine = getEngineById(engineId);
        return engine == null ? "" : engine.getName(context);
    }

    /**
     * The value is shared by all callers, and the last call wins. Passing null removes Google's
     * language filter.
     */
    public static void setCustomLanguage(String lang) {
        customLanguage = lang;
    }

    public static String getCustomLanguage() {
        return customLanguage;
    }
}
