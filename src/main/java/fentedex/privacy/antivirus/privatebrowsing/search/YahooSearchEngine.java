/*
 * Supplies the Yahoo engine for private browsing. Its search URL can come from SearchProvider:
 * when getSearchUrl(0) is non-null, that URL prefix is used and hasCustomUrl reports true.
 * Otherwise a fixed Yahoo template is used. SearchEngineManager reads hasCustomUrl to auto-select
 * Yahoo when no valid engine is saved.
 */
package fentedex.privacy.antivirus.privatebrowsing.search;

import android.content.Context;
import android.webkit.URLUtil;

import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.LazyValue;
import fentedex.privacy.antivirus.search.country.SearchProvider;

public class YahooSearchEngine implements SearchEngine {
    private final static LazyValue<YahooSearchEngine> instance = new LazyValue<YahooSearchEngine>() {
        @Override
        protected YahooSearchEngine createInstance() {
            return new YahooSearchEngine();
        }
    };

    /**
     * Delegates to a LazyValue whose createInstance builds the engine on demand.
     */
    public static YahooSearchEngine getInstance() {
        return instance.get();
    }

    @Override
    public boolean hasCustomUrl() {
        // A non-null provider URL at index 0 is what lets SearchEngineManager auto-detect Yahoo.
        return SearchProvider.getInstance().getSearchUrl(0) != null;
    }

    @Override
    public String buildSearchUrl(String query) {
        // The provider URL is read again on each call, so it may differ from the value
        // hasCustomUrl saw.
        String url = SearchProvider.getInstance().getSearchUrl(0);
        if (url == null) {
            url = "https://search.yahoo.com/search?p=%s";
        } else {
            // The provider URL is treated as a prefix and the encoded query is placed at its end.
            // A prefix ending in "p=" with the query "a b" ends in "p=a+b".
            url += "%s";
        }
        return URLUtil.composeSearchUrl(query, url, "%s");
    }

    @Override
    public String getName(Context context) {
        return context.getString(ResIds.StringIds.intl_search_engine_yahoo);
    }

    @Override
    public int getId() {
        return SearchEngineManager.ENGINE_YAHOO;
    }

}
