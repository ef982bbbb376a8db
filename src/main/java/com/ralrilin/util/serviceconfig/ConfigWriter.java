/*
 * Routes typed writes by process. In the provider's process they go straight to
 * ConfigStore.putValue; elsewhere they go to ConfigClient.set, which reaches the provider's
 * update(). That update() calls these setters again, now in the provider's process, so each write
 * ends in ConfigStore. The package-private readers serve ConfigStore's cache misses from
 * SharedPreferences, and PrefsCache keeps one SharedPreferences per module.
 */
package com.ralrilin.util.serviceconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrilin.global.AppContext;
import com.ralrilin.process.ProcessChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes config values locally in the provider's process, or through the
 * provider from any other process.
 */
public class ConfigWriter {
	private static ConfigWriter instance = null;

	public static ConfigWriter getInstance() {
		if (instance == null) {
			synchronized (ConfigWriter.class) {
				if (instance == null) {
					instance = new ConfigWriter();
				}
			}
		}
		return instance;
	}

	/**
	 * The primitive is boxed to Boolean when passed as Object, which is the type that code 1 casts
	 * back to in ConfigStore and ConfigClient.
	 */
	public void setBoolean(String module, String key, boolean value) {
		if (ProcessChecker.isProviderProcess()) {
			ConfigStore.getInstance().putValue(module, key, value, 1);
		} else {
			ConfigClient.getInstance().set(module, key, value, 1);
		}
	}

	public void setLong(String module, String key, long value) {
		if (ProcessChecker.isProviderProcess()) {
			ConfigStore.getInstance().putValue(module, key, value, 3);
		} else {
			ConfigClient.getInstance().set(module, key, value, 3);
		}
	}

	public void setInt(String module, String key, int value) {
		if (ProcessChecker.isProviderProcess()) {
			ConfigStore.getInstance().putValue(module, key, value, 2);
		} else {
			ConfigClient.getInstance().set(module, key, value, 2);
		}
	}

	public void setFloat(String module, String key, float value) {
		if (ProcessChecker.isProviderProcess()) {
			ConfigStore.getInstance().putValue(module, key, value, 5);
		} else {
			ConfigClient.getInstance().set(module, key, value, 5);
		}
	}

	public void setString(String module, String key, String value) {
		if (ProcessChecker.isProviderProcess()) {
			ConfigStore.getInstance().putValue(module, key, value, 4);
		} else {
			ConfigClient.getInstance().set(module, key, value, 4);
		}
	}

	long readLong(String module, String key, long defaultValue) {
		// The process is checked first; ConfigStore calls these readers only on a cache miss, with
		// a default already cast to the matching type.
		ProcessChecker.checkProviderProcess();
		return PrefsCache.getPrefs(module).getLong(key, defaultValue);
	}

	boolean readBoolean(String module, String key, boolean defaultValue) {
		ProcessChecker.checkProviderProcess();
		return PrefsCache.getPrefs(module).getBoolean(key, defaultValue);
	}

	int readInt(String module, String key, int defaultValue) {
		ProcessChecker.checkProviderProcess();
		return PrefsCache.getPrefs(module).getInt(key, defaultValue);
	}

	float readFloat(String module, String key, float defaultValue) {
		ProcessChecker.checkProviderProcess();
		return PrefsCache.getPrefs(module).getFloat(key, defaultValue);
	}

	String readString(String module, String key, String defaultValue) {
		ProcessChecker.checkProviderProcess();
		return PrefsCache.getPrefs(module).getString(key, defaultValue);
	}

	
	public static class PrefsCache {
		private static Map<String, SharedPreferences> cache = new HashMap<String, SharedPreferences>();

		/**
		 * Synchronized so that concurrent first calls for one module store a single instance; the
		 * module name is the prefs file name, opened with MODE_PRIVATE.
		 */
		public static synchronized SharedPreferences getPrefs(String module) {
			SharedPreferences prefs = cache.get(module);
			if (prefs == null) {
				prefs = AppContext.getContext().getSharedPreferences(module,
						Context.MODE_PRIVATE);
				cache.put(module, prefs);
			}
			return prefs;
		}

	}
}
