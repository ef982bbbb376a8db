package com.ralrilin.util.serviceconfig;

/**
 * Receives config changes broadcast by {@link NewConfigProvider}.
 */
public interface ConfigObserver {
	/**
	 * The value arrives as text; type is one of ConfigStore's codes 1 to 5.
	 */
	public void onChanged(String key, String value, int type);
}
