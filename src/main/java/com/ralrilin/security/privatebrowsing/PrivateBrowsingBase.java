/*
 * Stores the collaborators of the ad facade as plain fields: each setter assigns one reference and
 * the matching getter returns it, with no validation or copying. attach(Application) fills in the
 * application and its application context, which getContext(), getApplication() and
 * deleteDatabase() depend on. PrivateBrowsingController.init checks these getters for null to
 * decide whether setup is complete, so every setter it checks must run before init.
 */
package com.ralrilin.security.privatebrowsing;

import android.app.Application;
import android.content.Context;

import com.ralrilin.security.ads.api.ActivityFeatures;
import com.ralrilin.security.ads.api.AdAvailability;
import com.ralrilin.security.ads.api.AdEventMarker;
import com.ralrilin.security.ads.api.AdRequester;
import com.ralrilin.security.ads.api.AdSdkFacade;
import com.ralrilin.security.ads.api.AdSettings;
import com.ralrilin.security.ads.api.AdSourceResolver;
import com.ralrilin.security.ads.api.AdTracker;
import com.ralrilin.security.ads.api.DeviceCompat;
import com.ralrilin.security.ads.api.EventLogger;
import com.ralrilin.security.ads.api.PlacementStore;
import com.ralrilin.security.ads.api.PreferenceStore;
import com.ralrilin.security.ads.api.SwitchState;

abstract class PrivateBrowsingBase implements AdSdkFacade {
    private Application application;
    private Context context;
    /**
     * Holds the AdEventMarker from setEventMarker; it is read back through getSettings(), which
     * init() requires to be non-null.
     */
    private AdEventMarker settings;
    /**
     * Field names here do not match their types: this holds the PreferenceStore, callback the
     * AdSettings, eventListener the EventLogger, requestHandler the AdAvailability, fetcher the
     * AdRequester, task the DeviceCompat and provider the SwitchState.
     */
    private PreferenceStore logger;
    private AdSettings callback;
    private EventLogger eventListener;
    private AdAvailability requestHandler;
    private AdRequester fetcher;
    private PlacementStore state = null;
    private AdSourceResolver resolver;
    private AdTracker notifier;

    @Override
    public void setPreferenceStore(PreferenceStore logger) {
        this.logger = logger;
    }

    @Override
    public void setEventMarker(AdEventMarker settings) {
        this.settings = settings;
    }

    @Override
    public void setAdSettings(AdSettings callback) {
        this.callback = callback;
    }

    @Override
    public void setEventLogger(EventLogger eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setTracker(AdTracker notifier) {
        this.notifier = notifier;
    }

    @Override
    public void setAvailability(AdAvailability requestHandler) {
        this.requestHandler = requestHandler;
    }

    @Override
    public void setAdRequester(AdRequester fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void setSourceResolver(AdSourceResolver resolver) {
        this.resolver = resolver;
    }

    public AdEventMarker getSettings() {
        return settings;
    }

    @Override
    public PreferenceStore getPreferenceStore() {
        return logger;
    }

    @Override
    public AdSettings getAdSettings() {
        return callback;
    }

    @Override
    public EventLogger getEventLogger() {
        return eventListener;
    }

    @Override
    public AdAvailability getAdAvailability() {
        return requestHandler;
    }

    @Override
    public AdRequester getAdRequester() {
        return fetcher;
    }

    @Override
    public PlacementStore getPlacementStore() {
        return state;
    }

    @Override
    public AdSourceResolver getSourceResolver() {
        return resolver;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    private DeviceCompat task;

    /**
     * PrivateBrowsingHelper.updatePrivateBrowsingState reads this through getSwitchState(); when
     * it is null, the switch checks there are skipped.
     */
    private SwitchState provider;

    @Override
    public void setDeviceCompat(DeviceCompat task) {
        this.task = task;
    }

    @Override
    public DeviceCompat getDeviceCompat() {
        return task;
    }

    @Override
    public void setSwitchState(SwitchState provider) {
        this.provider = provider;
    }

    @Override
    public SwitchState getSwitchState() {
        return provider;
    }

    private ActivityFeatures store;

    /**
     * Also called by init(); app must be non-null because getApplicationContext() is called on it.
     * Until this runs, getContext(), getApplication() and deleteDatabase() have no Application to
     * use.
     */
    public void attach(Application app) {
        this.application = app;
        this.context = application.getApplicationContext();
    }

    @Override
    public boolean deleteDatabase(String name) {
        return application.deleteDatabase(name);
    }

    @Override
    public ActivityFeatures getActivityFeatures() {
        return store;
    }
}
