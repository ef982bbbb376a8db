/*
 * Callback that receives an exception together with an isLog flag.
 */
package com.ralrilin.callback;

public interface ErrorHandler {
    void onError(Exception exception, boolean isLog);
}
