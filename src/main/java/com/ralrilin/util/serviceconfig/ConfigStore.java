package com.ralrilin.util.serviceconfig;

import android.content.SharedPreferences;
import android.os.Looper;

import com.ralrilin.process.ProcessChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Cached SharedPreferences access in the provider's process.
 * Type codes: 1 boolean, 2 int, 3 long, 4 String, 5 float.
 */
public class ConfigStore {

	private ConfigStore() {
	}

	private static final class SingletonHolder {

		private static final ConfigStore instance = new ConfigStore();
	}

	public static ConfigStore getInstance() {
		return SingletonHolder.instance;
	}

	private final Object lock = new Object();

	private Map<String, Object> cache = new HashMap<String, Object>();

	static String cacheKey(String module, String key) {
		return module + '\u0000' + key;
	}

	public Object getValue(String module, String key, Object defValue,
			int oraType) {

		ProcessChecker.checkProviderProcess();

		Object value = null;

		synchronized (lock) {
			// A cache hit skips SharedPreferences and ignores defValue.
			value = cache.get(cacheKey(module, key));
		}

		if (value == null) {
			switch (oraType) {
			case 1:
				// defValue must match the type code. A wrong type throws ClassCastException, and a
				// null default throws on unboxing.
				value = ConfigWriter.getInstance().readBoolean(module, key,
						(Boolean) defValue);
				break;
			case 4:
				value = ConfigWriter.getInstance().readString(module, key,
						(String) defValue);
				break;
			case 2:
				value = ConfigWriter.getInstance().readInt(module, key,
						(Integer) defValue);
				break;
			case 3:
				value = ConfigWriter.getInstance().readLong(module, key,
						(Long) defValue);
				break;
			case 5:
				value = ConfigWriter.getInstance().readFloat(module, key,
						(Float) defValue);
				break;
			// An unknown code leaves value null; that null is cached and returned.
			default:
				break;
			}

			synchronized (lock) {
				cache.put(cacheKey(module, key), value);
			}
		}

		return value;
	}

	public void putValue(String module, String key, Object value, int type) {
		ProcessChecker.checkProviderProcess();

		synchronized (lock) {
			// The cache is updated before observers are notified and before prefs are written, so
			// reads in this process see the new value at once.
			cache.put(cacheKey(module, key), value);
		}

		NewConfigProvider.notifyChanged(module, key, value, type);
		SharedPreferences.Editor editor = ConfigWriter.PrefsCache.getPrefs(
				module).edit();
		switch (type) {
		case 1:
			editor.putBoolean(key, (Boolean) value);
			break;
		case 4:
			editor.putString(key, (String) value);
			break;
		case 2:
			editor.putInt(key, (Integer) value);
			break;
		case 3:
			editor.putLong(key, (Long) value);
			break;
		case 5:
			editor.putFloat(key, (Float) value);
			break;
		default:
			break;
		}
		commitEditor(editor);
	}

	// Commits synchronously off the main thread, asynchronously on it.
	public static void commitEditor(SharedPreferences.Editor editor) {
	    if(Looper.myLooper()!= Looper.getMainLooper()){
		editor.commit();
	    } else {
		editor.apply();
	    }
	}


}
