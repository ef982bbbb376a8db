/*
 * Runs one-time app start-up. initPrefs sets up PrefManager only while initialization is still
 * enabled. The synchronized initApp runs once: it clears both flags, fills RuntimeConfig with the
 * app name and package, then sets up display metrics and the image loader, then the database,
 * whitelist and app-lock cache. Each group has its own try block, so a failure in one does not
 * stop later groups; only the database group logs its exception.
 */
package clean.antivirus.ui.base;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import clean.antivirus.model.AppLockCache;
import clean.antivirus.model.WhiteListManager;
import clean.antivirus.scan.IconCache;
import clean.antivirus.util.DisplayUtil;

import com.phone.cleaner.browser.free.app.R;

import dao.DaoManager;

public class AppInitializer {
    /**
     * Cleared by initApp, after which initPrefs no longer reinitializes PrefManager.
     */
    private static boolean enabled = true;
    private static boolean ready = true;

    public static void initPrefs(Context context) {
        if (enabled) {
            PrefManager.init(context);
        }
    }

    public synchronized static void initApp(Context context) {
        if (enabled && ready) {
            // The flags drop before any work, so a failing initialization is never retried.
            enabled = false;
            ready = false;
            IconCache.init(context);

            try {
                RuntimeConfig.primaryPath = context.getResources().getString(R.string.app_name);
                RuntimeConfig.extraPath = context.getPackageName();
                // Throws if the package is not found, which skips the assignments below it.
                context.getPackageManager().getPackageInfo(RuntimeConfig.extraPath, 0);
                RuntimeConfig.counter = 20;
                RuntimeConfig.tertiaryPath = "1.0.20";
            } catch (Exception e) {
            }

            try {
                DisplayUtil.init(context);
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
                ImageLoader.getInstance().init(config);
            } catch (Exception e) {
            }

            try {
                DaoManager.init(context);
                WhiteListManager.loadWhiteList(true);
                WhiteListManager.addInstalledDefaults(context);
                AppLockCache.reload(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
