package com.ralrilin.util.serviceconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;

import clean.antivirus.LaunchApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The config provider between two processes. Robolectric runs one process, so each call into the provider is
 * made under the provider's process name, as the binder call would run it there.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {
    private Application app;
    private ProviderInfo info;

    @Before
    public void providerFromTheManifest() {
        LaunchApp.freshProcess();
        app = RuntimeEnvironment.getApplication();
        info = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".provider.config.new", 0);
        assertEquals(NewConfigProvider.class.getName(), info.name);
        NewConfigProvider provider = new NewConfigProvider() {
            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return inProcess(info.processName, () -> super.update(uri, values, selection, args));
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return inProcess(info.processName, () -> super.insert(uri, values));
            }
        };
        provider.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(info.authority, provider);
    }

    @After
    public void backToTheAppsProcess() {
        switchTo(app.getPackageName());
    }

    @Test
    public void aValueWrittenInOneProcessIsHeardAndReadInAnother() throws Exception {
        switchTo(app.getPackageName() + ":other");
        List<String> heard = new ArrayList<>();
        NewConfigProvider.registerObserver((module, key, value, type) -> heard.add(module + "." + key + "=" + value + " type " + type));

        ConfigWriter.getInstance().setInt("browser", "text_size", 120);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("browser.text_size=120 type 2"), heard);
        assertEquals(120, app.getSharedPreferences("browser", 0).getInt("text_size", 0));

        // a process started after the write has no copy of its own: it asks the provider
        LaunchApp.setStatic(ConfigClient.class.getName(), "instance", null);
        assertEquals(120, ConfigClient.getInstance().get("browser", "text_size", 0, 2));
        assertEquals(false, ConfigClient.getInstance().get("browser", "unset", false, 1));
    }

    @Test
    public void theSameKeyInTwoModulesKeepsTwoValues() {
        switchTo(app.getPackageName() + ":other");
        ConfigWriter.getInstance().setInt("browser", "count", 1);
        ConfigWriter.getInstance().setInt("applock", "count", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ConfigClient.getInstance().get("browser", "count", 0, 2));
        assertEquals(2, ConfigClient.getInstance().get("applock", "count", 0, 2));
    }

    private static <T> T inProcess(String name, Supplier<T> call) {
        String caller = Application.getProcessName();
        switchTo(name);
        try {
            return call.get();
        } finally {
            switchTo(caller);
        }
    }

    private static void switchTo(String process) {
        ShadowApplication.setProcessName(process);
        try {
            LaunchApp.setStatic("com.ralrilin.process.ProcessChecker", "providerProcess", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
