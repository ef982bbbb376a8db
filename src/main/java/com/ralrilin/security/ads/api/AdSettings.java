/*
 * Read-only access to ad settings. It has two status checks and typed boolean, int and String
 * lookups by category and key, each taking a default value. Some overloads also take an int
 * property argument.
 */
package com.ralrilin.security.ads.api;

public interface AdSettings {

    public boolean isEnabled();

    public boolean isReady();

    public boolean getBooleanSetting(int property, String category, String key, boolean defaultValue);

    public boolean getBooleanSetting(String category, String key, boolean nDefaultValue);

    public int getIntSetting(int property, String category, String key, int defaultValue);

    public int getIntSetting(String category, String key, int defaultValue);

    public String getStringSetting(String category, String key, String defaultValue);
}
