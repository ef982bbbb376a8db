/*
 * Posts runnables, either now or after a delay in milliseconds, to a handler bound to the main
 * looper. Callers on any thread get their work run on the UI thread in post order.
 */
package com.ads;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {
    private Handler handler;

    private static class MainThreadExecutorHolder {
        private static final MainThreadExecutor instance = new MainThreadExecutor();
    }

    public static synchronized MainThreadExecutor getInstance() {
        return MainThreadExecutorHolder.instance;
    }

    private MainThreadExecutor() {
       handler = new Handler(Looper.getMainLooper());
    }

    /*
     * 封装了主线程接口调用和延迟调用
     *
     */
    public final void post(Runnable run) {
        handler.post(run);
    }

    public final void postDelayed(Runnable run, long delayMills) {
        handler.postDelayed(run, delayMills);
    }
}
