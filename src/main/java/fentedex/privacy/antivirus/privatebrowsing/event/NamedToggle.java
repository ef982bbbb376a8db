/*
 * Event built on BaseEvent that carries a title and an enabled flag; only the flag has a getter.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class NamedToggle extends BaseEvent {
    private final String title;
    private final boolean enabled;

    public NamedToggle(final String title, final boolean enabled) {
        this.title = title;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
