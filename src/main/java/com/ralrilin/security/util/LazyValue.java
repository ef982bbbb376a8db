package com.ralrilin.security.util;

public abstract class LazyValue<T> {
    private T value;

    public final T get() {
        synchronized (this) {
            // A null result from createInstance is not cached, so createInstance runs again on the next call.
            if (null == value) {
                value = createInstance();
            }
            return value;
        }
    }

    protected abstract T createInstance();
}
