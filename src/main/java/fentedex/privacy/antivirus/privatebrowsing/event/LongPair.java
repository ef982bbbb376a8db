/*
 * Immutable pair of start and end values in milliseconds, fixed at construction.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class LongPair {
    private final long startMillis;
    private final long endMillis;

    public LongPair(final long start, final long end) {
        this.startMillis = start;
        this.endMillis = end;
    }
}
