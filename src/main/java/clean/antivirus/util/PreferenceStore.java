/*
 * Wraps one named SharedPreferences file for int, long and string values, looking the file up
 * through the held Context on every call.
 */
package clean.antivirus.util;

import android.content.Context;

/**
 * SharedPreferences数据存储类
 * 
 */
public class PreferenceStore {

	String prefName;

	Context context;

	public PreferenceStore(Context context, String prefName) {
		this.context = context;
		this.prefName = prefName;
	}

	public void putInt(String key, int value) {
		// Mode 0 is MODE_PRIVATE. commit writes to disk synchronously on the calling thread, and
		// its success result is discarded.
		context.getSharedPreferences(prefName, 0).edit()
				.putInt(key, value).commit();
	}

	/**
	 * defv is returned when the key is absent.
	 */
	public int getInt(String key, int defv) {
		return context.getSharedPreferences(prefName, 0).getInt(key,
				defv);
	}

	public void putLong(String key, long value) {
		context.getSharedPreferences(prefName, 0).edit()
				.putLong(key, value).commit();
	}

	public long getLong(String key, long defv) {
		return context.getSharedPreferences(prefName, 0).getLong(key,
				defv);
	}

	public void putString(String key, String value) {
		context.getSharedPreferences(prefName, 0).edit()
				.putString(key, value).commit();
	}

	public String getString(String key, String defv) {
		return context.getSharedPreferences(prefName, 0).getString(
				key, defv);
	}
}
