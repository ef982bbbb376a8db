/*
 * Static event hooks; BrowserUtils.showHttpFailurePage passes its source to recordEvent.
 */
package fentedex.privacy.antivirus.privatebrowsing.browserutils;

public class EventTracker {

    static void recordEvent(int event) {
    }

    public static void reportEvent(int type) {
    }
}
