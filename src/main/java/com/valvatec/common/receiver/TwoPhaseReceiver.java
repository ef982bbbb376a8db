package com.valvatec.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvatec.task.TaskThread;

/**
 * Base receiver with two callbacks per broadcast: the primary one runs at once on the thread that
 * delivers the broadcast (the main thread), the secondary one afterwards on the shared
 * "ReceiverTaskThread".
 */
public abstract class TwoPhaseReceiver extends BroadcastReceiver {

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

    public abstract void onPrimaryReceive(Context context, Intent intent);

    public abstract void onSecondaryReceive(Context context, Intent intent);
}
