package com.ralrilin.global;

import android.content.Context;

public class AppContext {
    private static AppContext instance;
    private static Context context;
    private static int state;

    /**
     * Stores the given Context in a static field as is, without a null check.
     */
    public static void setContext(Context con) {
        AppContext.context = con;
    }

    /**
     * The context set by SecuritySdk.init (the application context once the Application has
     * been created).
     */
    public static Context getContext() {
        return context;
    }
}
