package fentedex.privacy.antivirus.privatebrowsing.overlay;

/**
 * One row of the suggestion list. text is shown and searched; a non-empty tag marks a hot word,
 * which is opened by its tag instead, and buzz shows the hot-word badge.
 */
public class SearchSuggestion {
    public final String text;
    public final String tag;
    public final boolean buzz;

    public SearchSuggestion(String text, String tag, boolean buzz) {
        this.text = text;
        this.tag = tag;
        this.buzz = buzz;
    }
}
