package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * A web address found in the clipboard; getValue returns it as stored.
 */
public class ValueHolder
{
    private String value;

    public ValueHolder(final String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
