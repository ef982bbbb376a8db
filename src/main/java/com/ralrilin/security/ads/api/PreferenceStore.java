/*
 * Typed key-value store for boolean, long, int and String values, with a getter that takes a
 * default and a putter for each type. The default get and put overloads forward to the typed
 * methods, so an implementer supplies only the eight abstract ones.
 */
package com.ralrilin.security.ads.api;

public interface PreferenceStore {
    boolean getBoolean(String key, boolean defValue);
    long getLong(String key, long defValue);
    int getInt(String key, int defValue);
    String getString(String key, String defValue);
    void putBoolean(String key, boolean value);
    void putLong(String key, long value);
    void putInt(String key, int value);
    void putString(String key, String value);

    /*
     * The same reads and writes under one name, picked by the value's type.
     */
    default boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    /**
     * Overloads are picked by the argument's static type: get(key, 0) reaches getInt, and only
     * get(key, 0L) reaches getLong.
     */
    default long get(String key, long defValue) {
        return getLong(key, defValue);
    }

    default int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    default String get(String key, String defValue) {
        return getString(key, defValue);
    }

    default void put(String key, boolean value) {
        putBoolean(key, value);
    }

    default void put(String key, long value) {
        putLong(key, value);
    }

    /**
     * An int literal such as put(key, 5) binds here rather than to the long overload; put(key, 5L)
     * is needed to store through putLong.
     */
    default void put(String key, int value) {
        putInt(key, value);
    }

    default void put(String key, String value) {
        putString(key, value);
    }
}
