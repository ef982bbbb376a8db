package fentedex.privacy.antivirus.privatebrowsing;

/**
 * Declares no methods, so implementing it adds no required code.
 */
public interface PrivateBrowsingCallback {

}
