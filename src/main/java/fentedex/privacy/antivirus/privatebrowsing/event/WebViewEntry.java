/*
 * Immutable pairing of a WebView with a URL; both fields are public, and getUrl also returns the
 * URL.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

import android.webkit.WebView;

public class WebViewEntry
{
    public final WebView webView;
    public final String url;

    public WebViewEntry(final WebView webView, final String url) {
        this.webView = webView;
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
