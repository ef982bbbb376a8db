package com.ralrilin.security.ads.api;

/**
 * Separate enabled, checked and supported flags; only enabled has a setter.
 */
public interface SwitchState {
    void setEnabled(boolean enabled);
    boolean isEnabled();
    boolean isChecked();
    boolean isSupported();
}
