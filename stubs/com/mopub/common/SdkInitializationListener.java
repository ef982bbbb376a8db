// Stand-in for the MoPub SDK, which is not served.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
