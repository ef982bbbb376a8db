/*
 * Reads launch data out of Android intents and writes it into them, through static helpers that
 * use the extras "launch_source", "launch_url" and others. An instance is given an intent with
 * setIntent, which also caches its launch source; the instance getters then read the stored
 * intent. PrivateBrowsingActivity hands out its handler through getLaunchSource(), which
 * fromContext and matchesLaunchSource use when given a Context.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.content.Context;
import android.content.Intent;

import com.fentedex.browser.safety.engine.Engine;
import com.fentedex.common.log.AppLog;

/**
 * Get important data from intent
 */
public class IntentHandler {
    private final Context context;
    /**
     * Stays null until setIntent runs. The instance getters that don't check for null will throw
     * before then.
     */
    private Intent intent;
    /**
     * Cached copy of the "launch_source" extra. It keeps its previous value if reading the extra
     * fails.
     */
    private int launchSource = 0;

    IntentHandler(Context context) {
        this.context = context;
    }

    /**
     * Get the source from intent
     */
    public static int getLaunchSource(Intent intent) {
        int source = 0;
        // A null intent throws inside the try and is caught, so the result falls back to 0.
        try {
            source = intent.getIntExtra("launch_source", 0);
        } catch (Exception e) {
            if (AppLog.DEBUG) AppLog.debug("IntentHandler", "fail to get source");
        }

        return source;
    }

    /**
     * Set the source into intent
     */
    public static void setLaunchSource(Intent intent, int source) {
        // The first value assigned wins. For example, if the intent already has source 5, a call
        // with 7 leaves 5 in place.
        if (intent.hasExtra("launch_source")) {
            if (AppLog.DEBUG) {
                AppLog.debug("IntentHandler", "Already assign source "
                        + intent.getIntExtra("launch_source", -1));
            }
            return;
        }

        intent.putExtra("launch_source", source);
    }

    /**
     * Get the create-shortcut-from-detail-page value from intent
     */
    public static int getCreateShortcutFromDetailPage(Intent intent) {
        int source = 0;
        try {
            source = intent.getIntExtra("create_shortcut_from_detailpage", 0);
        } catch (Exception e) {
            if (AppLog.DEBUG) {
                AppLog.debug("IntentHandler", "fail to get source");
            }
        }

        return source;
    }

    /**
     * Check if a given source equals destinated source
     */
    public static boolean matchesLaunchSource(Context context, int source) {
        if (context == null) {
            return false;
        }
        // Only a PrivateBrowsingActivity carries a handler. Any other context gives false.
        if (context instanceof PrivateBrowsingActivity) {
            IntentHandler handler = ((PrivateBrowsingActivity) context).getLaunchSource();
            // Compares against the source cached by the activity handler's last setIntent call.
            return handler != null && handler.getLaunchSource() == source;
        }
        return false;
    }

    /**
     * Get IntentHandler instance from context
     */
    public static IntentHandler fromContext(Context context) {
        IntentHandler handler = null;
        if (context != null && context instanceof PrivateBrowsingActivity) {
            handler = ((PrivateBrowsingActivity) context).getLaunchSource();
        }
        return handler;
    }

    /**
     * Return SensitiveUrlType item when intent.extra contains specific data
     */
    public Engine.SensitiveUrlType getSensitiveUrlType() {
        if (intent == null) {
            return null;
        }

        Engine.SensitiveUrlType sensitiveUrlType = null;
        try {
            // If the extra holds some other Serializable type, the cast throws, the exception is
            // caught, and null is returned.
            sensitiveUrlType = (Engine.SensitiveUrlType) intent
                    .getSerializableExtra("sensitive_url_type");
        } catch (Exception e) {
            if (AppLog.DEBUG) {
                AppLog.error("IntentHandler", "Fail to getSensitiveUrlType", e);
            }
        }

        return sensitiveUrlType;
    }

    /**
     * Set intent and also cache the launch source
     */
    public void setIntent(Intent intent) {
        try {
            // Runs before the field is assigned. A missing extra gives 0, which
            // isLaunchSourceValid rejects.
            this.launchSource = intent.getIntExtra("launch_source", 0);
        } catch (Exception e) {
            if (AppLog.DEBUG)
                AppLog.error("IntentHandler", "Fail to setIntent", e);
        }
        // Stored even when it is null. In that case the read above failed, so launchSource keeps
        // its old value.
        this.intent = intent;
    }

    /**
     * Check if it's valid, {@link SourceValidator#isValidSource(int)}
     * @return true if it's valid
     */
    public boolean isLaunchSourceValid() {
        // Valid means nonzero with the sign bit clear. For example, 3 passes, while 0 and -1 fail.
        return SourceValidator.isValidSource(launchSource);
    }

    /**
     * Check if it's started from intro page
     */
    public boolean isStartFromIntroPage() {
        return this.intent.getBooleanExtra("EXTRA_START_FROM_INTRO_PAGE", false);
    }

    /**
     * Get pb ads position id set here
     * @return null or pb Ad pos id
     */
    public String getPbAdPosId() {
        return intent.getStringExtra("pb_ad_pos_id");
    }
    public int getLaunchSource() {
        return launchSource;
    }

    /**
     * Get search text
     */
    public String getSearchText() {
        try {
            // Catching Throwable also covers a null intent field, so this returns null before
            // setIntent runs.
            return intent.getStringExtra("EXTRA_SEARCH_TEXT");
        } catch (Throwable e) {
            if (AppLog.DEBUG) {
                AppLog.error("IntentHandler", "Fail to getSearchText", e);
            }
        }
        return null;
    }

    /**
     * Get the url from intent
     */
    public static String getLaunchUrl(Intent intent) {
        if (intent == null) {
            // A null intent gives "". A present intent without the extra gives null from
            // getStringExtra.
            return "";
        }
        String url = "";
        try {
            url = intent.getStringExtra("launch_url");
        } catch (Exception e) {
            if (AppLog.DEBUG) {
                AppLog.debug("IntentHandler", "fail to get url");
            }
        }

        return url;
    }

    /**
     * Set the url into intent
     */
    public static void setLaunchUrl(Intent intent, String url) {
        try {
            // As with setLaunchSource, an existing URL is never overwritten.
            if (intent.hasExtra("launch_url")) {
                if (AppLog.DEBUG) {
                    AppLog.debug("IntentHandler", "Already assign url " + intent.getStringExtra("launch_url"));
                }
                return;
            }
        } catch (Exception e) {
            if (AppLog.DEBUG) {
                AppLog.debug("IntentHandler", "hasExtra url met error");
            }
        }
        try {
            intent.putExtra("launch_url", url);
        } catch (Exception e) {
            if (AppLog.DEBUG) {
                AppLog.debug("IntentHandler", "putExtra url met  error");
            }
        }
    }
}
