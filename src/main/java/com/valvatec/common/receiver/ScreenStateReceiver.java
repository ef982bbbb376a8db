package com.valvatec.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvatec.task.TaskThread;

/**
 * Base receiver with two callbacks per broadcast: the primary one runs at once on the thread that
 * delivers the broadcast (the main thread), the secondary one afterwards on the shared
 * "ReceiverTaskThread". Subclasses know each callback under several names (onPrimaryReceive,
 * onReceived, onScreenEvent, onReceiveIntent, onScreenOff; and onSecondaryReceive, afterReceived,
 * onOtherEvent, onReceiveOther, onScreenOn) and override one name of each pair.
 */
public abstract class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        onPrimaryReceive(context, intent);
        TaskThread.post(new Runnable() {
            @Override
            public void run() {
                onSecondaryReceive(context, intent);
            }
        });
    }

    /**
     * The primary callback. Unless overridden it passes the broadcast to its other names.
     */
    public void onPrimaryReceive(Context context, Intent intent) {
        onReceived(context, intent);
        onScreenEvent(context, intent);
        onReceiveIntent(context, intent);
        onScreenOff(context, intent);
    }

    /**
     * The secondary callback. Unless overridden it passes the broadcast to its other names.
     */
    public void onSecondaryReceive(Context context, Intent intent) {
        afterReceived(context, intent);
        onOtherEvent(context, intent);
        onReceiveOther(context, intent);
        onScreenOn(context, intent);
    }

    public void onReceived(Context context, Intent intent) {
    }

    public void onScreenEvent(Context context, Intent intent) {
    }

    public void onReceiveIntent(Context context, Intent intent) {
    }

    public void onScreenOff(Context context, Intent intent) {
    }

    public void afterReceived(Context context, Intent intent) {
    }

    public void onOtherEvent(Context context, Intent intent) {
    }

    public void onReceiveOther(Context context, Intent intent) {
    }

    public void onScreenOn(Context context, Intent intent) {
    }
}
