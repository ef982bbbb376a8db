/*
 * Immutable pairing of a WebView with a URL; both fields are private, and only the URL can be
 * read.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

import android.webkit.WebView;

public class WebViewRequest
{
    private final WebView webView;
    private final String url;

    public WebViewRequest(final WebView webView, final String url) {
        this.webView = webView;
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
