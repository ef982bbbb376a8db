/*
 * A static gate that asks the stored FeatureCheck, and answers false when none is set.
 */
package fentedex.privacy.antivirus.privatebrowsing.feature;

public class FeatureGate {

    private static FeatureCheck checker;

    public static boolean isAvailable() {
        if (checker != null) {
            return checker.isAvailable();
        }
        return false;
    }
}
