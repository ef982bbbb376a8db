/*
 * Supplies the number that a counting red point tests and shows.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

public interface CountProvider {
    int getCount();
}
