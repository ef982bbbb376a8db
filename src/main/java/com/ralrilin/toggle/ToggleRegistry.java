package com.ralrilin.toggle;

import com.ralrilin.callback.Toggleable;

/**
 * Holds the process-wide security switch that App registers at start-up.
 */
public final class ToggleRegistry {

    private static volatile Toggleable toggleable;

    private ToggleRegistry() {
    }

    public static void register(Toggleable t) {
        toggleable = t;
    }
}
