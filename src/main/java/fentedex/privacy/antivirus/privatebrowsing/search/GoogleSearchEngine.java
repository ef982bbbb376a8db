/*
 * Supplies the Google engine for private browsing. It builds search URLs from a fixed template and
 * can add a language filter taken from the shared custom language held in SearchEngineManager. It
 * reports ENGINE_GOOGLE as its id and no custom URL. Id 0 also makes Google the fallback when
 * country detection finds no other match.
 */
package fentedex.privacy.antivirus.privatebrowsing.search;

import android.content.Context;
import android.webkit.URLUtil;

import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.LazyValue;

public class GoogleSearchEngine implements SearchEngine {
	private final static LazyValue<GoogleSearchEngine> instance = new LazyValue<GoogleSearchEngine>() {
		@Override
		protected GoogleSearchEngine createInstance() {
			return new GoogleSearchEngine();
		}
	};

	/**
	 * Delegates to a LazyValue whose createInstance builds the engine on demand.
	 */
	public static GoogleSearchEngine getInstance() {
		return instance.get();
	}

	@Override
	public String buildSearchUrl(String query) {
		String url = "https://www.google.com/m?q=%s";
		url = URLUtil.composeSearchUrl(query, url, "%s");
		// The language is read on each call, so a setCustomLanguage call affects the next URL
		// built. With lang "en" and the query "cats", the URL ends "q=cats&lr=lang_en". The
		// language value is appended without encoding.
		String lang = SearchEngineManager.getCustomLanguage();
		if (lang != null) {
			url += ("&lr=lang_" + lang);
		}
		return url;
	}

	@Override
	public String getName(Context context) {
		return context.getString(ResIds.StringIds.intl_search_engine_google);
	}

	@Override
	public int getId() {
		return SearchEngineManager.ENGINE_GOOGLE;
	}

	@Override
	public boolean hasCustomUrl() {
		return false;
	}
}
