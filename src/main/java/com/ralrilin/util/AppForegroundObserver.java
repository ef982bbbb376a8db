/*
 * Tracks whether any activity of the app is visible by counting started activities and flipping a
 * shared flag on the 0→1 and 1→0 transitions. A ForegroundListener hears only those transitions.
 * An ActivityListener gets every lifecycle callback except save-instance-state. One eager
 * singleton holds the state, and isForeground/isBackground read it statically.
 */
package com.ralrilin.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppForegroundObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Created when the class loads; getInstance always returns this same object.
     */
    private static AppForegroundObserver INSTANCE = new AppForegroundObserver();

    private final Set<ForegroundListener> foregroundListeners = new HashSet<ForegroundListener>();
    private final Set<ActivityListener> activityListeners = new HashSet<>();
    /**
     * Starts true, so the first activity start after launch reports no foreground change; the
     * first reported change is going to background.
     */
    private AtomicBoolean isForeground = new AtomicBoolean(true);
    /**
     * Activities between onStart and onStop: A starts (1), B starts (2), A stops (1), B stops (0),
     * and background is reported only at that last step.
     */
    private AtomicInteger startedCount = new AtomicInteger(0);

    public static boolean isForeground() {
        return getInstance().isForeground.get();
    }

    public static boolean isBackground() {
        return !isForeground();
    }

    public static AppForegroundObserver getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityListener activityListener :
                activityListeners) {
            activityListener.onActivityCreated2(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The foreground event fires only when the count rises from 0 to 1 while the flag says
        // background, so it fires once per return.
        if (startedCount.incrementAndGet() == 1 && !isForeground.get()) {
            isForeground.set(true);
            Log.d(AppForegroundObserver.class.getSimpleName(), "切换到前台");
            for (ForegroundListener l : foregroundListeners) {
                l.onEnterForeground(activity);
            }
        }
        // Foreground listeners run first, so an ActivityListener already sees the updated state in
        // onActivityStarted2.
        for (ActivityListener activityListener :
                activityListeners) {
            activityListener.onActivityStarted2(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        for (ActivityListener activityListener :
                activityListeners) {
            activityListener.onActivityResumed2(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityListener activityListener :
                activityListeners) {
            activityListener.onActivityPaused2(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Mirror of the start check: the background event fires once, when the last started
        // activity stops.
        if (startedCount.decrementAndGet() == 0 && isForeground.get()) {
            isForeground.set(false);
            Log.d(AppForegroundObserver.class.getSimpleName(), "切换到后台");

            for (ForegroundListener l : foregroundListeners) {
                l.onEnterBackground(activity);
            }
        }
        for (ActivityListener activityListener :
                activityListeners) {
            activityListener.onActivityStopped2(activity);
        }
    }

    /**
     * Deliberately empty; ActivityListener has no save-state method to forward to.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityListener activityListener :
                activityListeners) {
            activityListener.onActivityDestroyed2(activity);
        }
    }


    /**
     * Each method receives the activity whose start or stop caused the transition.
     */
    public interface ForegroundListener {
        void onEnterForeground(Activity activity);

        void onEnterBackground(Activity activity);
    }

    /**
     * Every registered listener gets each callback in HashSet iteration order, which is
     * unspecified.
     */
    public interface ActivityListener {
        void onActivityCreated2(Activity activity);

        void onActivityStarted2(Activity activity);

        void onActivityResumed2(Activity activity);

        void onActivityPaused2(Activity activity);

        void onActivityStopped2(Activity activity);

        void onActivityDestroyed2(Activity activity);
    }
}
