package fentedex.privacy.antivirus.privatebrowsing.event;

import android.webkit.WebView;

/**
 * A navigation step of the browsing WebView. type: 1 url override, 2 page started, 3 page
 * finished, 4 history updated, 5 title received. url is the url the step started with;
 * originalUrl and lastUrl are the WebView's original and current url at that moment.
 */
public class NavigationEvent
{
    private final int type;
    private final WebView webView;
    private final String url;
    private final String originalUrl;
    private final String lastUrl;
    private boolean reload;

    public NavigationEvent(final int type, final WebView webView, final String url, final String originalUrl, final String lastUrl) {
        this.type = type;
        this.webView = webView;
        this.url = url;
        this.originalUrl = originalUrl;
        this.lastUrl = lastUrl;
    }

    public int getType() {
        return this.type;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public String getUrl() {
        return this.url;
    }

    public String getStartedUrl() {
        return this.url;
    }

    public String getOriginalUrl() {
        return this.originalUrl;
    }

    public String getLastUrl() {
        return this.lastUrl;
    }

    public void setReload(final boolean reload) {
        this.reload = reload;
    }

    public boolean isReload() {
        return this.reload;
    }
}
