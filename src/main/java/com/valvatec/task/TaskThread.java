/*
 * Runs posted tasks one at a time, in posting order, on a single lazily started background thread.
 */
package com.valvatec.task;

import android.os.Handler;
import android.os.HandlerThread;

public class TaskThread extends HandlerThread{

    private static TaskThread instance;
    private static Handler handler;

    public TaskThread() {
        super("ReceiverTaskThread", 0);
    }

    private static void ensureStarted() {
        if(instance == null) {
            instance = new TaskThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static void post(Runnable runnable) {
        // The class lock covers creation and posting, so concurrent first posts start one thread;
        // getLooper() waits until the started thread has its looper.
        synchronized (TaskThread.class) {
            ensureStarted();
            handler.post(runnable);
        }
    }

}
