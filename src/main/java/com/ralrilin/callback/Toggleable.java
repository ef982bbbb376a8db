/*
 * Contract for a component that reports isEnabled() and changes it through toggle().
 */
package com.ralrilin.callback;

public interface Toggleable {
    boolean isEnabled();

    void toggle();

}
