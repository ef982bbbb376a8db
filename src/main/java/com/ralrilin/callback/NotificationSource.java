/*
 * Supplies the Intent and RemoteViews that NotificationHolder returns.
 */
package com.ralrilin.callback;

import android.content.Intent;
import android.widget.RemoteViews;

public interface NotificationSource {
    Intent createIntent();

    RemoteViews createRemoteViews();
}
