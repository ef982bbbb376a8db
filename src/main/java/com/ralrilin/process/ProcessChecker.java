package com.ralrilin.process;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;

import com.ralrilin.global.AppContext;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tells whether the current process is the one that hosts the config ContentProvider
 * (com.ralrilin.util.serviceconfig.NewConfigProvider).
 */
public final class ProcessChecker {

    private static final String PROVIDER_CLASS = "com.ralrilin.util.serviceconfig.NewConfigProvider";

    private static Boolean providerProcess;

    private ProcessChecker() {
    }

    public static synchronized boolean isProviderProcess() {
        if (providerProcess == null) {
            Context context = AppContext.getContext();
            String current = currentProcessName();
            String host = providerProcessName(context);
            providerProcess = current != null && current.equals(host);
        }
        return providerProcess;
    }

    /** Throws IllegalStateException when called outside the provider's process. */
    public static void checkProviderProcess() {
        if (!isProviderProcess()) {
            throw new IllegalStateException("config store accessed outside the provider process: "
                    + currentProcessName());
        }
    }

    /** The provider's declared process, or the application's default process (its package name). */
    private static String providerProcessName(Context context) {
        try {
            ProviderInfo info = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, PROVIDER_CLASS), 0);
            if (info.processName != null) {
                return info.processName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not declared: it would run in the default process.
        }
        return context.getApplicationInfo().processName != null
                ? context.getApplicationInfo().processName : context.getPackageName();
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end).trim() : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
