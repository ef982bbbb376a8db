/*
 * Static access point that hands Intent and RemoteViews creation to provider, which must be set
 * before either getter runs.
 */
package com.ralrilin.callback;

import android.content.Intent;
import android.widget.RemoteViews;

public class NotificationHolder {
    public static NotificationSource provider;

    public static Intent getIntent() {
        return provider.createIntent();
    }

    public static RemoteViews getRemoteViews() {
        return provider.createRemoteViews();
    }
}
