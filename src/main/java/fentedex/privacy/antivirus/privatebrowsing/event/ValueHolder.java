package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * value starts null; getValue returns it as stored.
 */
public class ValueHolder
{
    private String value;

    public String getValue() {
        return this.value;
    }
}
