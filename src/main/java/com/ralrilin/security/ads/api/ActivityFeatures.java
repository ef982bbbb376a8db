/*
 * Declares what the ads code can ask of an activity-level feature object: queries for ready,
 * loading, visible, translucent and dismissed states, matching setters and actions, a string-split
 * helper and a permission request.
 */
package com.ralrilin.security.ads.api;

import android.app.Activity;

public interface ActivityFeatures {
    boolean isReady();
    boolean isLoading();
    boolean isVisible();
    String getStatus();
    boolean isTranslucent();
    boolean isDismissed();
    void setVisible(boolean visible);
    void show();
    void dismiss();
    String[] splitValue(String source, String delim, String defValue);
    boolean requestPermission(Activity activity, int reqCode);
    void setTranslucent(boolean translucent);
    void reset();
    void refresh();
    void setEnabledFlag(boolean enabled);
}
