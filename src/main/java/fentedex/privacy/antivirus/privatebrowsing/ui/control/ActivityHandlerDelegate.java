/*
 * Forwards activity lifecycle callbacks to an inner ActivityCallbacks handler, which it builds
 * from the launching IntentHandler's sensitive-URL type. A new intent rebuilds both config and
 * handler before the intent is passed on, so the forwarded call reaches the fresh handler.
 */
package fentedex.privacy.antivirus.privatebrowsing.ui.control;

import android.content.Context;

import com.fentedex.browser.safety.engine.Engine;
import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.privatebrowsing.IntentHandler;

public class ActivityHandlerDelegate implements ActivityCallbacks {

    private ActivityCallbacks activityHandler;
    protected Engine.SensitiveUrlType config;
    protected Context context;

    public static ActivityHandlerDelegate create(IntentHandler intentHandler, Context context) {
        return new ActivityHandlerDelegate(intentHandler, context);
    }

    /**
     * Always returns a new ActivityHandler; the launch source (0 when there is no IntentHandler)
     * and the config only feed the debug log.
     */
    private static ActivityCallbacks createHandler(IntentHandler intentHandler, Engine.SensitiveUrlType config) {
        final int source = intentHandler != null ? intentHandler.getLaunchSource() : 0;
        if (AppLog.DEBUG) {
            AppLog.d("PBActivityHandler", "source:" + Integer.toHexString(source) + ", type:" + config);
        }
        return new ActivityHandler();
    }

    private ActivityHandlerDelegate(IntentHandler intentHandler,final Context context) {
        this.context = context;
        applyConfig(intentHandler);
    }

    /**
     * Dereferences intentHandler, so callers must pass a non-null one; config and the handler are
     * reset together so they always match.
     */
    private void applyConfig(IntentHandler intentHandler) {
        config = intentHandler.getSensitiveUrlType();
        activityHandler = createHandler(intentHandler, config);
    }

    @Override
    public void onUserLeave(Context context) {
        activityHandler.onUserLeave(context);
    }

    @Override
    public void onResume(Context context) {
        activityHandler.onResume(context);
    }

    @Override
    public boolean onBackPressed(Context context, Runnable runnable) {
        return activityHandler.onBackPressed(context, runnable);
    }

    @Override
    public void onNewIntent(IntentHandler intentHandler, Context context) {
        if (AppLog.DEBUG) {
            AppLog.d("PBActivityHandler", "onNewIntent");
        }
        // Rebuilding first means the new handler, not the one built for the previous intent,
        // receives this callback; any state the old handler held is dropped.
        applyConfig(intentHandler);
        activityHandler.onNewIntent(intentHandler, context);
    }

}
