/*
 * Reads and sets the enabled state of private-browsing activity components through PackageManager.
 * getComponentState maps the package setting to 1 (enabled) or 2 (disabled), resolving the default
 * setting from the manifest's ActivityInfo. updatePrivateBrowsingState checks
 * isPrivateBrowsingEnabled, then the injected SwitchState if there is one, and turns the AvoidLBS
 * alias off or on. Each successful change posts a PrivateBrowsingStateEvent on EventBus.
 */
package com.ralrilin.security.privatebrowsing;

import de.greenrobot.event.EventBus;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fentedex.common.log.AppLog;

import fentedex.privacy.antivirus.privatebrowsing.event.PrivateBrowsingStateEvent;

public class PrivateBrowsingHelper {

    public static int getComponentState(Context context, ComponentName componentName) {

        PackageManager pm = context.getPackageManager();

        // Defaults to DISABLED, so a lookup that throws IllegalStateException maps to state 2.
        int status = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        try {
            // IllegalArgumentException for an unknown component is not caught here;
            // isPrivateBrowsingEnabled catches it.
            status = pm.getComponentEnabledSetting(componentName);

        } catch (IllegalStateException e) {
            Log.d(PrivateBrowsingController.PB_TAG, "fail to getComponentEnabledSetting", e);
        }

        // 3 survives only for settings outside the three cases below, such as
        // COMPONENT_ENABLED_STATE_DISABLED_USER.
        int state = 3;
        switch (status) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                state = 2;
                break;
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                state = 1;
                break;
            case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                // default state: fall back to the activity's own enabled flag
                ActivityInfo info = null;
                try {
                    // GET_DISABLED_COMPONENTS lets the lookup return info for a component whose
                    // manifest entry is disabled, so isEnabled() can report false instead of the
                    // lookup failing.
                    info = pm.getActivityInfo(componentName, PackageManager.GET_DISABLED_COMPONENTS);
                } catch (PackageManager.NameNotFoundException e) {
                    if (AppLog.enabled) {
                        AppLog.debug(PrivateBrowsingController.PB_TAG, "fail to get ActivityInfo", e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed lookup leaves info null and counts as disabled, giving 2.
                if (info != null && info.isEnabled()) {
                    state = 1;
                } else {
                    state = 2;
                }
                break;
        }
        return state;
    }

    /**
     * Returns true when the named activity in package com.ralrilin.security is in state 2, or
     * when getComponentState throws IllegalArgumentException.
     */
    public static boolean isPrivateBrowsingEnabled(Context context) {

        // Uses a fixed package name, unlike the alias checks, which use the caller's own package.
        ComponentName componentName = new ComponentName("com.ralrilin.security",
                "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivity");

        boolean isEanble = true;
        try {
            int state = getComponentState(context, componentName);
            // Example: a DISABLED setting gives state 2 and returns true; ENABLED gives 1 and
            // returns false.
            isEanble = state == 2;
        } catch (IllegalArgumentException e) {
            // fail
            isEanble = true;
        }

        return isEanble;
    }

    public static boolean isFakeComponentEnabled(Context context) {
        // Looks up the AvoidLBS alias in the caller's own package; the result is true only for
        // state 1.
        ComponentName fakeComponent = new ComponentName(context.getPackageName(),
                "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.AvoidLBS");

        int state = getComponentState(context, fakeComponent);

        return state == 1;
    }

    public static boolean setPrivateBrowsingEnabled(Context context, boolean enable) {


        if (AppLog.enabled) {
            AppLog.debug(PrivateBrowsingController.PB_TAG, "setPbLibEnable?" + enable);
        }
        PackageManager pm = context.getPackageManager();

        // ComponentName(context, ...) takes the package from context, which matches the lookup in
        // isFakeComponentEnabled.
        ComponentName fbCompComp = new ComponentName(context,
                "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.AvoidLBS");
        int fbCompState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        try {
            // DONT_KILL_APP keeps the app process running while the setting changes.
            pm.setComponentEnabledSetting(fbCompComp,
                    fbCompState,
                    PackageManager.DONT_KILL_APP);

            // A new PrivateBrowsingStateEvent is passed to EventBus.getDefault().d only when the setting
            // call did not throw.
            EventBus.getDefault().post(new PrivateBrowsingStateEvent());
            return true;
        } catch (Exception e) {
            // On failure no event is posted and false is returned.
            Log.d(PrivateBrowsingController.PB_TAG, "fail to enable " + fbCompComp);
            if (AppLog.enabled) {
                AppLog.warn(PrivateBrowsingController.PB_TAG, "Fail to setComponentEnabledSetting:" + enable);
            }
            return false;
        }
    }

    /**
     *
     * @return 0 on success, 1 if private browsing is turned off, 2 if the component could not be enabled
     */
    public static int updatePrivateBrowsingState(Context context) {
        // When the fixed-package activity is not in state 2, the alias is forced off and 1 is
        // returned before any switch is consulted.
        if(!isPrivateBrowsingEnabled(context)){
            setPrivateBrowsingEnabled(context, false);
            return 1;
        }

        // check switch first
        if (PrivateBrowsingController.getInstance().getSwitchState() != null) {
            boolean allowedEnable = PrivateBrowsingController.getInstance().getSwitchState().isSupported();
            if (AppLog.enabled) {
                AppLog.debug(PrivateBrowsingController.PB_TAG, "pb allowedEnable?" + allowedEnable);
            }
            if (!allowedEnable) {
                setPrivateBrowsingEnabled(context, false);
                return 1;
            }
            boolean enable = PrivateBrowsingController.getInstance().getSwitchState().isChecked();
            if (AppLog.enabled) {
                AppLog.debug(PrivateBrowsingController.PB_TAG, "pb enbale?" + enable);
            }
            if (!enable) {
                setPrivateBrowsingEnabled(context, false);
                return 1;
            }
            // Short-circuits: an alias that is already enabled is not rewritten and no event is
            // posted; otherwise the enable result decides between 0 and 2.
            if(isFakeComponentEnabled(context) || setPrivateBrowsingEnabled(context, true)){
                return 0;
            }

            return 2;
        }
        if (AppLog.enabled) {
            AppLog.debug(PrivateBrowsingController.PB_TAG, "plug pb setting listener null");
        }

        // Without a SwitchState, the switch checks are skipped and the alias is enabled whenever
        // the first check passed.
        if(isFakeComponentEnabled(context) || setPrivateBrowsingEnabled(context, true)){
            return 0;
        }

        return 2;
    }

}
