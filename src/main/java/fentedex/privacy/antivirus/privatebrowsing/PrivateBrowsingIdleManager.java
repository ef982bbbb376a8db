/*
 * Process-wide singleton that finishes the attached browsing activity after it has been idle for a
 * configured time. It listens to SessionManager. When a session stops, it schedules three tasks on
 * a main-looper handler: an idle kill after the configured delay, a toast after 300 ms, and an
 * ActivityFeatures reset after 500 ms. When a session starts, it cancels all three. It also runs
 * the kill at once if its recorded deadline has passed without it firing. attachActivity must be
 * called before any countdown can target an activity.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.os.Handler;
import android.os.Looper;

import com.fentedex.scan.url.UrlCheck.Result.SessionType;
import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.ads.api.ActivityFeatures;
import fentedex.privacy.antivirus.common.BaseActivity;
import fentedex.privacy.antivirus.session.SessionManager;
import fentedex.privacy.antivirus.util.ToastHelper;

public class PrivateBrowsingIdleManager implements SessionManager.SessionListener {

    private static final String TAG = "a";

    private SessionType sessionType = SessionType.UNDEFINED;

    /**
     * The only activity the countdown may finish; null while nothing is attached.
     */
    BaseActivity attachedActivity;
    boolean sessionHeld = false;
    int sessionCount = 0;
    /**
     * Wall-clock deadline of the pending kill, or 0 when none is armed; onSessionStarted compares
     * it with currentTimeMillis.
     */
    long idleKillTime = 0;
    Runnable idleKillRunnable, clearMessageRunnable, sessionStopRunnable;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PrivateBrowsingIdleManager() {
        // No-OP
    }

    private static class SingletonHolder {
        private static final PrivateBrowsingIdleManager INSTANCE = new PrivateBrowsingIdleManager();
    }

    /**
     * Singleton method.
     *
     * @return Single instance
     */
    public static PrivateBrowsingIdleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * First detaches any current activity, which unregisters the listener and stops its countdown.
     * It then releases held sessions before registering again, so the listener is never registered
     * twice.
     */
    public void attachActivity(BaseActivity secretBoxActivity) {

        if (AppLog.enabled) {
            AppLog.log(TAG, "attachActivity:" + secretBoxActivity);
        }
        // Detach current at first
        if (this.attachedActivity != null) {
            doDetachActivity();
        }

        // Release all sessions
        releaseAllSessions();

        // Hold
        this.attachedActivity = secretBoxActivity;
        SessionManager.getInstance().addListener(this);

        setSessionType(SessionType.UNDEFINED);
    }

    public void detachActivity(BaseActivity secretBoxActivity) {
        if (AppLog.enabled) {
            AppLog.log(TAG, "detachActivity, skip:" + (this.attachedActivity != secretBoxActivity));
        }
        if (secretBoxActivity != this.attachedActivity) {
            return;
        }
        doDetachActivity();
    }

    private void doDetachActivity() {

        if (AppLog.enabled) {
            AppLog.log(TAG, "doDetachActivity, current");
        }

        SessionManager.getInstance().removeListener(this);
        stopCountDown();
        attachedActivity = null;

        setSessionType(SessionType.UNDEFINED);
    }

    /**
     * The runnable captures the activity passed in at scheduling time, not the current field, so
     * attaching another activity later does not redirect a kill that is already pending. It clears
     * idleKillTime whether or not it finishes anything.
     */
    private Runnable createIdleKillRunnable(final BaseActivity activity) {

        return new Runnable() {
            @Override
            public void run() {

                if (activity != null && !activity.isFinished()) {

                    if (AppLog.enabled) {
                        AppLog.log(TAG, "Finish activity by IdleKillRunnable");
                    }
                    stopCountDown();
                    activity.finishActivity();
                }
                idleKillTime = 0;
            }
        };
    }

    @Override
    public void onSessionStopped() {

        if (AppLog.enabled) {
            AppLog.log(TAG, "onSessionStopped:" + attachedActivity
                    + ", finish:" + (attachedActivity != null ? attachedActivity.isFinished() : "NA"));
        }
        // Stopping the old countdown first keeps at most one kill and one toast pending.
        stopCountDown();

        cancelServiceStop();

        if (attachedActivity != null && !attachedActivity.isFinished()) {
            // The stored value is treated as minutes: for example 3 gives 3 * 60 * 1000 = 180000
            // ms, and the toast shows 3.
            int timeout = BrowsingPrefs.getInstance().getCleanAllDataCountDownTime();
            startIdleCountDown(timeout * 60 * 1000,
                    attachedActivity.getString(ResIds.string.pb_toast_idle_kill_with_parameter, timeout));
        }
        // Runs even when no activity is attached, so the feature reset still happens.
        scheduleServiceStop();
    }

    @Override
    public void onSessionStarted() {

        if (AppLog.enabled) {
            AppLog.log(TAG, "onSessionStarted");
        }

        // This check must come before stopCountDown, which nulls idleKillRunnable. If
        // stopCountDown ran earlier without clearing idleKillTime, the null check below skips the
        // run.
        if (idleKillTime != 0 && System.currentTimeMillis() >= idleKillTime) {

            if (AppLog.enabled) {
                AppLog.log(TAG, "IdleKillRunnable didn't fire on schedule, fire it manually...");
            }

            if (idleKillRunnable != null) {
                idleKillRunnable.run();
            }
        }

        stopCountDown();

        cancelServiceStop();
    }

    public void releaseSession() {
        releaseAllSessions();
    }

    /**
     * Calls SessionManager.release once per counted session, and only when sessionHeld is set: a
     * count of 3 gives three releases and leaves the count at 0.
     */
    private void releaseAllSessions() {
        if (sessionHeld) {
            sessionHeld = false;
            while (sessionCount > 0) {
                if (AppLog.enabled) {
                    AppLog.log(TAG, "releaseSession");
                }
                SessionManager.getInstance().release();
                sessionCount--;
            }
        }
    }

    public void setSessionType(SessionType newSessionType) {
        sessionType = newSessionType;
        if (AppLog.enabled) {
            AppLog.log(TAG, "Update type:" + sessionType);
        }
    }

    private void startIdleCountDown(final long timeoutMs, final String toastMessage) {

        if (AppLog.enabled) {
            AppLog.log(TAG, "startCountDown, msg:" + toastMessage + ", type:" + sessionType + ", delay:" + timeoutMs);
        }

        // Create runnable
        idleKillRunnable = createIdleKillRunnable(attachedActivity);

        // The toast runnable nulls itself after showing, so a later stopCountDown does not try to
        // remove it.
        clearMessageRunnable = new Runnable() {
            @Override
            public void run() {
                ToastHelper.showPlainToast(toastMessage);
                clearMessageRunnable = null;
            }
        };
        // Schedule the idle kill
        handler.postDelayed(idleKillRunnable, timeoutMs);
        //Record time
        idleKillTime = System.currentTimeMillis() + timeoutMs;

        // The toast goes out 300 ms after the session stops, unless a new session starts first.
        handler.postDelayed(clearMessageRunnable, 300);

    }

    /**
     * Removes any pending kill and toast and nulls them; idleKillTime is left unchanged.
     */
    private void stopCountDown() {

        if (AppLog.enabled) {
            AppLog.log(TAG, "stopCountDown");
        }
        if (idleKillRunnable != null) {
            handler.removeCallbacks(idleKillRunnable);
            idleKillRunnable = null;
        }

        if (clearMessageRunnable != null) {
            handler.removeCallbacks(clearMessageRunnable);
            clearMessageRunnable = null;
        }
    }

    private void scheduleServiceStop() {
        // Replaces any earlier reference; onSessionStopped calls cancelServiceStop first, so an
        // older task is never left orphaned.
        sessionStopRunnable = new Runnable() {
            @Override
            public void run() {
                ActivityFeatures features = PrivateBrowsingController.getInstance().getActivityFeatures();
                if (features != null) {
                    features.reset();
                    features.refresh();
                    features.setTranslucent(false);
                }
            }
        };
        handler.postDelayed(sessionStopRunnable, 500);
    }

    private void cancelServiceStop() {
        if (sessionStopRunnable != null) {
            handler.removeCallbacks(sessionStopRunnable);
            sessionStopRunnable = null;
        }
    }

}
