/*
 * Contract that reports ad availability as one boolean check.
 */
package com.ralrilin.security.ads.api;

public interface AdAvailability {
    boolean isAvailable();
}
