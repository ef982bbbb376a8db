/*
 * Wraps one integer index, fixed at construction and read through getIndex.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class IndexHolder
{
    private final int index;

    public IndexHolder(final int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }
}
