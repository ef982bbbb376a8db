/*
 * Supplies the Yandex engine for private browsing. It fills the encoded query into a fixed
 * template and resolves its localized name from resources. It reports ENGINE_YANDEX as its id and
 * no custom URL. SearchEngineManager returns it by default when the SIM operator prefix is "250".
 */
package fentedex.privacy.antivirus.privatebrowsing.search;

import android.content.Context;
import android.webkit.URLUtil;

import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.LazyValue;

public class YandexSearchEngine implements SearchEngine {
    private final static LazyValue<YandexSearchEngine> instance = new LazyValue<YandexSearchEngine>() {
        @Override
        protected YandexSearchEngine createInstance() {
            return new YandexSearchEngine();
        }
    };

    /**
     * Delegates to a LazyValue whose createInstance builds the engine on demand.
     */
    public static YandexSearchEngine getInstance() {
        return instance.get();
    }

    @Override
    public String buildSearchUrl(String query) {
        // composeSearchUrl encodes the query and replaces "%s", so "a b" becomes "text=a+b".
        String url = "https://www.yandex.com/search/?text=%s";
        return URLUtil.composeSearchUrl(query, url, "%s");
    }

    @Override
    public String getName(Context context) {
        return context.getString(ResIds.StringIds.intl_search_engine_yandex);
    }

    @Override
    public int getId() {
        // The value 4 matches Yandex's row position in the settings picker.
        return SearchEngineManager.ENGINE_YANDEX;
    }

    @Override
    public boolean hasCustomUrl() {
        return false;
    }
}
