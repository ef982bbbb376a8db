/*
 * Shares one AccessibilityDelegate that runs the default node-info setup and swallows any
 * Throwable it raises, so a failure there stays inside the delegate.
 */
package com.ralrilin.security.util;

import android.annotation.TargetApi;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

@TargetApi(14)
@SuppressWarnings("all")
class AccessibilityHelper {
    private static View.AccessibilityDelegate delegate = new View.AccessibilityDelegate() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            // Catching Throwable covers Errors as well as Exceptions; info keeps whatever the
            // super call had filled in before it failed.
            try {
                super.onInitializeAccessibilityNodeInfo(host, info);
            }catch (Throwable e) {
            }
        }
    };

    public static View.AccessibilityDelegate getDelegate() {
        return delegate;
    }
}
