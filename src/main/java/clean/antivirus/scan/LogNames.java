/*
 * Holds a fixed set of file and folder names that mark log output, and answers whether a given
 * name is one of them. The set is filled once when the class loads and only read afterwards.
 */
package clean.antivirus.scan;

import java.util.HashSet;

public class LogNames {

    /**
     * Names are whole, lowercase entries, some with a leading dot and some with an extension, so
     * each spelling has to be listed on its own.
     */
    private static HashSet<String> logNames = new HashSet<String>();

    static {
        logNames.add(".log");
        logNames.add("log");
        logNames.add(".logs");
        logNames.add("logs");
        logNames.add("applog");
        logNames.add("sdk_log");
        logNames.add("gslb_sdk_log");
        logNames.add("update_log");
        logNames.add("update_component_log");
        logNames.add("logs.txt");
        logNames.add("logs_v1.txt");
        logNames.add("logs_v2.txt");
        logNames.add("logs_v3.txt");
        logNames.add("logs_v4.txt");
        logNames.add("logs_v5.txt");
        logNames.add("logs_v2_old.txt");
        logNames.add("logs_v3_old.txt");
        logNames.add("logs_v4_old.txt");
        logNames.add("logs_v5_old.txt");
        logNames.add("update_auto_download_log");

        logNames.add("weather_log");
        logNames.add("weather_log.txt");

        logNames.add("tbslog");
        logNames.add("adlog");
        logNames.add("mzadlog");
        logNames.add("tnetlogs");

        logNames.add("aliyun_log");
        logNames.add("systemui_findphone.log");
        logNames.add("flyme_sync_log.txt");
        
        logNames.add("xlog");
        logNames.add("locallog");
    }

    /**
     * Matches the full name exactly and case-sensitively; "app.log" does not match ".log".
     */
    public static boolean isLogName(String filename) {
        return logNames.contains(filename);
    }
}
