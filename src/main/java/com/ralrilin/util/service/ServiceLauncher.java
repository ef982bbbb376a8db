/*
 * Starts a service with Android O background-start limits in mind. When the app is in the
 * background by AppForegroundObserver's count, or foreground is forced, the intent is wrapped and
 * sent to TransformService as a foreground service. Otherwise it is a plain startService. If that
 * throws, a background-start refusal gets one retry through TransformService, other errors are
 * reported, and null is returned.
 */
package com.ralrilin.util.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralrilin.callback.ErrorReporterHolder;
import com.ralrilin.util.AppForegroundObserver;

public class ServiceLauncher {
    /**
     * TransformService reads the wrapped intent under this key in onStartCommand.
     */
    public static final String EXTRA_TRANSFORM_INTENT = "extra_transform_intent";

    /**
     * Only this entry point is synchronized on the class; calls straight to
     * startServiceOrForeground are not.
     */
    public synchronized static ComponentName startService(Context context, Intent intent) {
        return startServiceOrForeground(context, intent, false);
    }

    // On Android O and later, the target service is started through TransformService as a foreground service
    public static ComponentName startServiceOrForeground(Context context, Intent intent, boolean forceForeground) {
        try {
            // On API 28 with the app in background and forceForeground false, this branch runs and
            // the target service starts later, from TransformService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && (isInBackground() || forceForeground)) {
                Intent intent1 = new Intent(context, TransformService.class);
                intent1.putExtra(EXTRA_TRANSFORM_INTENT, intent);
                return context.startForegroundService(intent1);
            } else {
                return context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try{
                if (e instanceof IllegalStateException && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // An IllegalStateException with another message does nothing here and ends in
                    // a null return. A null message throws, and the inner catch reports that as
                    // type 1.
                    if (e.getMessage().contains("Not allowed to start service")) {
                        Intent intent1 = new Intent(context, TransformService.class);
                        intent1.putExtra(EXTRA_TRANSFORM_INTENT, intent);
                        return context.startForegroundService(intent1);
                    }
                } else {

                    String extraMsg = " type = 2, 其他问题异常 " + e.getMessage();
                    Log.e(ServiceLauncher.class.getSimpleName(), extraMsg);
                    ErrorReporterHolder.report(new Exception(extraMsg), false);
                }
            } catch (Exception ex){
                String extraMsg = " type = 1, 启动前台时的异常" + ex.getMessage();
                Log.e(ServiceLauncher.class.getSimpleName(), extraMsg);
                ErrorReporterHolder.report(new Exception(extraMsg), false);
            }

            // Reached after any exception in the first attempt unless the retry returned a
            // component.
            return null;
        }
    }


    /**
     * Depends on AppForegroundObserver's started-activity count, which starts in the foreground
     * state.
     */
    public static boolean isInBackground() {
        return AppForegroundObserver.isBackground();
    }
}
