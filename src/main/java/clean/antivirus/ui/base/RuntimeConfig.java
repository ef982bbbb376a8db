/*
 * Static fields shared across the app: path strings, a counter and a worker thread count.
 */
package clean.antivirus.ui.base;

public class RuntimeConfig {
    public static int counter;
    public static String extraPath;
    public static String primaryPath;
    public static String secondaryPath;
    /**
     * 8 cores give 7 threads; 2 cores give 4.
     */
    public static final int threadCount = (Runtime.getRuntime().availableProcessors() >= 4 ? Runtime.getRuntime().availableProcessors() - 1 : 4);
    public static String tertiaryPath;
}
