/*
 * Runs a private browsing screen. It builds a locked-down WebView, connects it to a
 * BrowserController along with ad, toolbar and scroll helpers, and routes launch intents, file
 * chooser results and VPN permission results into that controller. Setup happens in stages:
 * onCreate handles the intent and layout, onStart waits for the first draw before calling
 * startInit, and startInit queues the WebView, ad-panel and initDone tasks on the main handler in
 * that order. pbState moves from 0 to 1 to 2 through finish, moveToBackground and handlePbLeave,
 * and handlePbLaunch returns it to 0 on the next onStart. Preference counters decide when the
 * splash, the shortcut dialogs and the daily stats appear.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Trace;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ads.AdConfig;
import com.ads.AdManager;
import com.fentedex.common.log.AppLog;
import com.ralrilin.security.ads.api.ActivityFeatures;
import com.ralrilin.security.ads.api.DeviceCompat;
import com.ralrilin.security.ads.api.PlacementStore;
import com.ralrilin.security.ads.api.SwitchState;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingHelper;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingQueueProvider;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.util.IntentChecks;
import com.valvatec.common.receiver.TwoPhaseReceiver;

import java.util.ArrayList;
import java.util.Locale;

import fentedex.privacy.antivirus.applock.protect.bookmark.BookmarkUtil;
import fentedex.privacy.antivirus.common.BaseActivity;
import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.util.ToastHelper;
import fentedex.privacy.antivirus.privatebrowsing.ad.AdAdapter;
import fentedex.privacy.antivirus.privatebrowsing.ad.AdController;
import fentedex.privacy.antivirus.privatebrowsing.ad.LuckyPageController;
import fentedex.privacy.antivirus.privatebrowsing.ad.ui.MyNestedScrollView;
import fentedex.privacy.antivirus.privatebrowsing.ad.ui.MyRecyclerView;
import fentedex.privacy.antivirus.privatebrowsing.ad.ui.ScrollSyncController;
import fentedex.privacy.antivirus.privatebrowsing.ad.ui.ScrollingWebView;
import fentedex.privacy.antivirus.privatebrowsing.browserutils.BrowserUtils;
import fentedex.privacy.antivirus.privatebrowsing.browserutils.EventTracker;
import fentedex.privacy.antivirus.privatebrowsing.feature.FeatureGate;
import fentedex.privacy.antivirus.privatebrowsing.dialog.BrowsingDialogManager;
import fentedex.privacy.antivirus.privatebrowsing.dialog.DialogCallback;
import fentedex.privacy.antivirus.privatebrowsing.event.BackPressedEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ConfigHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.DestroyEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.FakeSearchBarClickEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.LongPair;
import fentedex.privacy.antivirus.privatebrowsing.event.PauseEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.RedPointEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ResumeEvent;
import fentedex.privacy.antivirus.privatebrowsing.password.PasswordFlowManager;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.HomeRedPoint;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointRegistry;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointUtils;
import fentedex.privacy.antivirus.privatebrowsing.search.SearchEngineManager;
import fentedex.privacy.antivirus.privatebrowsing.ui.NavigationBar;
import fentedex.privacy.antivirus.privatebrowsing.ui.ParticleEffectView;
import fentedex.privacy.antivirus.privatebrowsing.ui.PrivateBrowsingChromeController;
import fentedex.privacy.antivirus.privatebrowsing.ui.control.ActivityCallbacks;
import fentedex.privacy.antivirus.privatebrowsing.ui.control.ActivityHandlerDelegate;
import fentedex.privacy.antivirus.privatebrowsing.utils.TimeUtils;
import fentedex.privacy.antivirus.stage.StageController;

/**
 * The overridden query methods (isPbInactive, getLaunchSource, getPbAdPosId, inflateLuckyPage,
 * getRegistry) answer calls from the implemented interfaces, so helpers can read this screen's
 * state without holding the fields themselves. Red point state lives in sessionState, which
 * getRegistry exposes.
 */
public class PrivateBrowsingActivity extends BaseActivity implements View.OnClickListener, StageController.Listener, PrivateBrowsingCallback, RedPointRegistry.RedPointHost {

    private static final String TAG = "PrivateBrowsingActivity";
    /**
     * Created in onCreate and used without null checks by most later lifecycle methods, so those
     * methods assume onCreate got past setContentView.
     */
    private BrowserController controller;
    /**
     * Built in initView. initWebView hands it the WebView only when it already exists, and
     * initAdView passes it the scroll controller.
     */
    private PrivateBrowsingChromeController uiHelper;
    private PasswordFlowManager launchHelper;
    private ActivityHandlerDelegate controlHelper;
    /**
     * Wraps the current intent. onNewIntent updates it before any launch-source codes are read,
     * and the same instance is handed to ActivityHandlerDelegate.
     */
    private IntentHandler launchSource;
    /**
     * Becomes true only in initDone. Until then, pause, resume and stop skip the controller calls,
     * and back press falls through to the default behaviour.
     */
    private boolean initialized = false;
    /**
     * Stays -1 until handleDefaultLaunch reads extra_from, which defaults to 0. onPause and onStop
     * dismiss the browser dialog whenever this is not 0, and that includes the initial -1.
     */
    private int fromType = -1;
    /**
     * Created in onCreate on the main thread. It queues the staged init tasks and the runs of
     * pendingTask.
     */
    private Handler mainHandler = null;
    /**
     * Filled by RedPointUtils.addMainMenu in startInit and updated by each RedPointEvent that
     * arrives on the controller's event bus.
     */
    private RedPointRegistry sessionState = new HomeRedPoint();
    private BrowserWebViewClient webViewClient;
    private CustomWebChromeClient videoChromeClient;
    private BrowserDownloadListener webEventListener;

    private AdController adController;

    /**
     * Read from IntentHandler.getLaunchUrl on create and on each new intent. The bookmark branch
     * of createFirstTask loads it and then nulls it, so it loads only once.
     */
    private String launchedUrl = "";
    // 0: in use, 1: leaving, 2: left
    private int pbState = 0;
    /**
     * Set in onDestroy only after handlePbLeave has run, because handlePbLeave refuses to act once
     * this is true. After that, handlePbLaunch refuses as well.
     */
    private boolean destroyed = false;
    /**
     * Assigned only by showVpnGuide. While it is null the guide was never shown, and the back,
     * click and result handlers skip it.
     */
    private View vpnGuideView = null;
    private ActivityFeatures vpnManager = null;
    private PopupWindow menuPopup = null;
    /**
     * Used only for the menu popup's auto-dismiss. handlePbLeave clears it so no dismissal fires
     * after leaving.
     */
    private Handler popupHandler = new Handler(Looper.getMainLooper());
    private View splashView = null;
    /**
     * Carries the splash marker and the delayed hide. onStop removes both, so a screen that stops
     * during the splash records no daily session.
     */
    private Handler splashHandler = new Handler(Looper.getMainLooper());
    /**
     * Start of the current visible interval. onResume sets it and onPause reads it to add to the
     * day's stay time.
     */
    private long resumeTimeMillis;
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy. It hands
     * the chooser result to whichever pending upload callback matches the running API level.
     */
    private final BroadcastReceiver fileChooserReceiver = new TwoPhaseReceiver() {
        @Override
        public void onPrimaryReceive(final Context context, final Intent intent) {
            if (AppLog.DEBUG) {
                AppLog.d(TAG, "onReceive: " + intent.getAction());
            }
            if (intent.getAction().equals("fentedex.privacy.antivirus.privatebrowsing.ACTION_FILE_CHOOSER_RESULT")) {
                try {
                    // Below Lollipop the single-Uri callback from startFileChooser is used. From
                    // API 21 the Uri[] callback from startFileChooserApi21 is used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (uploadCallback == null) {
                            if (AppLog.DEBUG) {
                                AppLog.d(TAG, "mUploadMsg is null");
                            }
                            return;
                        }
                        int resultCode = intent.getIntExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_RESULT_CODE", Integer.MIN_VALUE);
                        // The Integer.MIN_VALUE default marks a missing extra. It cannot collide
                        // with RESULT_OK (-1) or RESULT_CANCELED (0).
                        if (resultCode == Integer.MIN_VALUE) {
                            if (AppLog.DEBUG) {
                                AppLog.d(TAG, "resultCode is null");
                            }
                            return;
                        }

                        // On this path only RESULT_OK gets through. A cancel returns here, and the
                        // finally block then answers the callback with null.
                        if (resultCode != Activity.RESULT_OK) {
                            if (AppLog.DEBUG) {
                                AppLog.d(TAG, "resultCode= " + resultCode + ", skip it");
                            }
                            return;
                        }
                        Intent data = intent.getParcelableExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_DATA");
                        if (data == null) {
                            if (AppLog.DEBUG) {
                                AppLog.d(TAG, "data is null");
                            }
                            return;
                        }

                        Uri result = data.getData();
                        if (result == null) {
                            if (AppLog.DEBUG) {
                                AppLog.d(TAG, "result is null");
                            }
                            return;
                        }

                        // Takes a persistable grant using only the read bit from the returned
                        // intent's flags. If the provider refuses, the upload is dropped and the
                        // finally block sends null instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            try {
                                int takeFlags = data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                                getContentResolver().takePersistableUriPermission(result, takeFlags);
                            } catch (SecurityException e) {
                                if (AppLog.DEBUG) {
                                    AppLog.e(TAG, "Take persistable uri permission fail, exception= ", e);
                                }
                                return;
                            }
                        }

                        if (AppLog.DEBUG) {
                            AppLog.d(TAG, "Upload file: " + result.getPath());
                        }
                        uploadCallback.onReceiveValue(result);
                        // Cleared right after delivery so the finally block does not answer the
                        // same callback a second time.
                        uploadCallback = null;
                    } else {
                        if (uploadCallbackApi21 == null) {
                            if (AppLog.DEBUG) {
                                AppLog.d(TAG, "mUploadMsg_API21 is null");
                            }
                            return;
                        }

                        // This branch does not check for RESULT_OK itself. The code goes to
                        // FileChooserParams.parseResult, and the loop guard allows a null array.
                        int resultCode = intent.getIntExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_RESULT_CODE", Integer.MIN_VALUE);
                        if (resultCode == Integer.MIN_VALUE) {
                            if (AppLog.DEBUG) {
                                AppLog.d(TAG, "resultCode is null");
                            }
                            return;
                        }
                        Intent data = intent.getParcelableExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_DATA");
                        if (data == null) {
                            if (AppLog.DEBUG) {
                                AppLog.d(TAG, "data is null");
                            }
                            return;
                        }

                        // One read-flag mask serves every returned Uri. A refused grant is logged
                        // and skipped, but unlike the pre-21 branch that Uri is still delivered.
                        int takeFlags = data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                        Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                        for (int i = 0; result != null && i < result.length; i++) {
                            if (AppLog.DEBUG) {
                                AppLog.d(TAG, "Upload file: " + result[i].getPath());
                            }
                            try {
                                getContentResolver().takePersistableUriPermission(result[i], takeFlags);
                            } catch (SecurityException e) {
                                if (AppLog.DEBUG) {
                                    AppLog.e(TAG, "Take persistable uri permission fail, exception= ", e);
                                }
                            }
                        }
                        // May deliver a null array when parseResult yields none. The field is then
                        // cleared so the finally block does not answer twice.
                        uploadCallbackApi21.onReceiveValue(result);
                        uploadCallbackApi21 = null;
                    }
                } finally {
                    // Any callback still set here is answered with null and cleared. This covers
                    // every early return above, so a request that reaches this receiver is
                    // answered once. Exceptions from a callback are swallowed, so the second
                    // callback is still answered.
                    if (uploadCallback != null) {
                        try {
                            uploadCallback.onReceiveValue(null);
                            uploadCallback = null;
                        } catch (Exception e) {
                        }
                    }

                    if (uploadCallbackApi21 != null) {
                        try {
                            uploadCallbackApi21.onReceiveValue(null);
                            uploadCallbackApi21 = null;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        @Override
        public void onSecondaryReceive(Context context, Intent intent) {
        }
    };
    /**
     * A one-shot runnable from createFirstTask that loads the launch URL. initDone and onResume
     * (once initialized) run it on the main thread and then set it to null.
     */
    Runnable pendingTask;
    /**
     * Stops onStart from scheduling the first-draw init a second time before initDone sets
     * initialized.
     */
    private boolean initStarted = false;
    private boolean paused = true;
    /**
     * Set only by closeActivity. onDestroy reads it to choose the onClose argument and then resets
     * it.
     */
    private boolean finishRequested = false;
    /**
     * Pending pre-Lollipop upload callback, stored by startFileChooser and consumed by
     * fileChooserReceiver.
     */
    private ValueCallback<Uri> uploadCallback = null;
    /**
     * Pending API 21+ upload callback, stored by startFileChooserApi21 and consumed by
     * fileChooserReceiver.
     */
    private ValueCallback<Uri[]> uploadCallbackApi21 = null;

    /**
     * onDestroy unregisters each receiver in this list with Context.unregisterReceiver.
     */
    ArrayList<BroadcastReceiver> receivers = new ArrayList<>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppLog.DEBUG) Log.d(TAG, "onCreate ID=" + hashCode());
        // Starts an interstitial load before anything else so the ad can load while the screen is
        // built.
        AdManager.getInstance(getApplicationContext()).startInterstitialLoad(this, new AdConfig("YOUR_INTERSTITIAL_AD_UNIT_ID"));

        // Validate saved instance state
        boolean validSavedInstanceState = true;
        try {
            Intent savedIntent = getIntent();
            if (savedIntent != null) {
                Bundle data = savedIntent.getExtras();
                if (data != null) {
                    Parcel parcel = Parcel.obtain();
                    if (parcel != null) {
                        data.writeToParcel(parcel, 0);
                        long size = parcel.dataSize();
                        // Recycled as soon as the size is read, so the Parcel is returned to the
                        // pool even when the size check fails.
                        parcel.recycle();
                        if (size > 5000000000L) {
                            validSavedInstanceState = false;
                        }
                    }
                }
            }
        } catch (OutOfMemoryError oom) {
            validSavedInstanceState = false;
        } catch (Exception exception) {
            validSavedInstanceState = false;
        }

        if (!validSavedInstanceState) {
            setIntent(new Intent(Intent.ACTION_VIEW));
        }

        super.onCreate(savedInstanceState);
        // Enters immersive mode through DeviceCompat. unregisterCallback in onDestroy undoes this.
        registerCallback();
        if (AppLog.DEBUG)
            AppLog.i(TAG, "comp name=" + getIntent().getComponent());
        IntentChecks.hasSecurityCheckExtra(getIntent());
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (traceSupported) {
            Trace.beginSection(TAG + ".onCreate");
        }

        // One IntentHandler instance serves as launchSource, as the input to handleSourceOnCreate,
        // and as the input to ActivityHandlerDelegate.create, so all three see the same
        // launch-source code.
        IntentHandler initialSource = new IntentHandler(this);
        initialSource.setIntent(getIntent());
        launchSource = initialSource;

        processIntent(getIntent());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Must run before setContentView so the inflated views resolve resources in the locale
        // from DeviceCompat.
        applyLocale();

        if (traceSupported) {
            Trace.beginSection(TAG + ".onCreate.content");
        }

        setContentView(ResIds.LayoutIds.intl_private_browsing_activity);
        // FLAG_SECURE makes the window content secure: screenshots are blocked and the window is
        // not shown on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        if (traceSupported) {
            Trace.endSection();
        }

        // A Handler with no arguments binds to the calling thread's looper, which is the main
        // thread here.
        mainHandler = new Handler();
        controller = new BrowserController(this, this);
        // Registering lets onEventMainThread receive RedPointEvent. onDestroy unregisters it.
        controller.getEventBus().register(this);

        // Runs after the controller exists because the pending task it builds calls into the
        // controller, and handleDefaultLaunch may call finish.
        handleSourceOnCreate(initialSource);

        PrivateBrowsingIdleManager.getInstance().attachActivity(this);

        controlHelper = ActivityHandlerDelegate.create(initialSource, this);
        controller.setActivityCallbacks((ActivityCallbacks) controlHelper);

        launchHelper = new PasswordFlowManager();

        if (traceSupported) {
            Trace.endSection();
        }

        // Registered before any chooser can be launched, so no result broadcast arrives without a
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(fileChooserReceiver,
                new IntentFilter("fentedex.privacy.antivirus.privatebrowsing.ACTION_FILE_CHOOSER_RESULT"));

        if (AppLog.DEBUG) {
            AppLog.d(TAG, "start volley");
        }
        PrivateBrowsingQueueProvider.getQueue().start();

        // When the screen was launched through the PrivateBrowsingActivityFake component, an
        // enabled switch state is turned off.
        if (getIntent().getComponent() != null && "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake".equals(getIntent().getComponent().getClassName())) {
            SwitchState state = PrivateBrowsingController.getInstance().getSwitchState();
            if (state != null && state.isEnabled()) {
                state.setEnabled(false);
            }
        }

        // If reading the launch URL fails, the failure is only logged and launchedUrl keeps its
        // empty default.
        try {
            launchedUrl = IntentHandler.getLaunchUrl(getIntent());
        } catch (Exception e) {
            if (AppLog.DEBUG) {
                AppLog.d(TAG, "getLaunchedUrl fail: " + e.getMessage());
            }
        }

        PrivateBrowsingConfig.refreshHomeSiteConfigAsync();
        vpnManager = PrivateBrowsingController.getInstance().getActivityFeatures();
        // The guide is considered only when VPN features are not loading, are already dismissed,
        // and the splash will be skipped, so this call never puts the guide and the splash up
        // together.
        if (vpnManager != null && !vpnManager.isLoading() && vpnManager.isDismissed()) {
            if (shouldSkipSplash()) {
                showVpnGuide();
            }
        }

        showSplash();
    }

    /**
     * Shows the splash layout unless shouldSkipSplash says otherwise. It then posts the placement
     * marker and hides the splash after 3000 ms, recording the daily session at that point.
     */
    private void showSplash() {
        if (shouldSkipSplash()) {
            return;
        }

        splashView = findViewById(ResIds.IdIds.pb_splash_layout);
        splashView.setVisibility(View.VISIBLE);
        // Posted before the delayed hide, so the marker runs on the next loop turn, ahead of
        // recordDailySession.
        markSplashShown();
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The splash may already be hidden, for example by onStop, so the hide is
                // conditional. recordDailySession still runs.
                if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
                    splashView.setVisibility(View.GONE);
                }

                recordDailySession();
            }
        }, 3000L);
    }

    /**
     * Posts a task to the next main-loop turn. That task calls clearPlacement(1) only when
     * hasPlacement(1) reports false.
     */
    private void markSplashShown() {
        splashHandler.post(new Runnable() {
            @Override
            public void run() {
                PlacementStore placementStore =
                        PrivateBrowsingController.getInstance().getPlacementStore();
                if (placementStore != null && !placementStore.hasPlacement(1)) {
                    placementStore.clearPlacement(1);
                }
            }
        });
    }

    /**
     * Runs when the splash ends. It does nothing without a placement store or controller, or when
     * placement 1 is absent. Otherwise it pauses timers through the controller, saves the
     * placement and updates the interstitial counters that shouldSkipSplash reads.
     */
    private void recordDailySession() {
        PlacementStore placementStore =
                PrivateBrowsingController.getInstance().getPlacementStore();
        if (placementStore == null || controller == null) {
            return;
        }

        if (placementStore.hasPlacement(1)) {
            controller.markTimersPaused();
            placementStore.savePlacement(1);

            // The count carries on within a day and restarts on a new day. Last shown today with
            // count 2 gives 3. Last shown yesterday gives 1. In both cases the last-show time
            // becomes now.
            if (DateUtils.isToday(BrowsingPrefs.getInstance().getInterstitialMainLastShowTime())) {
                int count = BrowsingPrefs.getInstance().getInterstitialMainShowCount();
                BrowsingPrefs.getInstance().setInterstitialMainShowCount(count + 1);
            } else {
                BrowsingPrefs.getInstance().setInterstitialMainShowCount(1);
            }
            BrowsingPrefs.getInstance().setInterstitialMainLastShowTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (traceSupported) {
            Trace.beginSection(TAG + ".onNewIntent");
        }

        if (AppLog.DEBUG) Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        IntentChecks.hasSecurityCheckExtra(getIntent());

        // While leaving (state 1), a new intent is neither stored nor handled. The task simply
        // moves to the back.
        if (pbState == 1) {
            if (AppLog.DEBUG) {
                AppLog.d(TAG, "inactive, skip onNewIntent");
            }

            moveTaskToBack(true);
            if (traceSupported) {
                Trace.endSection();
            }
            return;
        }

        // The intent is stored in both the activity and launchSource before getLaunchUrl runs,
        // because that call reads getIntent().
        setIntent(intent);
        launchSource.setIntent(intent);
        try {
            launchedUrl = IntentHandler.getLaunchUrl(getIntent());
        } catch (Exception e) {
            if (AppLog.DEBUG) {
                AppLog.d(TAG, "getLaunchedUrl fail: " + e.getMessage());
            }
        }

        // A true result means a password result was handled, so the launch processing, VPN guide
        // and splash below are skipped.
        if (handleSourceIntent(intent)) {
            if (traceSupported) {
                Trace.endSection();
            }
            return;
        }

        processIntent(intent);
        controlHelper.onNewIntent(launchSource, this);

        if (vpnManager != null && !vpnManager.isLoading() && vpnManager.isDismissed()) {
            if (shouldSkipSplash()) {
                showVpnGuide();
            }
        }

        showSplash();

        if (traceSupported) {
            Trace.endSection();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // On a configuration change the navigation menu and dialogs are dismissed and the new
        // configuration is posted on the bus. BrowsingDialogManager then restores its own dialog.
        if (controller != null && controller.getNavigationBar() != null) {
            controller.getNavigationBar().dismissMenu();
        }
        if (controller != null) {
            controller.getEventBus().post(new ConfigHolder(configuration));
            controller.dismissDialogs();
        }
        BrowsingDialogManager.getInstance().restoreDialog(this);
    }

    @Override
    protected void onStart() {
        if (AppLog.DEBUG) {
            Log.d(TAG, "onStart");
        }
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

        if (traceSupported) {
            Trace.beginSection(TAG + ".onStart");
        }

        super.onStart();

        // Does work only after an earlier leave has reached state 2. On the first start the state
        // is 0, so it returns at once.
        handlePbLaunch();

        // Schedules the first-draw init once. Later starts before initDone are blocked by
        // initStarted, and starts after initDone by initialized.
        if (!initialized && !initStarted) {
            initAfterFirstDraw();
            initStarted = true;
        }

        // Bookmarks are requeried on every start because onStop closes them.
        controller.getSecretBookmarks().requery();
        PrivateBrowsingIdleManager.getInstance().releaseSession();

        if (traceSupported) {
            Trace.endSection();
        }
    }

    @Override
    protected void onResume() {
        if (AppLog.DEBUG) {
            Log.d(TAG, "onResume");
        }
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

        if (traceSupported) {
            Trace.beginSection(TAG + ".onResume");
        }

        super.onResume();

        if (AppLog.DEBUG) {
            Intent intent = getIntent();
            AppLog.d(TAG, "onResume intent action= " + intent.getAction() + " data= " + intent.getData() + " extras: " + intent.getExtras());
        }
        paused = false;
        // Marks the start of the stay interval that onPause adds to the day's total.
        resumeTimeMillis = System.currentTimeMillis();

        // Before initialization the pending task is left for initDone to run. Posting defers it
        // until onResume has returned.
        if (initialized) {
            controller.onResume();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getIntent() == null) {
                        return;
                    }

                    if (pendingTask != null) {
                        pendingTask.run();
                        pendingTask = null;
                    }
                }
            });
        }

        controlHelper.onResume(this);
        controller.getEventBus().post(new ResumeEvent());

        // May ask for VPN permission with request code 101, and the answer arrives in
        // onActivityResult.
        prepareVpn();

        if (traceSupported) {
            Trace.endSection();
        }
    }

    @Override
    protected void onPause() {
        if (AppLog.DEBUG) {
            Log.d(TAG, "onPause");
        }
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

        if (traceSupported) {
            Trace.beginSection(TAG + ".onPause");
        }

        // Adds the time since onResume to the day's total. Resuming at t and pausing 90 s later
        // adds 90000 ms. recordLaunchStats resets the total on the first launch of a new day.
        long stayTimeInOneDay = BrowsingPrefs.getInstance().getStayTimeInOneDay() + (System.currentTimeMillis() - resumeTimeMillis);
        BrowsingPrefs.getInstance().setStayTimeInOneDay(stayTimeInOneDay);
        if (initialized) {
            controller.onPause();
        }

        // Only launches whose fromType is 0 keep the browser dialog across a pause.
        if (fromType != 0) {
            BrowsingDialogManager.getInstance().dismissDialog();
        }

        super.onPause();
        paused = true;

        if (controller != null) {
            controller.getEventBus().post(new PauseEvent());
        }

        if (traceSupported) {
            Trace.endSection();
        }
    }

    @Override
    protected void onStop() {
        if (AppLog.DEBUG) {
            Log.d(TAG, "onStop");
        }
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

        if (traceSupported) {
            Trace.beginSection(TAG + ".onStop");
        }

        if (initialized) {
            controller.onStop();
        }

        if (fromType != 0) {
            BrowsingDialogManager.getInstance().dismissDialog();
        }

        // Closed here and requeried in onStart, so the cursor is open only while the screen is
        // started.
        controller.getSecretBookmarks().close();
        if (splashHandler != null) {
            // Removes both the markSplashShown task and the delayed hide, so a session stopped
            // during the splash is not recorded.
            splashHandler.removeCallbacksAndMessages(null);
        }
        if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
            splashView.setVisibility(View.GONE);
        }

        super.onStop();

        // Acts only when pbState is already 1, as it is after finish, moveToBackground or
        // moveToBackAfterExitAnimation. An ordinary stop in state 0 leaves the session running.
        handlePbLeave(true);

        if (traceSupported) {
            Trace.endSection();
        }
    }

    @Override
    public void onBackPressed() {
        if (AppLog.DEBUG) Log.d(TAG, "onBackPressed");

        // With the splash or VPN guide on screen, back closes the activity without consulting the
        // controller.
        if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }

        if (vpnGuideView != null && vpnGuideView.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }

        // When FeatureGate reports availability, back finishes directly and skips the controller
        // and shortcut dialogs.
        if (FeatureGate.isAvailable()) {
            finish();
            return;
        }

        if (initialized) {
            // When the controller does not consume the press, a shortcut dialog may replace
            // closing, but only if it has not been shown. Type 1 appears when 5 or more news
            // details were opened. Otherwise type 2 appears when there were more than one active
            // launches and a bookmark was added. If neither applies, stopAndFinish closes the
            // screen.
            if (!controller.handleBackPress(controlHelper)) {
                BrowsingPrefs prefs = BrowsingPrefs.getInstance();

                if (!prefs.isShortcutDialogShow()) {
                    if (prefs.getNewsOpenDetailCount() >= 5) {
                        controller.showDesktopShortcutDialog(1);
                        Log.d("SHORTCUT_TEST", "隐私浏览弹窗");
                        // Returning here also skips the BackPressedEvent post below.
                        return;
                    }

                    if (prefs.getActiveLaunchCount() > 1) {
                        if (prefs.hasAddedBookmark()) {
                            controller.showDesktopShortcutDialog(2);
                            Log.d("SHORTCUT_TEST", "隐私浏览弹窗");
                            return;
                        }
                    }
                }

                controller.stopAndFinish();
            }

            if (controller != null) {
                // Posted whether the controller consumed the press or stopAndFinish ran.
                controller.getEventBus().post(new BackPressedEvent());
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (AppLog.DEBUG) {
            Log.d(TAG, "onDestroy ID=" + hashCode());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(TAG + ".onDestroy");
        }

        // Moving an in-use state to 1 lets the final leave run once here. If onStop already left
        // (state 2), nothing more happens.
        if (pbState == 0) {
            pbState = 1;
        }

        // closeActivity sets finishRequested, so in that case onClose receives false. The
        // flag is reset right after, so it covers one finish only.
        handlePbLeave(!finishRequested);
        finishRequested = false;
        // Set only after handlePbLeave, since that method refuses to act once destroyed is true.
        destroyed = true;
        if (controller != null) {
            controller.getEventBus().post(new DestroyEvent());
        }
        PrivateBrowsingIdleManager.getInstance().detachActivity(this);

        // The ad controller and page loader exist only after the staged init, so they are released
        // only when initialized.
        if (initialized) {
            if (adController != null) {
                adController.onDestroy();
            }

            controller.releasePageLoader();
        }

        // Clears input method views that still refer to this activity before the window goes away.
        WebViewCleaner.detachInputMethodViews(this);

        controller.getEventBus().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fileChooserReceiver);

        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }

        // Reverses prepareVpn: the manager is reset, refreshed and made non-translucent again.
        if (vpnManager != null) {
            vpnManager.reset();
            vpnManager.refresh();
            vpnManager.setTranslucent(false);
        }

        super.onDestroy();
        // Leaves immersive mode after super.onDestroy, pairing with registerCallback in onCreate.
        unregisterCallback();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the VPN guide's controls, whose listeners are set in showVpnGuide.
        if (v == null) {
            return;
        }

        if (v.getId() == ResIds.IdIds.pb_vpn_button) {
            // VpnService.prepare returns null when the app already holds VPN consent, so that case
            // goes straight in as RESULT_OK. Otherwise permission is requested with code 100. If
            // the request cannot start, a result of 0 (RESULT_CANCELED) is fed in, which
            // onActivityResult ignores.
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                if (!vpnManager.requestPermission(this, 100)) {
                    onActivityResult(100, 0, null);
                }
            } else {
                onActivityResult(100, RESULT_OK, null);
            }
        } else if (v.getId() == ResIds.IdIds.pb_vpn_title_arrow || v.getId() == ResIds.IdIds.pb_vpn_title_txt) {
            finish();
        } else if (v.getId() == ResIds.IdIds.pb_vpn_skip) {
            if (vpnGuideView != null) {
                vpnGuideView.setVisibility(View.GONE);
                showMenuPopup();
            }
        }
    }

    /**
     * Brings a session back after a leave. It proceeds only in state 2 on a live, non-finishing
     * activity, then sets state 0, reattaches to the idle manager, rebuilds the WebView and ad
     * panel, restarts the controller and counts the launch.
     */
    private void handlePbLaunch() {
        boolean invalid = (2 != pbState || destroyed || super.isFinishing());
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "onPbLaunch:" + pbState + ", is invalid:" + invalid);
        }

        if (invalid) {
            return;
        }

        AppLog.reset();
        pbState = 0;

        PrivateBrowsingIdleManager.getInstance().attachActivity(this);

        initWebView();
        initAdView();

        if (controller != null) {
            controller.onStart();
        }

        recordLaunchStats();
    }

    private void handlePbLeave(boolean closeWebView) {
        // Runs once per leave. It acts only from state 1 on a live activity and sets state 2, so
        // the later calls from onStop and onDestroy do nothing.
        boolean invalid = !(1 == pbState && !destroyed);
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "onPbLeave:" + pbState + ", is invalid:" + invalid);
        }

        if (invalid) {
            return;
        }

        pbState = 2;
        mainHandler.removeCallbacks(null);

        BrowsingPrefs prefs = BrowsingPrefs.getInstance();
        prefs.recordLeavingTime();

        // The launch count grows only for sources other than -2147483637, and only when
        // BrowsingDialogManager.onTutorial() returns true.
        if (launchSource.getLaunchSource() != -2147483637) {
            if (BrowsingDialogManager.getInstance().onTutorial()) {
                prefs.incrementLaunchCount();
            }
        }

        // Pending auto-dismiss tasks are cancelled before the popup is dismissed, so none fires
        // after the leave.
        popupHandler.removeCallbacksAndMessages(null);
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }

        PrivateBrowsingIdleManager.getInstance().detachActivity(this);
        // The flag comes from the caller: true from onStop and moveToBackground, and the negation
        // of finishRequested from onDestroy.
        controller.onClose(closeWebView);
    }

    @Override
    public boolean isPbInactive() {
        // True in any state but 0, or once the activity is destroyed or finishing. After finish,
        // for example, pbState is 1, so the answer is true.
        return pbState != 0 || destroyed || super.isFinishing();
    }

    @Override
    public void moveToBackground() {
        // State 1 must be set first because handlePbLeave acts only from that state.
        pbState = 1;
        handlePbLeave(true);
        moveTaskToBack(true);
    }

    @Override
    public void moveToBackAfterExitAnimation() {
        // Acts only from the in-use state. State 1 is set at once so isPbInactive turns true, and
        // the task moves back only when the toolbar exit animation ends. Without a toolbar
        // controller the state stays 1 and the task does not move. The leave itself then happens
        // in onStop.
        if (pbState != 0) {
            return;
        }

        pbState = 1;

        if (controller == null || controller.getToolbarController() == null) {
            return;
        }

        controller.getToolbarController().addAnimationListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveTaskToBack(true);
            }
        });
    }

    @Override
    public void onUserLeaveHint() {
        controlHelper.onUserLeave(this);
        // Records the leaving time on a user-initiated leave, separately from the record in
        // handlePbLeave.
        BrowsingPrefs.getInstance().recordLeavingTime();
    }

    /**
     * Marks this finish so onDestroy passes false to controller.onClose.
     */
    public void closeActivity() {
        finishRequested = true;
        finish();
    }

    /**
     * Every finish goes through here, including those from handleDefaultLaunch and initWebView. It
     * broadcasts ACTION_SELF_FINISH locally and sets state 1 so the following onStop or onDestroy
     * runs handlePbLeave.
     */
    @Override
    public void finish() {
        if (AppLog.DEBUG) AppLog.d(TAG, "finish");

        if (AppLog.DEBUG) AppLog.d(TAG, "sendBroadcast: ACTION_SELF_FINISH");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_SELF_FINISH"));

        pbState = 1;
        super.finish();
    }

    public BrowserController getController() {
        return controller;
    }

    /**
     * Waits for the root view's first pre-draw, then posts startInit so heavy setup runs after
     * that frame. The listener removes itself so it fires once, and returning true lets the frame
     * draw.
     */
    private void initAfterFirstDraw() {
        if (initialized) {
            return;
        }

        final View view = findViewById(ResIds.IdIds.layoutRoot);
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startInit();
                    }
                });

                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Builds the views synchronously, then queues the WebView, ad-panel and initDone steps. The ad
     * panel and initDone check isFinishing because initWebView may have called finish.
     */
    private void startInit() {
        if (AppLog.DEBUG) {
            Log.d(TAG, "startInit");
        }
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (traceSupported) {
            Trace.beginSection(TAG + ".startInit");
        }

        RedPointUtils.addMainMenu(sessionState);
        initView();

        Runnable initWebViewTask = new Runnable() {
            @Override
            public void run() {
                initWebView();
            }
        };
        Runnable phase2Task = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    if (AppLog.DEBUG) Log.d(TAG, "finishing, something wrong");
                    return;
                }
                initAdView();
            }
        };
        Runnable initDoneTask = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    if (AppLog.DEBUG) Log.d(TAG, "finishing, something wrong");
                    return;
                }
                initDone();
            }
        };

        // All three tasks use delay 0, so the main looper runs them in posting order: the WebView
        // first, then the ad panel (which reads controller.getWebView()), then initDone.
        mainHandler.postDelayed(initWebViewTask, 0L);
        launchSource.getLaunchSource();
        launchSource.isLaunchSourceValid();
        if (!launchSource.isLaunchSourceValid()) {
        }

        mainHandler.postDelayed(phase2Task, 0L);
        mainHandler.postDelayed(initDoneTask, 0L);
        if (traceSupported) Trace.endSection();
    }

    /**
     * Binds the navigation bar and overlay to the controller, resets the progress bar to 0 of 100,
     * and creates uiHelper. It must run before initWebView and initAdView, which both use
     * uiHelper.
     */
    private void initView() {
        if (AppLog.DEBUG) {
            Log.d(TAG, "initView");
        }
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (traceSupported) {
            Trace.beginSection(TAG + ".initView");
        }

        View overlayView = findViewById(ResIds.IdIds.inputMask);
        NavigationBar navBar = findViewById(ResIds.IdIds.navigationBar);
        controller.bindNavigationBar(navBar);
        controller.setOverlayView(overlayView);
        navBar.updateMaskIcon();

        ProgressBar progressBar = findViewById(ResIds.IdIds.webview_loading_progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        controller.setProgressBar(progressBar);

        View root = findViewById(ResIds.IdIds.layoutRoot);
        View topHotwordsBar = findViewById(ResIds.IdIds.hot_trend_words_bar_top);
        uiHelper = new PrivateBrowsingChromeController(root, navBar, progressBar,
                topHotwordsBar);
        controller.setToolbarHelper(uiHelper);

        if (traceSupported) {
            Trace.endSection();
        }
    }

    /**
     * Marks the screen initialized before posting pendingTask, so lifecycle calls from here on
     * take the initialized path.
     */
    private void initDone() {
        if (AppLog.DEBUG) {
            Log.d(TAG, "initDone");
        }
        if (isFinishing()) {
            return;
        }

        initialized = true;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getIntent() == null) {
                    return;
                }

                if (pendingTask != null) {
                    pendingTask.run();
                    pendingTask = null;
                }
            }
        });

        // The launch source -2147483628 shows the promotion card title as a toast.
        if (-2147483628 == launchSource.getLaunchSource()) {
            String message = getActivityContext().getString(ResIds.StringIds.pb_promotion_card_title);
            ToastHelper.showToast(message);
        }

        // Counts the first launch here. Later relaunches are counted by handlePbLaunch.
        recordLaunchStats();
    }

    /**
     * Resets the daily counters on the first launch of a new day and posts the old and new
     * timestamps. The launch count is set to 0 and then incremented below, so it reads 1 after
     * that first launch.
     */
    private void recordLaunchStats() {
        long now = System.currentTimeMillis();
        BrowsingPrefs prefs = BrowsingPrefs.getInstance();
        long lastLaunchDay = prefs.getLastLaunchTimestamp();
        if (!TimeUtils.isSameDay(now, lastLaunchDay)) {
            controller.getEventBus().post(new LongPair(lastLaunchDay, now));
            prefs.setLastLaunchTimestamp(now);
            prefs.setLaunchCountInOneDay(0);
            prefs.setStayTimeInOneDay(0L);
        }

        // Only launches with source -2147483626 raise the active launch count. At count 3, such a
        // launch makes it 4.
        if (launchSource.getLaunchSource() == -2147483626) {
            int numLaunch = prefs.getActiveLaunchCount();
            numLaunch++;
            prefs.setActiveLaunchCount(numLaunch);
        }

        // Within one day the count simply climbs: the third launch reads 2 and stores 3.
        int launchCountInOneDay = prefs.getLaunchCountInOneDay() + 1;
        prefs.setLaunchCountInOneDay(launchCountInOneDay);

        // Shortcut dialog type 0 is offered only when FeatureGate is unavailable, the fake
        // component is enabled, the dialog has not been shown, and the active launch count is
        // exactly 4.
        if (!FeatureGate.isAvailable()) {
            if (PrivateBrowsingHelper.isFakeComponentEnabled(getApplicationContext())) {
                if (!prefs.isShortcutDialogShow()) {
                    if (prefs.getActiveLaunchCount() == 4) {
                        controller.showDesktopShortcutDialog(0);
                        Log.d("SHORTCUT_TEST", "隐私浏览弹窗");
                    }
                }
            }
        }
    }

    /**
     * Creates and configures a ScrollingWebView, attaches it to the controller's WebView host, and
     * wires the shared clients. If construction fails, the controller's lifecycle is suspended and
     * the activity finishes without further setup.
     */
    private void initWebView() {
        if (AppLog.DEBUG) Log.d(TAG, "initWebView");
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (traceSupported) Trace.beginSection(TAG + ".initWebView");

        BookmarkUtil.initFaviconDatabase();
        ScrollingWebView webView = null;
        try {
            webView = new ScrollingWebView(this);
            // On API 17 and 18 only, a trim memory listener is unregistered after creation.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                WebViewCleaner.unregisterTrimMemoryListener(getApplicationContext());
            }
        } catch (Exception e) {
            if (AppLog.DEBUG) {
                e.printStackTrace();
            }
        }

        if (webView == null) {
            mainHandler.removeCallbacks(null);
            controller.suspendLifecycle();
            finish();
            if (traceSupported) Trace.endSection();
            return;
        }

        if (AppLog.DEBUG) {
            // Remote WebView debugging is turned on only in debug builds and only from KitKat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        WebSettings webSettings = webView.getSettings();
        // A NullPointerException from enabling JavaScript is swallowed, and the remaining settings
        // still apply.
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
        }

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);

        // File access is off, and pinch zoom is on with the on-screen zoom controls hidden.
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= Build.VERSION.SDK_INT) {
            webSettings.setSavePassword(false);
        }

        // Both settings follow no-image mode: with it on, network images are blocked and images do
        // not load automatically.
        webSettings.setBlockNetworkImage(BrowsingPrefs.getInstance().isNoImageModeEnabled());
        webSettings.setLoadsImagesAutomatically(!BrowsingPrefs.getInstance().isNoImageModeEnabled());

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        // Clears all Web Storage data for every origin before the new WebView is attached, so each
        // start and relaunch begins without stored site data.
        WebStorage.getInstance().deleteAllData();
        controller.getWebViewHost().attach(webView);

        // The clients are created once and reused across relaunches. The chrome client keeps the
        // views and WebView passed on its first creation.
        if (webViewClient == null) {
            webViewClient = new BrowserWebViewClient(controller);
        }
        webView.setWebViewClient(webViewClient);

        if (videoChromeClient == null) {
            View loadingVideoView = getLayoutInflater().inflate(ResIds.LayoutIds.intl_activity_layout_private_webview_video_loading, null);
            ViewGroup videoLayout = findViewById(ResIds.IdIds.videoLayout);
            View nonVideo = findViewById(ResIds.IdIds.nonVideoLayout);
            videoChromeClient = new CustomWebChromeClient(controller, nonVideo, videoLayout, loadingVideoView, webView);
        }
        webView.setWebChromeClient(videoChromeClient);

        if (webEventListener == null) {
            webEventListener = new BrowserDownloadListener(controller);
        }
        // One listener object handles scroll changes, downloads and context menus for the WebView.
        webView.setOnScrollChangedListener(webEventListener);
        webView.setDownloadListener(webEventListener);
        registerForContextMenu(webView);
        webView.setOnCreateContextMenuListener(webEventListener);

        // resumeTimers applies to all WebViews in the process, which undoes any earlier pause.
        webView.resumeTimers();
        webView.clearSslPreferences();

        controller.initWebView(webView, webViewClient, videoChromeClient);
        // uiHelper is absent when initView has not run yet, so the content views are set only when
        // it exists.
        if (null != uiHelper) {
            View webViewPanel = findViewById(ResIds.IdIds.webViewPlaceholder);
            uiHelper.setContentViews(webView, webViewPanel);
        }

        if (traceSupported) Trace.endSection();
    }

    /**
     * Needs initWebView to have run first. The AdController is created and attached once, while a
     * new ScrollSyncController is built on each call to keep the nested panel, the WebView and the
     * ad list scrolling together.
     */
    private void initAdView() {
        if (AppLog.DEBUG) {
            Log.d(TAG, "initWebViewPhase2");
        }
        boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (traceSupported) {
            Trace.beginSection(TAG + ".initWebViewPhase2");
        }
        if (isFinishing()) {
            if (traceSupported) {
                Trace.endSection();
            }
            return;
        }

        if (adController == null) {
            adController = new AdController();
            adController.attach(controller);
            controller.setAdManager(adController);
        }
        MyNestedScrollView webViewPanel = findViewById(ResIds.IdIds.webViewPlaceholder);
        // The cast relies on the controller holding the ScrollingWebView that initWebView
        // attached.
        ScrollingWebView webView = (ScrollingWebView) controller.getWebView();
        MyRecyclerView adView = findViewById(ResIds.IdIds.adView);
        AdAdapter adadapter = adController.getAdapter();
        ScrollSyncController scrollController = new ScrollSyncController(webViewPanel,
                null, webView, adView, adadapter);
        scrollController.bind(controller);
        uiHelper.setAdPanel(scrollController);
        controller.setScrollSyncController(scrollController);
        if (traceSupported) {
            Trace.endSection();
        }
    }

    /**
     * Inflates the exit-animation stub on the first call. A ViewStub removes itself from the
     * layout when inflated, so later calls find null and skip the inflate. The found views are
     * then handed to the toolbar controller.
     */
    public void initExitAnimationViews() {
        ViewStub stub = findViewById(ResIds.IdIds.exitAnimationBackgroundView);
        if (stub != null) {
            stub.inflate();
        }
        View nonVideoView = findViewById(ResIds.IdIds.nonVideoLayout);
        controller.getToolbarController().setNonVideoView(nonVideoView);
        View exitView = findViewById(ResIds.IdIds.exit_animation_layout);
        controller.getToolbarController().setExitView(exitView);
        View exitBackgroundView = findViewById(ResIds.IdIds.exit_animation_bg_layout);
        controller.getToolbarController().setExitBackgroundView(exitBackgroundView);
        View exitItemSetView = findViewById(ResIds.IdIds.exit_animation_item_set_layout);
        controller.getToolbarController().setExitItemSetView(exitItemSetView);
        ParticleEffectView particleEffectView = findViewById(ResIds.IdIds.particleEffectView);
        controller.getToolbarController().setParticleEffectView(particleEffectView);
        ImageView broomIcon = findViewById(ResIds.IdIds.icon_broom);
        controller.getToolbarController().setBroomIcon(broomIcon);
        ImageView scrapIcon = findViewById(ResIds.IdIds.icon_scrap);
        controller.getToolbarController().setScrapIcon(scrapIcon);
    }

    /**
     * Overrides the resource configuration's locale with the one from DeviceCompat. It then tells
     * the search engine manager the locale's language code, for example "en".
     */
    private void applyLocale() {
        DeviceCompat compat = PrivateBrowsingController.getInstance().getDeviceCompat();
        Locale locale = compat.getLocale();
        Resources res = getResources();
        if (res != null) {
            Configuration configuration = res.getConfiguration();
            if (configuration != null) {
                configuration.locale = locale;
            }
            DisplayMetrics dm = res.getDisplayMetrics();
            if (configuration != null && dm != null) {
                res.updateConfiguration(configuration, dm);
            }
            if (configuration != null) {
                SearchEngineManager.setCustomLanguage(configuration.locale.getLanguage());
            }
        }
    }

    /**
     * The task reads the intent's action and data when it runs, not when it is built. A later
     * setData, such as the about:blank set by handleDefaultLaunch on the same Intent object, is
     * therefore what it loads.
     */
    private Runnable createFirstTask(final Intent secondTask) {
        return new Runnable() {

            @Override
            public void run() {
                boolean traceSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
                if (traceSupported) Trace.beginSection(TAG + ".firstTask");
                // Without a WebView the task returns without loading anything. Callers clear
                // pendingTask after running it, so the task is not retried.
                if (controller.getWebView() == null) {
                    if (AppLog.DEBUG) {
                        AppLog.d(TAG, "mController.getWebView() == null");
                    }
                    return;
                }
                if (secondTask != null) {
                    String action = secondTask.getAction();
                    Uri fromUri = secondTask.getData();

                    if (AppLog.DEBUG) {
                        AppLog.d(TAG, "intent: " + secondTask + " uri=" + fromUri + ", action=" + action);
                    }

                    boolean launchFromShortcut = false;

                    // ACTION_VIEW and the two fake-component actions load the data Uri. For
                    // example, an empty Uri with search text "cats" loads the current engine's
                    // search URL for "cats". An empty Uri without search text loads nothing.
                    if (fromUri != null && (Intent.ACTION_VIEW.equals(action)
                            || "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.facebook".equals(action)
                            || "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.amazon".equals(action))) {
                        launchFromShortcut = true;
                        if (fromUri.toString() != null && fromUri.toString().length() == 0) {
                            if (getLaunchSource().getSearchText() != null && getLaunchSource().getSearchText().length() > 0) {
                                controller.loadUrl(SearchEngineManager.getCurrentEngine().buildSearchUrl(getLaunchSource().getSearchText()));
                            }
                        } else {
                            controller.loadUrl(fromUri.toString());
                        }
                        // The data is cleared so that running the same intent again does not
                        // reload the page.
                        secondTask.setData(null);
                    } else if (launchedUrl != null && !launchedUrl.isEmpty() && ("fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.bookmark".equals(action))) {
                        launchFromShortcut = true;
                        controller.loadUrl(launchedUrl);
                        launchedUrl = null;
                    }

                    // When neither branch loaded a page, about:blank is loaded. Source -2147483621
                    // is the exception: it posts FakeSearchBarClickEvent with the search text and
                    // the data string, which is null when there is no data.
                    if (!launchFromShortcut) {
                        if (getLaunchSource().getLaunchSource() != -2147483621) {
                            controller.loadUrl("about:blank");
                        } else {
                            String from = null;
                            if (secondTask.getData() != null) {
                                from = secondTask.getData().toString();
                            }
                            controller.getEventBus().post(new FakeSearchBarClickEvent(getLaunchSource().getSearchText(), from));
                        }
                    }
                } else {
                    if (AppLog.DEBUG) {
                        AppLog.d(TAG, "extractIntentTaskIfHas, intent: " + secondTask);
                    }
                }

                controller.refreshNavigation();
                if (traceSupported) Trace.endSection();
            }
        };
    }

    @Override
    public void inflateLuckyPage() {
        // Inflates the lucky page stub only the first time. After inflation luckyView is found, so
        // the controller is not replaced.
        View luckyView = findViewById(ResIds.IdIds.luckyView);
        if (null == luckyView) {
            ViewStub stub = findViewById(ResIds.IdIds.luckyPage);
            View inflatedView = stub.inflate();
            controller.setLuckyPage(new LuckyPageController(inflatedView, controller));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        }
        // Request 100 comes from the guide's button. On success it hides the guide, shows the menu
        // hint and makes the VPN manager visible and shown.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (vpnGuideView != null) {
                    vpnGuideView.setVisibility(View.GONE);
                    showMenuPopup();
                }
                if (vpnManager != null) {
                    vpnManager.setVisible(true);
                    vpnManager.show();
                }
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            if (vpnManager != null) {
                vpnManager.show();
            }
        }

        // Request code 1 is only logged here.
        if (requestCode == 1) {
            if (AppLog.DEBUG) {
                AppLog.d(TAG, "REQUEST_CODE_PERMISSIONS, resultCode= " + resultCode);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public IntentHandler getLaunchSource() {
        return launchSource;
    }

    @Override
    public String getPbAdPosId() {
        // Returns null when launchSource has not been set yet.
        if (launchSource == null) return null;
        return launchSource.getPbAdPosId();
    }

    /**
     * Always builds pendingTask from the current intent. The default source -2147483637 also goes
     * through the default browser dialog and guide flow.
     */
    private void handleSourceOnCreate(IntentHandler source) {
        int launch = source.getLaunchSource();
        if (AppLog.DEBUG) {
            AppLog.d(TAG, "onHandleSourceOnCreate:" + Integer.toHexString(launch));
        }
        pendingTask = createFirstTask(getIntent());
        if (launch == -2147483637) {
            handleDefaultLaunch(getIntent());
        }
    }

    private boolean handleSourceIntent(Intent intent) {
        int launch = IntentHandler.getLaunchSource(intent);
        boolean handled = true;

        // pendingTask is replaced only when the intent carries data or a launch URL. Otherwise a
        // task that has not yet run stays in place.
        if (getIntent() != null && (getIntent().getData() != null || (launchedUrl != null && !launchedUrl.isEmpty()))) {
            pendingTask = createFirstTask(getIntent());
        }

        if (launch != -2147483637) {
            switch (launch) {
                case -2147483631:
                case -2147483630:
                    // -2147483631 reports a positive password result, and -2147483630 a negative
                    // one. Both return true so onNewIntent stops.
                    boolean result = (launch == -2147483631);
                    PasswordFlowManager.from(this).onPasswordResult(intent, result);
                    break;
                default:
                    handled = false;
                    break;
            }
        } else {
            // The default source runs the browser dialog flow but returns false, so onNewIntent
            // goes on to process the intent.
            handleDefaultLaunch(intent);
            handled = false;
        }

        return handled;
    }

    private void processIntent(Intent intent) {
        IntentHandler.getLaunchSource(intent);
    }

    public PasswordFlowManager getLaunchHelper() {
        return launchHelper;
    }

    @Override
    public int[] getRootViewIds() {
        return new int[]{ResIds.IdIds.layoutRoot};
    }

    public void onEventMainThread(RedPointEvent event) {
        RedPointUtils.pickAndDisplay(event, sessionState);
    }

    private void handleDefaultLaunch(Intent intent) {
        // The caller's fromType chooses the check and the dialog. The extra defaults to 0 when it
        // is missing.
        fromType = intent.getIntExtra("extra_from", 0);

        boolean isDefaultBrowser = BrowserUtils.isDefaultBrowser(getActivityContext());

        // fromType 4 and 5 check only the HTTPS default browser.
        if (fromType == 4 || fromType == 5) {
            isDefaultBrowser = BrowserUtils.isHttpsDefaultBrowser(getActivityContext());
        }

        if (isDefaultBrowser) {
            // The shared Intent object is rewritten, so the pending task built from it loads
            // about:blank.
            intent.setData(Uri.parse("about:blank"));
            BrowsingPrefs.getInstance().setOneMoreStep(0);

            // For fromType 1 to 5, the dialog has no callback and the activity stays open.
            if (fromType == 1
                    || fromType == 2
                    || fromType == 3
                    || fromType == 5
                    || fromType == 4) {
                BrowsingDialogManager.getInstance().showBrowserDialog(getActivityContext(), null, false);
            } else {
                // For any other fromType, a dialog is shown whose positive button restarts private
                // browsing with code -2147483647, and the activity finishes. For fromType 0, the
                // controller's context is used instead of this activity.
                final Context ctx;
                if (fromType == 0) {
                    ctx = PrivateBrowsingController.getInstance().getContext();
                } else {
                    ctx = getActivityContext();
                }

                BrowsingDialogManager.getInstance().showBrowserDialog(ctx, new DialogCallback() {
                    @Override
                    public void onPositive() {
                        DeviceUtils.startActivitySafely(ctx, PrivateBrowsingIntents.createPrivateBrowsingIntent(ctx, -2147483647));
                    }
                }, true);

                finish();
            }

            EventTracker.reportEvent(fromType);
        } else {
            // When this app is not the default browser, the guide appears only while oneMoreStep
            // is below 2. A fromType of 0 then finishes. In both cases the data becomes
            // about:blank.
            if (BrowsingPrefs.getInstance().getOneMoreStep() < 2) {
                BrowserUtils.guideToDefaultBrowser(getActivityContext(), fromType);
                if (fromType == 0) {
                    finish();
                }
            }
            intent.setData(Uri.parse("about:blank"));
        }
    }

    /**
     * Launches LaunchFileChooserActivity with the WebView's chooser intent and title. The result
     * comes back later through fileChooserReceiver. The method returns what startActivitySafely
     * returned, or false on ActivityNotFoundException, and the callback is stored only when no
     * exception occurred.
     */
    public boolean startFileChooserApi21(ValueCallback<Uri[]> filePathCallback, Intent intent, CharSequence title) {
        boolean result = true;
        try {
            Intent internalIntent = new Intent(this, LaunchFileChooserActivity.class);
            internalIntent.putExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_INTENT", intent);
            internalIntent.putExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_TITLE", title);
            result = DeviceUtils.startActivitySafely(this, internalIntent);
            uploadCallbackApi21 = filePathCallback;
        } catch (ActivityNotFoundException e) {
            if (AppLog.DEBUG) {
                AppLog.e(TAG, "Start file chooser exception= ", e);
            }
            result = false;
        }

        return result;
    }

    public void startFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        try {
            Intent intent = new Intent(this, LaunchFileChooserActivity.class);
            intent.putExtra("fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_MIME_TYPE", acceptType.split(";")[0]);
            DeviceUtils.startActivitySafely(this, intent);
            uploadCallback = uploadMsg;
        } catch (ActivityNotFoundException e) {
            if (AppLog.DEBUG) {
                AppLog.e(TAG, "Start file chooser exception= ", e);
            }
        }
    }

    @Override
    public RedPointRegistry getRegistry() {
        return sessionState;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return handleKeyUp(keyCode, event);
    }

    private void registerCallback() {
        DeviceCompat deviceCompat = PrivateBrowsingController.getInstance().getDeviceCompat();
        if (deviceCompat != null) {
            deviceCompat.enterImmersive(this);
        }
    }

    private void unregisterCallback() {
        DeviceCompat deviceCompat = PrivateBrowsingController.getInstance().getDeviceCompat();
        if (deviceCompat != null) {
            deviceCompat.exitImmersive(this);
        }
    }

    /**
     * Shows the guide only when the VPN manager is translucent, which prepareVpn sets, and never
     * on KitKat. The texts are filled in, the controls are wired to onClick, and the layout is
     * made visible.
     */
    private void showVpnGuide() {
        if (vpnManager != null && vpnManager.isTranslucent() && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            vpnGuideView = findViewById(ResIds.IdIds.pb_vpn_enable_layout);
            PopupHelper.applyGradientBackground(this, vpnGuideView);

            String sectionText = getString(ResIds.StringIds.pb_vpn_guide_title);
            // When the manager is ready, the description includes its status. Otherwise a generic
            // description is used.
            String textState = vpnManager.isReady() ? getString(ResIds.StringIds.pb_vpn_guide_desc_opendns, vpnManager.getStatus()) : getString(ResIds.StringIds.pb_vpn_guide_desc);
            String desc = getString(ResIds.StringIds.pb_vpn_guide_btn);
            // splitValue returns three strings, used in order for the title, the description and
            // the button text.
            String[] sectionDesc = vpnManager.splitValue(sectionText, textState, desc);
            ((TextView) vpnGuideView.findViewById(ResIds.IdIds.pb_vpn_text)).setText(sectionDesc[0]);
            ((TextView) vpnGuideView.findViewById(ResIds.IdIds.pb_vpn_desc)).setText(sectionDesc[1]);
            ((TextView) vpnGuideView.findViewById(ResIds.IdIds.pb_vpn_button)).setText(sectionDesc[2]);

            vpnGuideView.findViewById(ResIds.IdIds.pb_vpn_button).setOnClickListener(this);
            vpnGuideView.findViewById(ResIds.IdIds.pb_vpn_title_arrow).setOnClickListener(this);
            vpnGuideView.findViewById(ResIds.IdIds.pb_vpn_title_txt).setOnClickListener(this);
            vpnGuideView.findViewById(ResIds.IdIds.pb_vpn_skip).setOnClickListener(this);
            vpnGuideView.setVisibility(View.VISIBLE);
            vpnManager.dismiss();
        }
    }

    /**
     * Creates the guide popup once, toggles it under the menu button, and dismisses it after 3000
     * ms if it is still showing.
     */
    private void showMenuPopup() {
        if (menuPopup == null) {
            menuPopup = PopupHelper.createGuidePopup(this);
        }

        View anchor = findViewById(ResIds.IdIds.menu_button);
        PopupHelper.togglePopup(this, menuPopup, anchor);
        popupHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
        }, 3000L);
    }

    private void prepareVpn() {
        // Runs from onResume. It asks for VPN permission only while the manager is dismissed,
        // loading and not visible, and never on KitKat. If prepare throws a NullPointerException,
        // the method returns before setTranslucent.
        if (vpnManager != null && vpnManager.isDismissed() && vpnManager.isLoading() && !vpnManager.isVisible()) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                Intent intent = null;
                try {
                    intent = VpnService.prepare(this);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }

                // A null prepare intent means consent already exists and is fed in as RESULT_OK.
                // Otherwise code 101 is requested, and a failed request reports 0.
                if (intent != null) {
                    if (!vpnManager.requestPermission(this, 101)) {
                        onActivityResult(101, 0, null);
                    }
                } else {
                    onActivityResult(101, RESULT_OK, null);
                }
                // This is the flag showVpnGuide requires, and onDestroy clears it again.
                vpnManager.setTranslucent(true);
            }
        }
    }

    /**
     * Decides whether to skip the splash. It is skipped when the interstitial is disabled, when
     * less than the configured number of minutes has passed since it was last shown, or when
     * today's count already reaches a nonzero daily frequency.
     */
    public static boolean shouldSkipSplash() {
        if (!PrivateBrowsingConfig.isSafeBrowsingInterstitialMainShown()) {
            return true;
        }

        int mainTime = PrivateBrowsingConfig.getSafeBrowsingInterstitialMainTime();
        long lastShowTime = BrowsingPrefs.getInstance().getInterstitialMainLastShowTime();
        // mainTime is in minutes. A value of 30 means 1800000 ms must pass since the last show.
        if (System.currentTimeMillis() - lastShowTime < mainTime * 60 * 1000L) {
            return true;
        }

        int mainFreq = PrivateBrowsingConfig.getSafeBrowsingInterstitialMainFreq();
        // A frequency of 0 means no daily cap, so once the interval has passed the splash shows.
        if (mainFreq == 0) {
            return false;
        }

        // With a frequency of 3 and a count of 3 shown today, the splash is skipped. If the last
        // show was on an earlier day, the count is ignored.
        if (DateUtils.isToday(lastShowTime) && BrowsingPrefs.getInstance().getInterstitialMainShowCount() >= mainFreq) {
            return true;
        }

        return false;
    }

    @Override
    public int getDefaultMode() {
        // Always reports mode 0.
        return 0;
    }
}
