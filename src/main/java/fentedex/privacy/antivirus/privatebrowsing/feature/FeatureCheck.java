/*
 * A single-method contract that FeatureGate consults to decide whether the feature is available.
 */
package fentedex.privacy.antivirus.privatebrowsing.feature;

public interface FeatureCheck {
    boolean isAvailable();
}
