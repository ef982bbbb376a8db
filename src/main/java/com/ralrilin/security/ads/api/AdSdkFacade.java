package com.ralrilin.security.ads.api;

import android.app.Application;
import android.content.Context;

/**
 * Single access point for the ads collaborators. Most setters pair with a getter, but
 * setEventMarker and setTracker have none. Placement store and activity features have getters
 * only.
 */
public interface AdSdkFacade {

    int init(Application context);

    ActivityFeatures getActivityFeatures();

    SwitchState getSwitchState();

    PreferenceStore getPreferenceStore();

    AdAvailability getAdAvailability();

    AdSourceResolver getSourceResolver();

    EventLogger getEventLogger();

    AdRequester getAdRequester();

    PlacementStore getPlacementStore();

    DeviceCompat getDeviceCompat();

    AdSettings getAdSettings();

    Context getContext();

    Application getApplication();

    boolean deleteDatabase(String name);

    void setAdSettings(AdSettings settings);

    void setDeviceCompat(DeviceCompat compat);

    void setEventMarker(AdEventMarker eventMarker);

    void setEventLogger(EventLogger eventLogger);

    void setAvailability(AdAvailability adAvailability);

    void setTracker(AdTracker tracker);

    void setAdRequester(AdRequester requester);

    void setSwitchState(SwitchState switchState);

    void setPreferenceStore(PreferenceStore preferenceStore);

    void setSourceResolver(AdSourceResolver adSourceResolver);
}
