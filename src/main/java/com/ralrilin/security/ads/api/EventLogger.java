/*
 * Logs an event identified by a type string and a page string.
 */
package com.ralrilin.security.ads.api;

public interface EventLogger {
    void logEvent(String type, String page);
}
