/*
 * Holds a shared tag string and a log entry point whose body does nothing.
 */
package clean.antivirus.util;

public class LogHelper {
    public static String TAG = "BestClean";

    // Logging is disabled.
    public static void log(String msg) {
    }
}
