/*
 * Interface with no methods; it serves only as a type.
 */
package com.ralrilin.security.ads.api;

public interface AdTracker {
}
