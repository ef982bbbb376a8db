/*
 * Supplies the Baidu engine for the private-browsing search feature. It builds search URLs from a
 * fixed template and resolves its display name from a string resource. It reports the id
 * ENGINE_BAIDU and never claims a custom URL. SearchEngineManager obtains it through getInstance.
 */
package fentedex.privacy.antivirus.privatebrowsing.search;

import android.content.Context;
import android.webkit.URLUtil;

import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.LazyValue;

public class BaiduSearchEngine implements SearchEngine {
    private final static LazyValue<BaiduSearchEngine> instance = new LazyValue<BaiduSearchEngine>() {
        @Override
        protected BaiduSearchEngine createInstance() {
            return new BaiduSearchEngine();
        }
    };

    /**
     * Delegates to a LazyValue whose createInstance builds the engine on demand.
     */
    public static BaiduSearchEngine getInstance() {
        return instance.get();
    }

    @Override
    public String buildSearchUrl(String query) {
        // composeSearchUrl URL-encodes the query and puts it in place of "%s", so the query "a b"
        // ends up as "wd=a+b".
        String url = "http://www.baidu.com/s?wd=%s";
        return URLUtil.composeSearchUrl(query, url, "%s");
    }

    @Override
    public String getName(Context context) {
        return context.getString(ResIds.StringIds.intl_search_engine_baidu);
    }

    @Override
    public int getId() {
        // The value 1 is also this engine's row position in the settings picker.
        return SearchEngineManager.ENGINE_BAIDU;
    }

    @Override
    public boolean hasCustomUrl() {
        return false;
    }
}
