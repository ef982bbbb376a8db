package com.ralrilin.security.ads.api;

/**
 * Each read takes a default, and writes mirror every read type: boolean, long, int and string.
 */
public interface PreferenceStore {
    boolean getBoolean(String key, boolean defValue);
    long getLong(String key, long defValue);
    int getInt(String key, int defValue);
    String getString(String key, String defValue);
    void putBoolean(String key, boolean value);
    void putLong(String key, long value);
    void putInt(String key, int value);
    void putString(String key, String value);
}
