package com.ralrilin.util.serviceconfig;

/**
 * Receives config changes broadcast by {@link NewConfigProvider}.
 */
public interface ConfigObserver {
	/**
	 * The value arrives as text; type is one of ConfigStore's codes 1 to 5. The key is unique only
	 * within its module.
	 */
	public void onChanged(String module, String key, String value, int type);
}
