package fentedex.privacy.antivirus.privatebrowsing.event;

import android.webkit.WebView;

/**
 * A video source found on a page. status 1 comes from the page listeners, 2 from the fullscreen
 * getter. webView starts null and may be set by the poster.
 */
public class VideoSourceEvent
{
    public final String pageUrl;
    public final String title;
    public final String videoUrl;
    public final int status;
    public WebView webView;

    public VideoSourceEvent(final String pageUrl, final String title, final String videoUrl, final int status) {
        this.pageUrl = pageUrl;
        this.title = title;
        this.videoUrl = videoUrl;
        this.status = status;
    }
}
