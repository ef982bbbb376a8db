/*
 * Supplies the Bing engine for private browsing. It fills the query into a fixed HTTPS template
 * and resolves its localized name from resources. It reports ENGINE_BING as its id and no custom
 * URL. Callers reach it through getInstance, and SearchEngineManager maps id 3 to it.
 */
package fentedex.privacy.antivirus.privatebrowsing.search;

import android.content.Context;
import android.webkit.URLUtil;

import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.LazyValue;

public class BingSearchEngine implements SearchEngine {
    private final static LazyValue<BingSearchEngine> instance = new LazyValue<BingSearchEngine>() {
        @Override
        protected BingSearchEngine createInstance() {
            return new BingSearchEngine();
        }
    };

    /**
     * Delegates to a LazyValue whose createInstance builds the engine on demand.
     */
    public static BingSearchEngine getInstance() {
        return instance.get();
    }

    @Override
    public String buildSearchUrl(String query) {
        // After composeSearchUrl encodes the query, "c++" becomes "q=c%2B%2B".
        String url = "https://www.bing.com/search?q=%s";
        return URLUtil.composeSearchUrl(query, url, "%s");
    }

    @Override
    public String getName(Context context) {
        return context.getString(ResIds.StringIds.intl_search_engine_bing);
    }

    @Override
    public int getId() {
        // The value 3 matches Bing's row position in the settings picker.
        return SearchEngineManager.ENGINE_BING;
    }

    @Override
    public boolean hasCustomUrl() {
        return false;
    }

}
