/*
 * Supplies the DuckDuckGo engine for private browsing. It substitutes the encoded query into a
 * fixed template and resolves its localized name from resources. It reports ENGINE_DUCKDUCKGO as
 * its id and no custom URL. SearchEngineManager reaches it through getInstance when it maps id 5.
 */
package fentedex.privacy.antivirus.privatebrowsing.search;

import android.content.Context;
import android.webkit.URLUtil;

import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.LazyValue;

public class DuckDuckGoSearchEngine implements SearchEngine {
    private final static LazyValue<DuckDuckGoSearchEngine> instance = new LazyValue<DuckDuckGoSearchEngine>() {
        @Override
        protected DuckDuckGoSearchEngine createInstance() {
            return new DuckDuckGoSearchEngine();
        }
    };

    /**
     * Delegates to a LazyValue whose createInstance builds the engine on demand.
     */
    public static DuckDuckGoSearchEngine getInstance() {
        return instance.get();
    }

    @Override
    public String buildSearchUrl(String query) {
        // The placeholder "%s" is replaced by the URL-encoded query, so "cats dogs" becomes
        // "q=cats+dogs".
        String url = "https://duckduckgo.com/?q=%s";
        return URLUtil.composeSearchUrl(query, url, "%s");
    }

    @Override
    public String getName(Context context) {
        return context.getString(ResIds.StringIds.intl_search_engine_duckduckgo);
    }

    @Override
    public int getId() {
        // The value 5 equals the last row position in the settings picker.
        return SearchEngineManager.ENGINE_DUCKDUCKGO;
    }

    @Override
    public boolean hasCustomUrl() {
        return false;
    }

}
