package fentedex.privacy.antivirus.privatebrowsing.search;

import android.content.Context;

/**
 * getId must return one of the SearchEngineManager ENGINE_ constants, because that value is stored
 * as the choice and used as the picker row.
 */
public interface SearchEngine {
    // Return true if the engine has a different
    // url from the default
    public boolean hasCustomUrl();

    /**
     * Build the search url for the specified query string.
     *
     * @param query
     *            The query string.
     * @return The search url.
     */
    public String buildSearchUrl(String query);

    /**
     * Get the name of the search engine.
     *
     * @param context
     *            The context used to resolve the name.
     * @return The name.
     */
    public String getName(Context context);

    /**
     * Get the id of the search engine.
     *
     * @return The id.
     */
    public int getId();
}
