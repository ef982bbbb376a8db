/*
 * Listener type passed through AdRequester.requestAd; it declares no callbacks.
 */
package com.ralrilin.security.ads.api;

public interface NativeAdListener {
}
