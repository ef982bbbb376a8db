/*
 * Checks whether a string consists only of ASCII digits; null and empty input return false.
 */
package clean.antivirus.util;

import android.text.TextUtils;

/**
 * 字符串操作工具类
 */
public class StringUtil {

	public static boolean isNumeric(String str) {
		if (!TextUtils.isEmpty(str)) {
			return str.matches("^[0-9]*$");
		} else {
			return false;
		}
	}
}
