/*
 * Forwards report() to the static handler, which must be assigned first.
 */
package com.ralrilin.callback;

public class ErrorReporterHolder {
    public static ErrorHandler handler;

    public static void report(Exception e, boolean isLogOrFile) {
        handler.onError(e, isLogOrFile);

    }
}
