/*
 * Holds a public flag that callers can change; the constructor leaves the argument in it.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class BooleanFlag
{
    public boolean enabled;

    public BooleanFlag(final boolean enabled) {
        this.enabled = false;
        this.enabled = enabled;
    }
}
