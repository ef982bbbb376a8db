/*
 * Keeps a local map of config values, keyed by ConfigStore.cacheKey, for processes other than the
 * provider's. The constructor registers an observer, so each change the provider broadcasts is
 * parsed back to a typed value and stored. get answers from the map or else asks the provider
 * through insert(), and set writes the map and then the provider.
 */
package com.ralrilin.util.serviceconfig;

import android.content.ContentValues;
import android.util.Log;

import com.ralrilin.global.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Config access for processes other than the provider's; writes are sent
 * to the provider, change notifications update the local map, and reads
 * fall back to the provider.
 */
public class ConfigClient {

	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built client.
	 */
	private static volatile ConfigClient instance;

	private Map<String, Object> values = new HashMap<String, Object>();

	private final Object lock = new Object();

	ConfigClient() {
		listenForChanges();
	}

	public static ConfigClient getInstance() {
		if (instance == null) {
			synchronized (ConfigClient.class) {
				if (instance == null) {
					instance = new ConfigClient();
				}
			}
		}
		return instance;
	}

	private void listenForChanges() {
		NewConfigProvider.registerObserver(new ConfigObserver() {

			@Override
			public void onChanged(String module, String key, String value, int type) {
				Log.d(tag, "notify process :" + key + "," + value);

				Object object = null;

				try {
					// Type codes match ConfigStore's. A value that fails to parse, such as "abc"
					// with code 2, throws and is dropped by the catch, which leaves the map
					// unchanged; an unknown code stores null.
					switch (type) {
					case 1:
						object = Boolean.valueOf(value);

						break;
					case 4:
						object = String.valueOf(value);
						break;
					case 2:
						object = Integer.valueOf(value);
						break;
					case 3:
						object = Long.valueOf(value);
						break;
					case 5:
						object = Float.valueOf(value);
						break;
					default:
						break;
					}
					synchronized (lock) {
						values.put(ConfigStore.cacheKey(module, key), object);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private String tag = ConfigClient.class.getName();

	/**
	 * This process's value when it has one, else the provider's, read through its insert().
	 * defValue must match oraType.
	 */
	public Object get(String module, String key, Object defValue, int oraType) {
		synchronized (lock) {
			// The check uses containsKey rather than a null test, so a stored null counts as a
			// hit.
			if (values.containsKey(ConfigStore.cacheKey(module, key))) {
				return values.get(ConfigStore.cacheKey(module, key));
			}
		}
		ContentValues request = new ContentValues();
		request.put("module", module);
		request.put("key", key);
		request.put("type", oraType);
		switch (oraType) {
		case 1:
			request.put("value", (Boolean) defValue);
			break;
		case 4:
			request.put("value", (String) defValue);
			break;
		case 2:
			request.put("value", (Integer) defValue);
			break;
		case 3:
			request.put("value", (Long) defValue);
			break;
		case 5:
			request.put("value", (Float) defValue);
			break;
		default:
			break;
		}
		// The provider answers with the value as text in the returned URI's value parameter, for
		// example value=7 for an int, which the switch below parses back to 7. This answer is not
		// put in values, so each miss repeats the round trip.
		String value = AppContext.getContext().getContentResolver()
				.insert(NewConfigProvider.contentUri, request).getQueryParameter("value");
		switch (oraType) {
		case 1:
			return Boolean.valueOf(value);
		case 4:
			return value;
		case 2:
			return Integer.valueOf(value);
		case 3:
			return Long.valueOf(value);
		case 5:
			return Float.valueOf(value);
		default:
			return null;
		}
	}

	public void set(String module, String key, Object defValue, int oraType) {
		// The local map is written before the provider call, so this process reads the new value
		// at once; defValue must match oraType or the casts below throw.
		synchronized (lock) {
			values.put(ConfigStore.cacheKey(module, key), defValue);
		}

		switch (oraType) {
		case 1:
			NewConfigProvider.putBoolean(module, key, (Boolean) defValue);
			break;
		case 4:
			NewConfigProvider.putString(module, key, (String) defValue);
			break;
		case 2:
			NewConfigProvider.putInt(module, key, (Integer) defValue);
			break;
		case 3:
			NewConfigProvider.putLong(module, key, (Long) defValue);
			break;
		case 5:
			NewConfigProvider.putFloat(module, key, (Float) defValue);
			break;
		default:
			break;
		}
	}
}
