package com.ralrilin.util.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import clean.antivirus.LaunchApp;
import clean.antivirus.service.NotificationService;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.SplashActivity;

import com.phone.cleaner.browser.free.app.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceLauncherTest {
    private Application app;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LaunchApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** The guard starts the notification service through ServiceLauncher: directly while a screen is up, through TransformService once the user has left. */
    @Test
    public void inTheBackgroundTheGuardsServiceStartsThroughTransformService() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        runClock(3);
        splash.get().findViewById(R.id.lay_start).performClick();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        LaunchApp.runStartedServices();
        runClock(2);
        assertEquals(NotificationService.class.getName(), nextStarted().getComponent().getClassName());

        home.pause().stop();
        splash.pause().stop();
        while (nextStarted() != null) {
        }
        runClock(2);
        Intent relay = nextStarted();
        assertEquals(TransformService.class.getName(), relay.getComponent().getClassName());
        TransformService transform = Robolectric.buildService(TransformService.class, relay).create().startCommand(0, 1).get();
        Notification shown = shadowOf(transform).getLastForegroundNotification();
        assertNotNull(shown.contentView);
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent());
        assertEquals(NotificationService.class.getName(), nextStarted().getComponent().getClassName());
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedService();
    }

    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
