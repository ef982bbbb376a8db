package fentedex.privacy.antivirus.privatebrowsing.utils;

import android.content.Context;

import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.util.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fentedex.privacy.antivirus.common.util.IoUtils;

/**
 * Sources of the home-site (bricks) JSON besides the cloud file. Each getter returns null when its
 * source is missing or unreadable, so the loader goes on to the next one.
 * <ul>
 * <li>debug: cmpb_homesite_debug.json in the app's external files directory, for testers;</li>
 * <li>mcc: the asset pb_homesite_&lt;mcc&gt;.json for the SIM's mobile country code;</li>
 * <li>default: the asset pb_homesite_default.json.</li>
 * </ul>
 */
public class HomeConfigs {
    private static final String DEBUG_FILE = "cmpb_homesite_debug.json";
    private static final String ASSET_PREFIX = "pb_homesite_";
    private static final String ASSET_SUFFIX = ".json";

    public static String getDebugConfig() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, DEBUG_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            return IoUtils.readStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static String getMccConfig() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        String mcc = DeviceInfo.getSimOperatorPrefix(context);
        if (mcc == null) {
            return null;
        }
        return readAsset(context, ASSET_PREFIX + mcc + ASSET_SUFFIX);
    }

    public static String getDefaultConfig() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return readAsset(context, ASSET_PREFIX + "default" + ASSET_SUFFIX);
    }

    private static Context getContext() {
        return PrivateBrowsingController.getInstance().getContext();
    }

    private static String readAsset(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            return IoUtils.readStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
