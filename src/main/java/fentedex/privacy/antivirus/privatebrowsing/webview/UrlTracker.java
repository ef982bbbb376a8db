/*
 * Follows WebView navigation events from the browser's event bus and groups them into PageVisit
 * objects. A page start opens a visit in current, a page finish moves it to previous, and a later
 * finish or start closes previous with onSecondFinish; at most one of the two fields is set at a
 * time. Override and visit events go to the open visit, and events with no visit to receive them
 * are only logged. Events arrive only between register and unregister.
 */
package fentedex.privacy.antivirus.privatebrowsing.webview;

import android.text.TextUtils;

import com.fentedex.common.log.AppLog;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;

public class UrlTracker {
    final BrowserController browser;

    public UrlTracker(BrowserController browser) {
        this.browser = browser;
    }

    public void register() {
        browser.getEventBus().register(this);
    }

    public void unregister() {
        browser.getEventBus().unregister(this);
    }

    /**
     * Visit between its page start and its first finish; null otherwise.
     */
    PageVisit current = null;
    /**
     * Visit that has finished once and may still get a second finish.
     */
    PageVisit previous = null;

    public void onEvent(NavigationEvent event) {
        switch (event.getType()) {
            case 1: // url override
                if (current != null) {
                    current.onOverrideUrl(event);
                } else if (AppLog.ENABLED){
                    AppLog.log("URLTracker", "Unexpected");
                }
                break;
            case 4: // page visit
                if (current != null) {
                    current.onPageVisit(event);
                } else if (AppLog.ENABLED){
                    AppLog.log("URLTracker", "Unexpected");
                }
                break;
            case 2: // page start
                // Example: start, finish, start gives visit A onPageStart and onPageFinish, then
                // onSecondFinish when B opens. A start while current is set reuses that visit, so
                // repeated starts stay in one visit.
                if (current == null) {
                    if (previous != null) {
                        previous.onSecondFinish();
                        previous = null;
                    }
                    current = new PageVisit();
                }
                current.onPageStart(event);
                break;
            case 3: // page finish
                if (current != null) {
                    current.onPageFinish(event);
                    previous = current;
                    current = null;
                } else if (previous != null) {
                    previous.onSecondFinish();
                    previous = null;
                } else if (AppLog.ENABLED){
                    AppLog.log("URLTracker", "Unexpected");
                }
                break;
        }
    }

    static class PageVisit {
        long startTime;

        public PageVisit() {

        }

        public void onPageStart(NavigationEvent event) {
            if (TextUtils.isEmpty(event.getUrl())) {
                return;
            }
            // Only a URL different from the last one counts; startTime is recorded when it equals
            // the original URL, otherwise the start is treated as a redirect and any earlier
            // startTime stands.
            if (!event.getUrl().equals(event.getLastUrl())) {
                if (event.getOriginalUrl().equals(event.getUrl())) {
                    if (AppLog.ENABLED){
                        AppLog.log("URLTracker", "page start");
                    }
                    startTime = System.currentTimeMillis();
                } else if (AppLog.ENABLED){
                    AppLog.log("URLTracker", "redirect");
                }
            }
        }

        public void onOverrideUrl(NavigationEvent event) {
            if (AppLog.ENABLED){
                AppLog.log("URLTracker", "page shouldoverride");
            }
        }

        public void onPageVisit(NavigationEvent event) {
            if (AppLog.ENABLED){
                AppLog.log("URLTracker", "page visit");
            }
        }

        public void onPageFinish(NavigationEvent event) {
            if (AppLog.ENABLED){
                AppLog.log("URLTracker", "page finish");
            }
        }

        public void onSecondFinish() {
            if (AppLog.ENABLED){
                AppLog.log("URLTracker", "page second finish");
            }
        }
    }

}
