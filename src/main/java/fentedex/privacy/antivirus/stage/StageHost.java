/*
 * Exposes the owning BrowserController; StageController implements it and passes itself to its
 * state handlers.
 */
package fentedex.privacy.antivirus.stage;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;

public interface StageHost {

    BrowserController getHost();
}
