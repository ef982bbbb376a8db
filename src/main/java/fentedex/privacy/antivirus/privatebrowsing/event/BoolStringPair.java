/*
 * Immutable pair of an enabled flag and a label, both fixed at construction.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class BoolStringPair
{
    private final boolean enabled;
    private final String label;

    public BoolStringPair(final boolean enabled, final String label) {
        this.enabled = enabled;
        this.label = label;
    }
}
