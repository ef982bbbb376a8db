/*
 * Singleton facade for the private-browsing component: init() attaches the Application and reports
 * whether the required collaborators were injected, and updateAvailability() has
 * PrivateBrowsingHelper reconcile the component state and records the outcome in enabled.
 */
package com.ralrilin.security.privatebrowsing;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.ads.api.AdSdkFacade;

public class PrivateBrowsingController extends PrivateBrowsingBase {

    /**
     * Created at class load and never reassigned, so getInstance() does not return null.
     */
    private static PrivateBrowsingController instance = new PrivateBrowsingController();

    public static final String PB_TAG = "PbLib";

    public static AdSdkFacade getInstance() {
        return instance;
    }



    private boolean enabled;

    @Override
    public int init(Application context) {
        if (AppLog.enabled) {
            AppLog.info(PB_TAG, "start init");
        }

        attach(context);
        // Returns 0 only if every listed getter is non-null, and otherwise logs and returns 3;
        // getPlacementStore() and getActivityFeatures() are not checked.
        if (getApplication() != null
                && getContext() != null
                && getSettings() != null
                && getPreferenceStore() != null
                && getAdSettings() != null
                && getEventLogger() != null
                && getAdAvailability() != null
                && getAdRequester() != null
                && getSourceResolver() != null && getDeviceCompat() != null
                && getSwitchState() != null) {
            return 0;
        }
        Log.d(PB_TAG, "INIT_FAIL_INSUFFICIENT_COMPONENTS");
        return 3;
    }


    /**
     * update availability.
     */
    public int updateAvailability(Context context){
        int ret = PrivateBrowsingHelper.updatePrivateBrowsingState(context);
        if (AppLog.enabled) {
            AppLog.debug(PB_TAG, "updateAvailability ret=" + ret);
        }
        // Only result 0 sets enabled; results 1 and 2 both clear it.
        enabled = ret == 0;
        if(AppLog.enabled) {
            AppLog.debug(PB_TAG, "updateAvailability mIsEnabled=" + enabled);
        }
        return ret;
    }

}
