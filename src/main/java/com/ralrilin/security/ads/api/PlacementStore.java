/*
 * Checks, saves and clears a placement entry keyed by integer page id.
 */
package com.ralrilin.security.ads.api;

public interface PlacementStore {
    boolean hasPlacement(int pageId);
    void savePlacement(int pageId);
    void clearPlacement(int pageId);
}
