// Stand-in for the MoPub SDK, which is not served: initialisation only records that it ran.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    private static volatile boolean sdkInitialized;

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     SdkInitializationListener sdkInitializationListener) {
        sdkInitialized = true;
        if (sdkInitializationListener != null) {
            sdkInitializationListener.onInitializationFinished();
        }
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }
}
