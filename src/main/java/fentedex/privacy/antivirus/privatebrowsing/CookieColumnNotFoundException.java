package fentedex.privacy.antivirus.privatebrowsing;

/**
 * Thrown when a column can't be found in the cookie table
 */
public class CookieColumnNotFoundException extends Exception {
    /**
     * A checked exception, so callers must catch or declare it; the message names the missing
     * column.
     */
    public CookieColumnNotFoundException(String columnName) {
        super("Can't find column " + columnName + " in cookie table");
    }
}
