package com.ralrilin.security.util;

public abstract class LazyValue<T> {
    private T value;

    public final T get() {
        synchronized (this) {
            // A null result from create is not cached, so create runs again on the next call.
            if (null == value) {
                value = create();
            }
            return value;
        }
    }

    protected abstract T create();
}
