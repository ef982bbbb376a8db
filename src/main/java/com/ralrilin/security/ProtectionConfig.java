/*
 * Per-screen answers about protection: disabled, required, and exempt activity ids.
 */
package com.ralrilin.security;

public interface ProtectionConfig {
    boolean isProtectionDisabled();
    boolean isProtectionRequired();
    int[] getExemptActivityIds();
}
