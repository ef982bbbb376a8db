package clean.antivirus.util;

public class TemperatureUtil {
	
	/**
	 * 根据当前摄氏温度计算华氏温度
	 * 
	 * @param number
	 *            摄氏温度值
	 * @return 华氏温度
	 */
	public static int celsiusToFahrenheit(int number) {
		// The cast truncates toward zero, e.g. 37 gives 98.6, returned as 98.
		return (int) (number * 1.8 + 32);
	}
}
