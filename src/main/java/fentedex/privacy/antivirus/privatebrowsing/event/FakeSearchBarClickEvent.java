package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * A click on the fake search bar; query and searchUrl may be null.
 */
public class FakeSearchBarClickEvent
{
    private final String query;
    private final String searchUrl;

    public FakeSearchBarClickEvent(final String query, final String searchUrl) {
        this.query = query;
        this.searchUrl = searchUrl;
    }

    public String getQuery() {
        return this.query;
    }

    public String getSearchUrl() {
        return this.searchUrl;
    }
}
