/*
 * Wraps one boolean that cannot change after construction.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class BooleanHolder {
    private final boolean flag;

    public BooleanHolder(final boolean flag) {
        this.flag = flag;
    }
}
