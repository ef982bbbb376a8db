/*
 * Holds HomeCardEvent, which LandingViewController posts after it populates the homepage cards.
 */
package fentedex.privacy.antivirus.privatebrowsing.landing;

import fentedex.privacy.antivirus.privatebrowsing.event.BaseEvent;

public class LandingEvents {
    public static class HomeCardEvent extends BaseEvent {
    }
}
