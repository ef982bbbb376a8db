/*
 * Common base for objects exposed to page JavaScript. Each one registers itself on the browser's
 * event bus when it is constructed. Only navigation events of type 3 are forwarded to the
 * subclass's handlePageEvent.
 */
package fentedex.privacy.antivirus.privatebrowsing.javascript;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;

public abstract class BaseJsInterface {

    /**
     * Subclasses use this to reach the browser's WebView, event bus and helpers.
     */
    final BrowserController browser;

    final String name;

    public BaseJsInterface(final BrowserController browserController, String name) {
        browser = browserController;
        this.name = name;
        browserController.getEventBus().register(this);
    }

    public String getName() {
        return name;
    }

    public void onEventMainThread(NavigationEvent pageEvent) {
        switch (pageEvent.getType()) {
            case 3:
                handlePageEvent(pageEvent);
                break;
        }
    }

    abstract void handlePageEvent(NavigationEvent pageEvent);
}
