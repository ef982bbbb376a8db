/*
 * Wraps one integer count, fixed at construction and read through getCount.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class CountHolder
{
    private final int count;

    public CountHolder(final int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }
}
