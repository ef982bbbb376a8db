package clean.antivirus.util;

import android.content.Context;

import clean.antivirus.App;

/**
 * Process identity and the process-wide security switch. App sets the process name from
 * attachBaseContext, before any isMainProcess check.
 */
public class ProcessUtils {
    private static String processName;
    private static volatile boolean securityEnabled = true;

    public static void setProcessName(String name) {
        processName = name;
    }

    /**
     * The main process is the one named after the package; the others carry a ":suffix".
     */
    public static boolean isMainProcess() {
        Context context = App.appContext;
        if (processName == null || context == null) {
            return false;
        }
        return processName.equals(context.getPackageName());
    }

    public static boolean isSecurityEnabled() {
        return securityEnabled;
    }

    public static void toggleSecurity() {
        securityEnabled = !securityEnabled;
    }
}
