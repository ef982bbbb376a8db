package fentedex.privacy.antivirus.privatebrowsing.video;

import android.content.Context;

import com.ralrilin.security.ads.api.EventLogger;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;

/**
 * Reports video playback milestones to the event logger installed on the controller. Nothing is
 * recorded while no logger is installed.
 */
public class VideoPlaybackTracker {

    /**
     * Logs one "pb_video_fullscreen" event, with the name of the screen that shows the player as
     * the page.
     */
    public static void onFullscreenShown(Context context) {
        EventLogger logger = PrivateBrowsingController.getInstance().getEventLogger();
        if (logger != null) {
            logger.logEvent("pb_video_fullscreen", context.getClass().getSimpleName());
        }
    }
}
