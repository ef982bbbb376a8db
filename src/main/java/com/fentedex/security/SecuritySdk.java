package com.fentedex.security;

import android.content.Context;

import com.ralrilin.global.AppContext;

/**
 * Start-up entry of the security modules. App calls init twice: from attachBaseContext with the
 * base context (before any ContentProvider is created, whose static fields read the context) and
 * from onCreate with the application context, which then replaces the base context.
 */
public final class SecuritySdk {

    private SecuritySdk() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        // Before the Application is attached, getApplicationContext() is still null.
        Context app = context.getApplicationContext();
        AppContext.setContext(app != null ? app : context);
    }
}
