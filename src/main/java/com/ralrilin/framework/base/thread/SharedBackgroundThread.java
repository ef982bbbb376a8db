/*
 * Lazily creates one process-wide HandlerThread named BackgroundThread plus a Handler on its
 * Looper, using double-checked locking on the class; getHandler() and post() both trigger the
 * setup.
 */
package com.ralrilin.framework.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 使用单例模式的公用后台线程
 * */
public class SharedBackgroundThread extends HandlerThread {
    private static volatile SharedBackgroundThread instance;
    private static Handler handler;

    public SharedBackgroundThread() {
        super("BackgroundThread");
    }

    private static void ensureStarted() {
        if (instance == null) {
            synchronized (SharedBackgroundThread.class) {
                if (instance == null) {
                    SharedBackgroundThread thread = new SharedBackgroundThread();
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    // Assigned last, after handler, so a caller that passes the unlocked volatile
                    // check also sees the Handler.
                    instance = thread;
                }
            }
        }
    }

    public static Handler getHandler() {
        ensureStarted();
        return handler;
    }

    public static void post(Runnable runnable) {
        ensureStarted();
        handler.post(runnable);
    }
}
