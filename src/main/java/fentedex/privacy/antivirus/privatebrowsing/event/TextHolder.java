/*
 * Mutable holder of one public text string.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class TextHolder
{
    public String text;

    public TextHolder(final String text) {
        this.text = text;
    }
}
