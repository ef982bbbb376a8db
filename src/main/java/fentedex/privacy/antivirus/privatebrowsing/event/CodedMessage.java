/*
 * Immutable pairing of an integer code with a message string.
 */
package fentedex.privacy.antivirus.privatebrowsing.event;

public class CodedMessage
{
    public final int code;
    public final String message;

    public CodedMessage(final int code, final String message) {
        this.code = code;
        this.message = message;
    }
}
