/*
 * Base type for a warning's content and behavior: subclasses supply title, subtitle and icon
 * resource ids and handle the two buttons. WarningView calls onShow and onHide around display.
 */
package fentedex.privacy.antivirus.privatebrowsing.warning;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;

public abstract class WarningAction {
    final BrowserController controller;
    final UrlSafeController urlSafeController;
    final String url;
    final String referrer;

    public WarningAction(BrowserController controller, String url, String referrer) {
        this.controller = controller;
        // The object returned here is used by subclasses to call setPendingUrl.
        this.urlSafeController = controller.getImageModeManager();
        this.url = url;
        this.referrer = referrer;
    }

    public abstract int getTitleResId();

    public abstract int getSubtitleResId();

    public abstract int getIconResId();

    public abstract void onPrimaryClick();

    public abstract void onSecondaryClick();

    public void onShow() {
    }

    public void onHide() {
    }
}
