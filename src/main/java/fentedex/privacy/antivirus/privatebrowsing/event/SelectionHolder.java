/*
 * Wraps one selection index; the constructor leaves the argument there, and getSelection reads it.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class SelectionHolder
{
    private int selection;

    public SelectionHolder(final int selection) {
        this.selection = -1;
        this.selection = selection;
    }

    public int getSelection() {
        return this.selection;
    }
}
