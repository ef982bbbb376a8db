package fentedex.privacy.antivirus.privatebrowsing;

/**
 * The 0x80000000 mask tests the sign bit: 0 and -1 are invalid, 5 is valid.
 */
public class SourceValidator {
    /**
     * Check if the source is correctly assigned
     * @param currentSource current source
     * @return true if current source is a vaild value.
     */
    static boolean isValidSource(int currentSource) {
        /* Treat zero or negative numbers as invalid launch source */
        return currentSource != 0 && (currentSource & 0x80000000) == 0;
    }
}
