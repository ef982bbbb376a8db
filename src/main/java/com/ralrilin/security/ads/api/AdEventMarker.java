/*
 * Marker type with no methods; implementers supply only the type.
 */
package com.ralrilin.security.ads.api;

public interface AdEventMarker {
}
