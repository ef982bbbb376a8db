/*
 * Provides named background HandlerThreads that start lazily: each static LazyValue holder creates
 * a thread under a fixed name, and the first getHandler() or post() on that thread starts it and
 * binds a Handler to its Looper. Posted Runnables then run on that thread in queue order. The
 * handler field is only touched inside synchronized instance methods, so concurrent first callers
 * share one start and one Handler. getInstance() hands out the thread from the common holder,
 * which is named CommonAsyncThread.
 */
package com.ralrilin.async;

import android.os.Handler;
import android.os.HandlerThread;

import com.ralrilin.security.util.LazyValue;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A HandlerThread whose Handler is created on first use; each static holder builds its thread
 * through createInstance().
 */
public class AsyncHandlerThread extends HandlerThread {
    private static LazyValue<AsyncHandlerThread> commonThreadHolder = new LazyValue<AsyncHandlerThread>() {
        @Override
        protected AsyncHandlerThread createInstance() {
            return new AsyncHandlerThread();
        }
    };

    private static LazyValue<AsyncHandlerThread> asyncHolder = new LazyValue<AsyncHandlerThread>() {

        @Override
        protected AsyncHandlerThread createInstance() {
            return new AsyncHandlerThread("AppLockAsync");
        }
    };

    private static LazyValue<AsyncHandlerThread> asyncAdHolder = new LazyValue<AsyncHandlerThread>() {

        @Override
        protected AsyncHandlerThread createInstance() {
            return new AsyncHandlerThread("AppLockAsyncAd");
        }
    };

    private static LazyValue<AsyncHandlerThread> screenSaverAdHolder = new LazyValue<AsyncHandlerThread>() {

        @Override
        protected AsyncHandlerThread createInstance() {
            return new AsyncHandlerThread("ScreenSaverAd");
        }
    };

    private static LazyValue<AsyncHandlerThread> privateBrowsingAdHolder = new LazyValue<AsyncHandlerThread>() {

        @Override
        protected AsyncHandlerThread createInstance() {
            return new AsyncHandlerThread("PrivateBrowsingAd");
        }
    };

    private static LazyValue<AsyncHandlerThread> callBlockAdHolder = new LazyValue<AsyncHandlerThread>() {

        @Override
        protected AsyncHandlerThread createInstance() {
            return new AsyncHandlerThread("CallBlockAd");
        }
    };

    private static LazyValue<AsyncHandlerThread> fileLogHolder = new LazyValue<AsyncHandlerThread>() {

        @Override
        protected AsyncHandlerThread createInstance() {
            // Passes 10 as the priority argument of HandlerThread(name, priority); the other
            // holders keep the default priority.
            return new AsyncHandlerThread("FileLog",10);
        }
    };

    private Handler handler;
    /**
     * Stays false if start() throws, because it is set only after start() returns.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    public AsyncHandlerThread() {
        super("CommonAsyncThread");
    }

    public AsyncHandlerThread(String name) {
        super(name);
    }

    public AsyncHandlerThread(String name, int priority) {
        super(name, priority);
    }

    public static AsyncHandlerThread getInstance() {
        return commonThreadHolder.get();
    }

    private synchronized void ensureHandler() {
        if (handler == null) {
            try {
                if (!started.get()) {
                    start();
                    started.set(true);
                }
            } catch (Exception e) {
            }
            // getLooper() waits until the started thread has prepared its Looper; if start() threw
            // because the thread was already running, this still binds to that thread's Looper.
            handler = new Handler(getLooper());
        }
    }

    public synchronized Handler getHandler() {
        ensureHandler();
        return handler;
    }

    public synchronized void post(Runnable r) {
        ensureHandler();
        // r runs on this thread after any work that was posted earlier.
        handler.post(r);
    }

}
