/*
 * Small entry points that attach the main menu red point to a registry and run the registry's
 * display pass.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

import fentedex.privacy.antivirus.privatebrowsing.event.StubModelR;

public class RedPointUtils {
    public static void addMainMenu(RedPointRegistry registry) {
        // 101.0 matches the fallback priority MainMenuItem uses in place of Double.MAX_VALUE.
        MainMenuItem.attachTo(registry, 101.0);
    }

    public static void pickAndDisplay(StubModelR stubModel, RedPointRegistry redpointHolder) {
        redpointHolder.pickAndDisplay();
    }
}
