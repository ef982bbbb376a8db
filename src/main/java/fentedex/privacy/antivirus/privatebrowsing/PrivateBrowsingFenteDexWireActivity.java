/*
 * Runs the private browsing screen, a portrait activity that wraps a BrowserController and
 * forwards lifecycle, configuration and back-key events to it, both by direct calls and as events
 * on the controller's event bus. onCreate checks the launching intent, inflates the layout and
 * wires an IntentHandler and an ActivityHandlerDelegate. The WebView setup waits for the first
 * pre-draw, after which initDone sets initCompleted and runs pendingRunnable, which loads the
 * launch URL or search. A three-value lifecycleState (active, inactive, destroyed) plus the
 * destroyed flag decides when handleLaunch and handleLeave may run, so each close is followed by
 * at most one reopen. Back presses that the browser does not consume may show an add-shortcut
 * popup, rate-limited by remote config values and counters kept in BrowsingPrefs.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Trace;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingQueueProvider;
import com.ralrilin.security.privatebrowsing.ResIds;
import com.ralrilin.security.ads.api.DeviceCompat;
import com.ralrilin.security.ads.api.SwitchState;
import com.ralrilin.security.util.IntentChecks;
import com.ralrilin.security.util.ScreenMetrics;
import com.valvatec.common.receiver.TwoPhaseReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import fentedex.privacy.antivirus.common.BaseActivity;
import fentedex.privacy.antivirus.common.util.DeviceUtils;
import fentedex.privacy.antivirus.privatebrowsing.ad.AdController;
import fentedex.privacy.antivirus.privatebrowsing.ad.LuckyPageController;
import fentedex.privacy.antivirus.privatebrowsing.ad.ui.ScrollingWebView;
import fentedex.privacy.antivirus.privatebrowsing.dialog.BrowsingDialogManager;
import fentedex.privacy.antivirus.privatebrowsing.dialog.DialogCallback;
import fentedex.privacy.antivirus.privatebrowsing.event.BackPressedEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ConfigHolder;
import fentedex.privacy.antivirus.privatebrowsing.event.DestroyEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.FakeSearchBarClickEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.PauseEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.RedPointEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ResumeEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ShortcutAddedEvent;
import fentedex.privacy.antivirus.privatebrowsing.password.PasswordFlowManager;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.HomeRedPoint;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointRegistry;
import fentedex.privacy.antivirus.privatebrowsing.redpoint.RedPointUtils;
import fentedex.privacy.antivirus.privatebrowsing.search.SearchEngineManager;
import fentedex.privacy.antivirus.privatebrowsing.ui.control.ActivityHandlerDelegate;
import fentedex.privacy.antivirus.stage.StageController;
import fentedex.privacy.antivirus.util.ToastHelper;

/**
 * Besides the activity callbacks, the class answers host queries such as isClosing,
 * getIntentHandler, getAdPosId and getRootViewIds, and receives session requests such as
 * onLeaveSession and onBackgroundRequest.
 */
public class PrivateBrowsingFenteDexWireActivity extends BaseActivity implements StageController.Listener, PrivateBrowsingCallback, RedPointRegistry.RedPointHost {
    private final static String TAG = "PrivateBrowsingFenteDexWireActivity";

    /**
     * Created in onCreate and never reassigned, so onStart, onStop and onDestroy use it without a
     * null check.
     */
    private BrowserController browser;

    /**
     * Set only by initDone. Until then onPause, onStop and onBackPressed skip the browser calls,
     * and onResume does not run pendingRunnable.
     */
    private boolean initCompleted = false;
    /**
     * Stays -1 until handleExtraFrom reads the extra_from value, which defaults to 0. onPause and
     * onStop dismiss the browser dialog for every value except 0, including the initial -1.
     */
    private int extraFrom = -1;
    private RedPointRegistry redPointRegistry = new HomeRedPoint();
    private Handler mainHandler = null;
    private IntentHandler intentHandler;
    private AdController adController;
    private PopupWindow shortcutPopup;
    /**
     * Holds the URL read from the launch intent. It starts empty and is set to null once the
     * bookmark action loads it, so every reader checks for both null and empty.
     */
    private String pendingUrl = "";
    /**
     * Read once at the end of onCreate. The switch is both the on/off gate (it must be above 0)
     * and the most times the shortcut popup may ever show. The count is the launch loop count
     * needed before it shows, and the interval is the number of hours between shows.
     */
    private int newsClientShortcutSwitch, newsClientShortcutCount, newsClientShortcutInterval;
    private PasswordFlowManager passwordFlowManager;
    /**
     * ACTIVE while a session is open. INACTIVE means a leave is pending, so handleLeave may run.
     * DESTROYED means handleLeave has run, so handleLaunch may reopen the session.
     */
    private int lifecycleState = LIFECYCLE_STATE_ACTIVE;
    private static final int LIFECYCLE_STATE_ACTIVE = 0;
    private static final int LIFECYCLE_STATE_INACTIVE = 1;
    private static final int LIFECYCLE_STATE_DESTROYED = 2;
    /**
     * Set in onDestroy and never cleared. From then on handleLaunch and handleLeave do nothing and
     * isClosing returns true.
     */
    private boolean destroyed = false;
    /**
     * Set when a back press has just shown the shortcut popup. The same back press then clears it
     * and returns without finishing the activity.
     */
    private boolean shortcutPromoteShowing = false;
    /**
     * Cleared in onStop. onNewIntent adopts a new intent only while this is true and the state is
     * INACTIVE.
     */
    private boolean launchPending = false;
    private boolean popupShowing = false;

    /**
     * Created in onCreate from the IntentHandler and handed to the browser. It receives
     * onNewIntent, onResume and user-leave callbacks and is passed to handleBackPress.
     */
    private ActivityHandlerDelegate handlerDelegate;

    /**
     * Completes the WebView's pending file chooser request from a local broadcast that carries the
     * result code and the result intent as extras. Before Lollipop a single-Uri callback is
     * answered, on later versions a Uri-array callback. The finally block answers any callback
     * that is still set with null, so every early return still completes the request.
     */
    private final BroadcastReceiver fileChooserReceiver = new TwoPhaseReceiver() {
        @Override
        public void onPrimaryReceive(Context context, Intent intent) {

            if (AppLog.enabled) AppLog.debug(TAG, "onReceive: " + intent.getAction());
            if (intent.getAction().equals("fentedex.privacy.antivirus.privatebrowsing.ACTION_FILE_CHOOSER_RESULT")) {
                try {
                    // The pre-Lollipop path answers only through uploadMessage and accepts only
                    // RESULT_OK results.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (uploadMessage == null) {
                            if (AppLog.enabled) AppLog.debug(TAG, "mUploadMsg is null");
                            return;
                        }

                        // Integer.MIN_VALUE is the default, so it marks a broadcast that has no
                        // result code extra.
                        final int resultCode = intent.getIntExtra(
                                "fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_RESULT_CODE", Integer.MIN_VALUE);
                        if (resultCode == Integer.MIN_VALUE) {
                            if (AppLog.enabled) AppLog.debug(TAG, "resultCode is null");
                            return;
                        } else if (resultCode != RESULT_OK) {
                            if (AppLog.enabled)
                                AppLog.debug(TAG, "resultCode= " + resultCode + ", skip it");
                            return;
                        }
                        Intent fileResultIntent = intent.getParcelableExtra(
                                "fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_DATA");
                        if (fileResultIntent == null) {
                            if (AppLog.enabled) AppLog.debug(TAG, "data is null");
                            return;
                        }
                        Uri result = fileResultIntent.getData();
                        if (result == null) {
                            if (AppLog.enabled) AppLog.debug(TAG, "result is null");
                            return;
                        }

                        // Persist read access to the chosen file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            try {
                                // Keeps only the read grant from the result intent's flags. For
                                // example, flags that grant both read and write produce a mask
                                // with read only.
                                int takeFlags = fileResultIntent.getFlags()
                                        & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                                getContentResolver().takePersistableUriPermission(result,
                                        takeFlags);
                            } catch (SecurityException e) {
                                if (AppLog.enabled)
                                    AppLog.error(TAG, "Take persistable uri permission fail, " +
                                            "exception= ", e);
                                // Returning here leaves uploadMessage set, so the finally block
                                // answers it with null.
                                return;
                            }
                        }
                        if (AppLog.enabled)
                            AppLog.debug(TAG, "Upload file: " + result.getPath());
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    } else {
                        // From Lollipop on, the result code is not compared with RESULT_OK here.
                        // FileChooserParams.parseResult turns the code and intent into the Uri
                        // array, which may be null.
                        if (uploadMessageApi21 == null) {
                            if (AppLog.enabled) AppLog.debug(TAG, "mUploadMsg_API21 is null");
                            return;
                        }
                        int resultCode = intent.getIntExtra(
                                "fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_RESULT_CODE", Integer.MIN_VALUE);
                        if (resultCode == Integer.MIN_VALUE) {
                            if (AppLog.enabled) AppLog.debug(TAG, "resultCode is null");
                            return;
                        }
                        Intent fileResultIntent = intent.getParcelableExtra(
                                "fentedex.privacy.antivirus.privatebrowsing.EXTRA_FILE_CHOOSER_DATA");
                        if (fileResultIntent == null) {
                            if (AppLog.enabled) AppLog.debug(TAG, "data is null");
                            return;
                        }

                        int takeFlags = fileResultIntent.getFlags()
                                & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                        Uri[] results = WebChromeClient.FileChooserParams.parseResult(
                                resultCode, fileResultIntent);
                        // The null check in the loop condition lets a null result pass straight to
                        // the callback. A failure to persist the grant for one Uri is logged and
                        // the other Uris are still processed, unlike the pre-Lollipop path, which
                        // gives up.
                        for (int i = 0; results != null && i < results.length; i++) {
                            if (AppLog.enabled) {
                                AppLog.debug(TAG, "Upload file: " + results[i].getPath());
                            }
                            try {
                                getContentResolver().takePersistableUriPermission(results[i], takeFlags);
                            } catch (SecurityException e) {
                                if (AppLog.enabled)
                                    AppLog.error(TAG, "Take persistable uri permission fail, exception= ", e);
                            }
                        }
                        uploadMessageApi21.onReceiveValue(results);
                        uploadMessageApi21 = null;
                    }
                } finally {
                    // On a successful path both callbacks were set to null above, so this only
                    // fires after an early return or an exception. Any exception thrown by the
                    // null delivery is swallowed.
                    if (uploadMessage != null) {
                        try {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        } catch (Exception e) {
                        }
                    }
                    if (uploadMessageApi21 != null) {
                        try {
                            uploadMessageApi21.onReceiveValue(null);
                            uploadMessageApi21 = null;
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
     * Makes sure onStart calls scheduleInit at most once, even if the activity is started again
     * before init finishes.
     */
    private boolean initRequested = false;
    private boolean paused = true;
    /**
     * Set by closeBrowser so that onDestroy passes false to handleLeave for an explicit close.
     */
    private boolean finishRequested = false;
    /**
     * Pending file chooser callbacks, one per API generation. fileChooserReceiver consumes each
     * one once and then sets it to null.
     */
    private ValueCallback<Uri> uploadMessage = null;
    private ValueCallback<Uri[]> uploadMessageApi21 = null;
    /**
     * Unregistered one by one in onDestroy through the context's unregisterReceiver, not through
     * LocalBroadcastManager.
     */
    ArrayList<BroadcastReceiver> registeredReceivers = new ArrayList<>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppLog.enabled) android.util.Log.d(TAG, "onCreate ID=" + this.hashCode());
        // Writes the launch extras into a Parcel to test them. Any Exception or OutOfMemoryError
        // while reading or writing the bundle marks the intent as unusable.
        boolean sane = true;
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle saving = intent.getExtras();
                if (saving != null) {
                    Parcel p = Parcel.obtain();
                    if (p != null) {
                        try {
                            saving.writeToParcel(p, 0);
                            if (p.dataSize() > 5_000_000_000L) {
                                // 5G
                                sane = false;
                            }
                        } finally {
                            // The Parcel is recycled even when writing fails, because the recycle
                            // is in finally.
                            p.recycle();
                        }
                    }
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            sane = false;
        }
        if (!sane) {
            // The bad intent is replaced with a bare ACTION_VIEW intent that has no data before
            // super.onCreate, so every later getIntent call, including the IntentHandler, sees the
            // replacement.
            setIntent(new Intent(Intent.ACTION_VIEW));
        }
        super.onCreate(savedInstanceState);
        // Immersive mode is entered through the controller's DeviceCompat before the content view
        // exists. exitImmersiveMode undoes it in onDestroy.
        this.enterImmersiveMode();
        setUnlocked();
        if (AppLog.enabled) AppLog.info(TAG, "comp name=" + getIntent().getComponent());
        IntentChecks.hasSecurityCheckExtra(getIntent());

        // Opens the outer trace section, which is closed near the end of onCreate. The nested
        // content section opened below must close first, because trace sections end in reverse
        // order on the same thread.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.beginSection(TAG + ".onCreate");
        }
        // The handler wraps the possibly replaced intent. handleSourceOnCreate and the delegate
        // both read their launch source from this same object.
        IntentHandler h = new IntentHandler(this);
        h.setIntent(getIntent());
        intentHandler = h;
        captureLaunchSource(getIntent());

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Applied before setContentView so that the views inflated next already use the overridden
        // locale.
        applyLocale();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.beginSection(TAG + ".onCreate.content");
        }
        setContentView(ResIds.LayoutIds.intl_lbwire_activity);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.endSection();
        }

        // Handler() binds to the looper of the calling thread, which here is the main thread. All
        // deferred init and pendingRunnable work is posted through it.
        mainHandler = new Handler();
        browser = new BrowserController(this, this);
        isLaunchBlocked();
        if (browser != null) {
            // Every launch, through onCreate or onNewIntent, increases the promote loop count.
            // onBackPressed compares it with newsClientShortcutCount and resets it to 0 after the
            // popup shows.
            int loopCount = BrowsingPrefs.getInstance().getWireShortcutPromoteLoopCount();
            BrowsingPrefs.getInstance().setWireShortcutPromoteLoopCount(loopCount + 1);
            // A launch that asks for shortcut creation from a detail page, while no shortcut has
            // been recorded yet, marks the shortcut as added and posts ShortcutAddedEvent.
            if (IntentHandler.getCreateShortcutFromDetailPage(getIntent()) == 1 && BrowsingPrefs.getInstance().getWireShortcutAddedCount() == 0) {

                browser.onShortcutAdded();
                postDefaultEvent();
            }
        }
        // An added count of exactly 1 also posts ShortcutAddedEvent on this launch.
        if (BrowsingPrefs.getInstance().getWireShortcutAddedCount() == 1) {

            postDefaultEvent();
        }
        // Registers this activity on the browser's event bus, so onEventMainThread(RedPointEvent)
        // receives red point events. onDestroy unregisters it.
        browser.getEventBus().register(this);
        // Builds pendingRunnable from the intent before the delegate exists. initDone or onResume
        // runs it once initialization completes.
        handleSourceOnCreate(h);
        handlerDelegate = ActivityHandlerDelegate.create(h, this);
        browser.setActivityCallbacks(handlerDelegate);
        passwordFlowManager = new PasswordFlowManager();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.endSection();
        }
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // reach fileChooserReceiver. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(fileChooserReceiver,
                          new IntentFilter("fentedex.privacy.antivirus.privatebrowsing.ACTION_FILE_CHOOSER_RESULT"));
        if (AppLog.enabled) {
            AppLog.debug(TAG, "start volley");
        }
        PrivateBrowsingQueueProvider.getQueue().start();
        // A launch whose component class is the PrivateBrowsingActivityFake name turns the
        // controller's switch state off if it is enabled.
        if (getIntent().getComponent() != null && "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake".equals(getIntent().getComponent().getClassName())) {
            SwitchState state = PrivateBrowsingController.getInstance().getSwitchState();
            if (state != null && state.isEnabled()) {
                state.setEnabled(false);
            }
        }
        try {
            // If reading the launch URL throws, pendingUrl keeps its previous value, which is the
            // empty string on first creation.
            pendingUrl = IntentHandler.getLaunchUrl(getIntent());
        } catch (Exception e) {
            if (AppLog.enabled) AppLog.debug(TAG, "getLaunchedUrl fail: " + e.getMessage());
        }
        newsClientShortcutSwitch = PrivateBrowsingConfig.getNewsClientShortcutSwitch();
        newsClientShortcutCount = PrivateBrowsingConfig.getNewsClientShortcutCount();
        newsClientShortcutInterval = PrivateBrowsingConfig.getNewsClientShortcutInterval();
    }

    /**
     * Adds FLAG_DISMISS_KEYGUARD to the existing window attributes and writes them back, so the
     * other flags are kept.
     */
    private void setUnlocked() {
        Log.d(TAG, "setUnlocked");
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        window.setAttributes(p);
    }

    /**
     * The launch loop count increases for every new intent, whatever the lifecycle state. The
     * intent itself is adopted only when the state is INACTIVE and launchPending is true. In every
     * other case getIntent keeps returning the previous intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        int loopCount = BrowsingPrefs.getInstance().getWireShortcutPromoteLoopCount();
        BrowsingPrefs.getInstance().setWireShortcutPromoteLoopCount(loopCount + 1);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.beginSection(TAG + ".onNewIntent");
        }
        if (AppLog.enabled) android.util.Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // getIntent still returns the previous intent here, because setIntent has not been called
        // yet.
        IntentChecks.hasSecurityCheckExtra(getIntent());

        if (lifecycleState == LIFECYCLE_STATE_INACTIVE) {
            if (AppLog.enabled) {
                AppLog.debug(TAG, "inactive, skip onNewIntent");
            }
            // An inactive session always moves the task to the back, even when the new intent is
            // adopted below.
            this.moveTaskToBack(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                android.os.Trace.endSection();
            }
            if (!launchPending) {
                isLaunchBlocked();
            } else {
                // The activity and the IntentHandler must both see the new intent, because the
                // first task and the launch source reads go through both.
                this.setIntent(intent);
                intentHandler.setIntent(intent);
                try {
                    pendingUrl = IntentHandler.getLaunchUrl(getIntent());
                } catch (Exception e) {
                    if (AppLog.enabled) AppLog.debug(TAG, "getLaunchedUrl fail: " + e.getMessage());
                }
                // The password result sources are handled completely by handleSourceIntent.
                // Returning here skips the delegate and the shortcut checks.
                if (handleSourceIntent(intent)) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        android.os.Trace.endSection();
                    }
                    return;
                }
                captureLaunchSource(intent);
                handlerDelegate.onNewIntent(intentHandler, this);
                isLaunchBlocked();
                if (browser != null) {
                    // Repeats the shortcut checks from onCreate, so an adopted intent can record a
                    // shortcut in the same way.
                    if (IntentHandler.getCreateShortcutFromDetailPage(getIntent()) == 1 && BrowsingPrefs.getInstance().getWireShortcutAddedCount() == 0) {

                        browser.onShortcutAdded();
                        postDefaultEvent();
                    }
                }
                if (BrowsingPrefs.getInstance().getWireShortcutAddedCount() == 1) {

                    postDefaultEvent();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    android.os.Trace.endSection();
                }
            }
        }
    }

    @Override

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (browser != null) {
            // The current panel, the ConfigHolder event and relayout all receive the new
            // configuration before the browser dialog is rebuilt for it.
            if (browser.getCurrentPanel() != null) {
                browser.getCurrentPanel().onConfigurationChanged();
            }
        }
        if (browser != null) {

            browser.getEventBus().post(new ConfigHolder(newConfig));
            browser.relayout();
        }
        // Runs even when browser is null, so a shown dialog is restored after every configuration
        // change.
        BrowsingDialogManager.getInstance().restoreDialog(this);
    }

    @Override
    protected void onStart() {
        if (AppLog.enabled) android.util.Log.d(TAG, "onStart");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.beginSection(TAG + ".onStart");
        }
        super.onStart();
        // handleLaunch reopens the session only after a full leave. On the first start the state
        // is still ACTIVE, so it returns at once.
        handleLaunch();
        if (!initCompleted) {
            if (!initRequested) {
                scheduleInit();
                initRequested = true;
            }
        }
        // The secret bookmarks are requeried on each start and closed in onStop, so the two calls
        // pair up across the visible lifetime.
        browser.getSecretBookmarks().requery();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.endSection();
        }
    }

    @Override
    protected void onResume() {
        if (AppLog.enabled) android.util.Log.d(TAG, "onResume");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.beginSection(TAG + ".onResume");
        }
        super.onResume();
        if (AppLog.enabled) {
            Intent i = getIntent();
            AppLog.debug(TAG, "onResume intent action= " + i.getAction() + " data= " + i.getData() + " extras: " + i.getExtras());
        }
        // paused and lastResumeTime are written here and in onPause.
        paused = false;
        lastResumeTime = System.currentTimeMillis();
        // Before init finishes, initDone posts the same pendingRunnable step, so the first task
        // runs exactly once, from whichever post comes first.
        if (initCompleted) {
            browser.onResume();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getIntent() == null) {
                        return;
                    }
                    // pendingRunnable is set to null after it runs, so a later resume does not
                    // load the launch URL again.
                    if (pendingRunnable != null) {
                        pendingRunnable.run();
                        pendingRunnable = null;
                    }
                }
            });
        }
        // The delegate and the ResumeEvent listeners are notified on every resume, even before
        // initialization completes.
        handlerDelegate.onResume(this);
        browser.getEventBus().post(new ResumeEvent());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.endSection();
        }
    }

    @Override
    protected void onPause() {
        if (AppLog.enabled) android.util.Log.d(TAG, "onPause");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            Trace.beginSection(TAG + ".onPause");
        // The browser is paused before super.onPause, which mirrors the resume order, where the
        // browser resumes after super.onResume.
        if (initCompleted) browser.onPause();
        if (extraFrom != 0) {
            BrowsingDialogManager.getInstance().dismissDialog();
        }
        super.onPause();
        paused = true;
        if (browser != null) {

            browser.getEventBus().post(new PauseEvent());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }

    @Override
    protected void onStop() {
        if (AppLog.enabled) android.util.Log.d(TAG, "onStop");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.beginSection(TAG + ".onStop");
        }
        if (initCompleted) browser.onStop();
        if (extraFrom != 0) {
            BrowsingDialogManager.getInstance().dismissDialog();
        }
        browser.getSecretBookmarks().close();
        super.onStop();
        // handleLeave acts only if something earlier set the state to INACTIVE, such as finish,
        // onBackgroundRequest or onLeaveSession. A plain stop of an ACTIVE session leaves it
        // alone.
        handleLeave(true);
        launchPending = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.endSection();
        }
    }

    @Override
    public void onBackPressed() {
        if (AppLog.enabled) android.util.Log.d(TAG, "onBackPressed");
        if (initCompleted) {

            // The browser consumes the back press first, for example to close a panel. Only an
            // unconsumed press can show the popup or finish the activity.
            boolean handleSuc = browser.handleBackPress(handlerDelegate);
            if (!handleSuc) {
                // All gates must pass before the popup shows: no shortcut has been added, the
                // switch is above 0, fewer than switch shows so far, at least interval hours since
                // the last show, and at least count launches since the last show.
                if (!shortcutPromoteShowing && BrowsingPrefs.getInstance().getWireShortcutAddedCount() == 0 && newsClientShortcutSwitch > 0) {
                    int maxPromoteTime = newsClientShortcutSwitch;
                    int hasShownTimes = BrowsingPrefs.getInstance().getWireShortcutPromoteTotal();
                    if (hasShownTimes < maxPromoteTime) {
                        // Seconds since the epoch shifted by the zone's raw offset, without
                        // daylight saving. For example, a zone at UTC+8 adds 28,800,000 ms, which
                        // is 28,800 s. lastTime is stored in the same shifted seconds, so the
                        // difference is unaffected.
                        long timeNow = (System.currentTimeMillis() + Calendar.getInstance().getTimeZone().getRawOffset()) / 1000;
                        int interval = newsClientShortcutInterval;
                        long lastTime = BrowsingPrefs.getInstance().getWireShortcutPromoteLastShow();
                        // With an interval of 24, for example, the popup needs 86,400 seconds
                        // since the last show.
                        if ((timeNow - lastTime) >= interval * 3600) {
                            if (BrowsingPrefs.getInstance().getWireShortcutPromoteLoopCount() >= newsClientShortcutCount) {
                                shortcutPopup = createPopup(ResIds.LayoutIds.add_shortcut_popup, ResIds.StyleIds.menushow);
                                // Consumes ACTION_OUTSIDE and any ACTION_DOWN outside the popup's
                                // bounds. Although the popup is outside-touchable, taps around it
                                // therefore do not dismiss it; only its buttons or the back and
                                // menu keys do.
                                shortcutPopup.setTouchInterceptor(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        final int x = (int) event.getX();
                                        final int y = (int) event.getY();
                                        if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0) || (x >= v.getWidth()) || (y < 0) || (y >= v.getHeight()))) {
                                            return true;
                                        }
                                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                shortcutPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                    @Override
                                    public void onDismiss() {
                                        // Restores the window's full opacity whatever caused the
                                        // dismiss.
                                        PrivateBrowsingFenteDexWireActivity.this.setWindowAlpha(1f);
                                        if (popupShowing) {
                                            popupShowing = false;
                                        }
                                    }
                                });
                                final View contentView = shortcutPopup.getContentView();
                                contentView.findViewById(ResIds.IdIds.add_shortcut).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        // Records the shortcut through the browser, dismisses the
                                        // popup and posts ShortcutAddedEvent.
                                        browser.onShortcutAdded();
                                        popupShowing = false;
                                        shortcutPopup.dismiss();
                                        postDefaultEvent();
                                    }
                                });
                                contentView.findViewById(ResIds.IdIds.close_shortcut_promote).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupShowing = false;
                                        shortcutPopup.dismiss();
                                    }
                                });
                                // The popup is 93.3 percent of the screen width. For example, 1080
                                // px gives (int) 1007.64, which is 1007 px.
                                shortcutPopup.setWidth((int) ((double) ScreenMetrics.getScreenWidth() * 0.933));
                                shortcutPopup.showAtLocation((View) findViewById(ResIds.IdIds.nonVideoLayout), Gravity.CENTER, 0, 0);
                                popupShowing = true;
                                // Dims the whole activity window behind the popup. The dismiss
                                // listener sets the alpha back to 1.
                                setWindowAlpha(0.7f);
                                shortcutPromoteShowing = true;
                                // Saves the show time, increases the total and resets the loop
                                // count, so the next show again needs count launches and interval
                                // hours.
                                BrowsingPrefs.getInstance().setWireShortcutPromoteLastShow(timeNow);
                                BrowsingPrefs.getInstance().setWireShortcutPromoteTotal(hasShownTimes + 1);
                                BrowsingPrefs.getInstance().setWireShortcutPromoteLoopCount(0);
                            }
                        }
                    }
                    if (shortcutPromoteShowing) {
                        shortcutPromoteShowing = false;
                        // A back press that shows the popup ends here, so the browser is not
                        // stopped and no BackPressedEvent is posted.
                        return;
                    }
                }
                browser.stopAndFinish();
            }
            if (browser != null) {
                // Posted both when the browser consumed the press and after stopAndFinish.
                browser.getEventBus().post(new BackPressedEvent());
            }
        } else {
            // Before initialization completes, back uses the default activity behaviour.
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {

        if (AppLog.enabled) android.util.Log.d(TAG, "onDestroy ID=" + this.hashCode());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.beginSection(TAG + ".onDestroy");
        }
        // Moving ACTIVE to INACTIVE lets handleLeave run for a destroy that no finish call came
        // before. A DESTROYED state stays as it is, so handleLeave then does nothing.
        if (lifecycleState == LIFECYCLE_STATE_ACTIVE) {
            lifecycleState = LIFECYCLE_STATE_INACTIVE;
        }
        // An explicit closeBrowser passes false. Any other destroy passes true.
        handleLeave(!finishRequested);
        finishRequested = false;
        // Set after handleLeave, because handleLeave does nothing once destroyed is true.
        destroyed = true;
        if (browser != null) {

            browser.getEventBus().post(new DestroyEvent());

        }
        // The ad controller and the page loader exist only after initialization, so they are
        // released only then.
        if (initCompleted) {
            if (this.adController != null) {
                this.adController.onDestroy();
            }
            browser.releasePageLoader();
        }
        WebViewCleaner.detachInputMethodViews(this);
        // Everything registered in onCreate is released before super.onDestroy: the event bus, the
        // local receiver and every receiver in registeredReceivers.
        browser.getEventBus().unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fileChooserReceiver);
        for (BroadcastReceiver broadcastReceiver : registeredReceivers) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
        this.exitImmersiveMode();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.endSection();
        }
    }


    private void handleLaunch() {
        // Counts as a new launch only when the previous session has been closed by handleLeave
        // (state DESTROYED) and the activity is neither destroyed nor finishing. Any other
        // combination returns at once.
        boolean subsequent = (LIFECYCLE_STATE_DESTROYED != this.lifecycleState || this.destroyed || super.isFinishing()) ? true : false;
        if (AppLog.enabled)
            AppLog.debug(TAG, "onPbLaunch:" + this.lifecycleState + ", is invalid:" + subsequent);
        boolean launched = launchPending;
        if (subsequent) {
            return;
        }
        // Resets AppLog, then returns the state to ACTIVE before the browser starts again, so
        // isClosing is false during browser.onStart.
        AppLog.reset();
        this.lifecycleState = LIFECYCLE_STATE_ACTIVE;
        if (browser != null)
            browser.onStart();
        finishLaunch();
    }

    private void handleLeave(boolean closeOrFinish) {
        // Runs only from INACTIVE on a live activity. Setting DESTROYED afterwards makes a second
        // call, for example from onStop and then onDestroy, do nothing.
        boolean erroneous = LIFECYCLE_STATE_INACTIVE != this.lifecycleState || destroyed;
        if (AppLog.enabled)
            AppLog.debug(TAG, "onPbLeave:" + this.lifecycleState + ", is invalid:" + erroneous);
        if (erroneous) {
            return;
        }
        this.lifecycleState = LIFECYCLE_STATE_DESTROYED;
        this.mainHandler.removeCallbacks(null);
        // For every launch source except -2147483637 the dialog manager's tutorial step runs
        // before the browser closes.
        if (intentHandler.getLaunchSource() != -2147483637) {
            BrowsingDialogManager.getInstance().onTutorial();
        }
        // true comes from onStop and onLeaveSession and for destroys without closeBrowser. false
        // comes only from a destroy after closeBrowser.
        browser.onClose(closeOrFinish);
    }

    @Override
    public boolean isClosing() {
        // True whenever the session is not ACTIVE, so a pending leave, a finished session and a
        // destroyed or finishing activity all count as closing.
        return LIFECYCLE_STATE_ACTIVE != this.lifecycleState || destroyed || super.isFinishing();
    }

    @Override
    public void onLeaveSession() {
        // Forces INACTIVE first, so handleLeave passes its guard and closes the session before the
        // task moves to the back.
        this.lifecycleState = LIFECYCLE_STATE_INACTIVE;
        handleLeave(true);
        this.moveTaskToBack(true);

    }

    @Override
    public void onBackgroundRequest() {
        // Acts only from ACTIVE and does not close the session itself. The state it leaves,
        // INACTIVE, lets the next onStop run handleLeave(true).
        if (this.lifecycleState != LIFECYCLE_STATE_ACTIVE) {
            return;
        }
        this.lifecycleState = LIFECYCLE_STATE_INACTIVE;
        this.moveTaskToBack(true);

    }

    @Override
    public void onUserLeaveHint() {
        this.handlerDelegate.onUserLeave(this);
    }

    public void closeBrowser() {
        // The flag must be set before finish, because finish leads to onDestroy, which reads it to
        // choose the argument for handleLeave.
        this.finishRequested = true;
        this.finish();
    }

    @Override
    public void finish() {
        if (AppLog.enabled) AppLog.debug(TAG, "finish");
        if (AppLog.enabled)
            AppLog.debug(TAG, "sendBroadcast: ACTION_SELF_FINISH");
        // Every finish, including system-driven ones through closeBrowser, sends
        // ACTION_SELF_FINISH and marks the state INACTIVE. A following onDestroy can still run
        // handleLeave.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_SELF_FINISH"));
        this.lifecycleState = LIFECYCLE_STATE_INACTIVE;
        super.finish();
    }

    public BrowserController getBrowser() {
        return browser;
    }

    @Override
    public int getLaunchMode() {
        return 1;
    }

    public boolean isLaunchBlocked() {
        return false;
    }

    private void scheduleInit() {
        if (initCompleted) {
            return;
        }

        final View layoutRoot = findViewById(ResIds.IdIds.layoutRoot);
        // Waits for the first pre-draw of the root layout and then posts startInit, so the first
        // frame is drawn before the WebView is built. The listener removes itself, so it fires
        // once, and returns true so the frame is not cancelled.
        layoutRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startInit();
                    }
                });
                layoutRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void startInit() {
        if (AppLog.enabled) android.util.Log.d(TAG, "startInit");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.beginSection(TAG + ".startInit");
        }
        // Registers the main menu red point before the views exist.
        RedPointUtils.addMainMenu(redPointRegistry);
        initView();
        // Skips initDone if the activity is already finishing, which leaves initCompleted false.
        Runnable initWhenAdReady = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    if (AppLog.enabled)
                        android.util.Log.d(TAG, "finishing, something wrong");
                    return;
                }
                initDone();
            }
        };

        int source = intentHandler.getLaunchSource();
        intentHandler.isLaunchSourceValid();
        if (intentHandler.isLaunchSourceValid()) {

        } else {


        }

        // A zero delay still defers initDone to a later message on the main looper, after initView
        // has returned.
        mainHandler.postDelayed(initWhenAdReady, 0L);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.endSection();
        }
    }

    private void initView() {
        if (AppLog.enabled) android.util.Log.d(TAG, "initView");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.beginSection(TAG + ".initView");
        }
        // The page is shown with the same core as the main browser screen: its WebView, clients
        // and controller wiring.
        ScrollingWebView webView = new ScrollingWebView(this);
        // JavaScript and DOM storage are enabled for pages, while file access is turned off for
        // this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        browser.getWebViewHost().attach(webView);
        BrowserWebViewClient client = new BrowserWebViewClient(browser);
        webView.setWebViewClient(client);
        ViewGroup nonVideo = findViewById(ResIds.IdIds.nonVideoLayout);
        // The chrome client receives both the normal container and the video container, plus a
        // loading view inflated with no parent, so its root layout parameters from XML are not
        // applied.
        CustomWebChromeClient chrome = new CustomWebChromeClient(browser, nonVideo, (ViewGroup) findViewById(ResIds.IdIds.videoLayout),
                getLayoutInflater().inflate(ResIds.LayoutIds.intl_activity_layout_private_webview_video_loading, null), webView);
        webView.setWebChromeClient(chrome);
        // The browser receives the WebView together with both clients before the view joins the
        // layout.
        browser.initWebView(webView, client, chrome);
        nonVideo.addView(webView);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            android.os.Trace.endSection();
        }
    }

    private void initDone() {
        if (AppLog.enabled) android.util.Log.d(TAG, "initDone");
        // A finishing activity never becomes initialized, so the lifecycle methods keep skipping
        // the browser calls.
        if (isFinishing()) {
            return;
        }
        initCompleted = true;
        // Posted rather than run directly, so the first task runs after the current message, by
        // which time the activity may also have been resumed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getIntent() == null) {
                    return;
                }
                if (pendingRunnable != null) {
                    pendingRunnable.run();
                    pendingRunnable = null;
                }
            }
        });
        // Launch source -2147483628 additionally shows a toast with the promotion card title
        // string.
        if (intentHandler.getLaunchSource() == -2147483628) {
            ToastHelper.showToast(getContext().getString(ResIds.StringIds.pb_promotion_card_title));
        }
        finishLaunch();
    }

    private void finishLaunch() {
    }

    private void applyLocale() {
        // Takes the locale from the controller's DeviceCompat and writes it into the app Resources
        // configuration through updateConfiguration. Nothing is applied if the Resources, the
        // configuration or the metrics are null.
        Locale locale = PrivateBrowsingController.getInstance().getDeviceCompat().getLocale();
        final Resources appResources = this.getResources();
        if (appResources == null) {
            return;
        }
        Configuration configuration = appResources.getConfiguration();
        if (configuration != null) {
            configuration.locale = locale;
        }

        DisplayMetrics metrics = appResources.getDisplayMetrics();
        if ((configuration != null) && (metrics != null)) {
            appResources.updateConfiguration(configuration, metrics);
        }

        if (configuration != null) {
            // The search engine manager receives only the language part of the locale.
            SearchEngineManager.setCustomLanguage(configuration.locale.getLanguage());
        }
    }

    /**
     * The first task built from the launch intent. handleSourceOnCreate and handleSourceIntent set
     * it, and the runnables posted from initDone and onResume run it and set it to null.
     */
    Runnable pendingRunnable;

    /**
     * Reads the intent's action and data when it runs, not when it is built. Changes made in
     * between, such as handleExtraFrom setting about:blank, are therefore what gets loaded.
     */
    private Runnable createFirstTask(final Intent launchIntent) {
        return new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    android.os.Trace.beginSection(TAG + ".firstTask");
                }
                if (launchIntent != null) {
                    String action = launchIntent.getAction();
                    Uri uri = launchIntent.getData();
                    if (AppLog.enabled)
                        AppLog.debug(TAG, "intent: " + launchIntent + " uri=" + String.valueOf(uri) + ", action=" + action);
                    boolean doProcess = false;
                    // ACTION_VIEW and the two fake shortcut actions load the data Uri. An empty
                    // Uri string instead searches the IntentHandler's search text with the current
                    // engine, and does nothing if that text is empty.
                    if (uri != null && (Intent.ACTION_VIEW.equals(action)
                                        || "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.facebook".equals(action)
                                        || "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.amazon".equals(action))) {
                        doProcess = true;
                        if (uri.toString() != null && uri.toString().length() == 0) {
                            if ((getIntentHandler().getSearchText() != null) && getIntentHandler().getSearchText().length() > 0) {
                                browser.loadUrl(SearchEngineManager.getCurrentEngine().buildSearchUrl(getIntentHandler().getSearchText()));
                            }
                        } else {
                            browser.loadUrl(uri.toString());
                        }
                        // Clears the data so that running a task from the same intent again does
                        // not reload the page.
                        launchIntent.setData(null);
                    } else if (pendingUrl != null && !pendingUrl.isEmpty() && "fentedex.privacy.antivirus.privatebrowsing.PrivateBrowsingActivityFake.bookmark".equals(action)) {
                        browser.loadUrl(pendingUrl);
                        pendingUrl = null;
                        doProcess = true;
                    }
                    if (!doProcess) {
                        // When nothing was loaded and the launch source is -2147483621, the search
                        // text and any data string are handed to the search bar as a
                        // FakeSearchBarClickEvent.
                        if (getIntentHandler().getLaunchSource() == -2147483621) {
                            browser.getEventBus().post(new FakeSearchBarClickEvent(getIntentHandler().getSearchText(), launchIntent.getData() != null ? launchIntent.getData().toString() : null));
                        }
                    }
                } else {
                    if (AppLog.enabled)
                        AppLog.debug(TAG, "extractIntentTaskIfHas, intent: " + launchIntent);
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    android.os.Trace.endSection();
                }
            }
        };
    }

    @Override
    public void showLuckyPage() {
        // A ViewStub can be inflated only once. Finding the luckyView id shows the stub has
        // already been replaced, so the lucky page controller is created only on the first call.
        View lucky = findViewById(ResIds.IdIds.luckyView);
        if (lucky == null) {
            View rootView = ((ViewStub) findViewById(ResIds.IdIds.luckyPage)).inflate();
            browser.setLuckyPage(new LuckyPageController(rootView, browser));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppLog.enabled)
            AppLog.debug(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        // Request code 1 is only logged; all results go on to the superclass.
        if (requestCode == 1) {
            if (AppLog.enabled)
                AppLog.debug(TAG, "REQUEST_CODE_PERMISSIONS, resultCode= " + resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public IntentHandler getIntentHandler() {
        return intentHandler;
    }

    @Override
    public String getAdPosId() {
        // Returns null if called before onCreate has created the IntentHandler.
        if (intentHandler == null) {
            return null;
        }
        return intentHandler.getPbAdPosId();
    }

    private void handleSourceOnCreate(IntentHandler h) {
        int source = h.getLaunchSource();

        if (AppLog.enabled)
            AppLog.debug(TAG, "onHandleSourceOnCreate:" + Integer.toHexString(source));
        // Always builds the first task, even when the intent has no data. For source -2147483637,
        // handleExtraFrom then rewrites the same intent's data, and the task reads that rewritten
        // data.
        pendingRunnable = this.createFirstTask(getIntent());
        if (source == -2147483637) {
            handleExtraFrom(getIntent());
        }
    }

    private boolean handleSourceIntent(Intent intent) {
        int source = IntentHandler.getLaunchSource(intent);
        // A new intent builds the first task only when the activity's intent has data or a
        // non-empty pendingUrl. Otherwise the previous pendingRunnable, if any, is kept.
        if (getIntent() != null && (getIntent().getData() != null || pendingUrl != null && !pendingUrl.isEmpty())) {
            pendingRunnable = this.createFirstTask(getIntent());
        }
        switch (source) {
            case -2147483637: {
                handleExtraFrom(intent);
                break;
            }
            case -2147483631:
            // Both password sources go to the password flow, with true meaning the source was
            // -2147483631. They report true, so onNewIntent stops handling the intent here.
            case -2147483630: {
                PasswordFlowManager.from(this).onPasswordResult(intent, source == -2147483631);
                return true;
            }
        }
        return false;
    }

    private void captureLaunchSource(Intent intent) {
        IntentHandler.getLaunchSource(intent);
    }

    @Override
    public int[] getRootViewIds() {
        return new int[] {ResIds.IdIds.layoutRoot};
    }

    public void onEventMainThread(RedPointEvent event) {
        RedPointUtils.pickAndDisplay(event, redPointRegistry);
    }

    /**
     * Every path sets the intent's data to about:blank, so a later first task with ACTION_VIEW
     * loads about:blank. For extra_from values 4 and 5 the default-browser check uses the HTTPS
     * variant.
     */
    private void handleExtraFrom(Intent intent) {
        extraFrom = intent.getIntExtra("extra_from", 0);
        boolean isDefaultBrowser = fentedex.privacy.antivirus.privatebrowsing.browserutils.BrowserUtils.isDefaultBrowser(this.getContext());
        if (extraFrom == 4 || extraFrom == 5)
            isDefaultBrowser = fentedex.privacy.antivirus.privatebrowsing.browserutils.BrowserUtils.isHttpsDefaultBrowser(this.getContext());
        if (isDefaultBrowser) {
            intent.setData(Uri.parse("about:blank"));
            // For values 1 to 5 the dialog shows without a callback and the activity stays open.
            // For example, extra_from 4 with this app as the HTTPS default browser shows the
            // dialog and keeps the page.
            if (extraFrom == 1 || extraFrom == 2 || extraFrom == 3 || extraFrom == 5 || extraFrom == 4) {
                BrowsingDialogManager.getInstance().showBrowserDialog(getContext(), null, false);
            } else {
                // Any other value, including the default 0, shows the dialog with a callback and
                // finishes this activity, so the dialog needs a context that outlives it. For 0
                // the controller's context is used. The positive button starts a new private
                // browsing intent with source -2147483647.
                Context appContext = (extraFrom == 0) ? PrivateBrowsingController.getInstance().getContext() : this.getContext();
                BrowsingDialogManager.getInstance().showBrowserDialog(appContext, new DialogCallback() {
                    @Override
                    public void onPositive() {
                        DeviceUtils.startActivitySafely(appContext, PrivateBrowsingIntents.createPrivateBrowsingIntent(appContext, -2147483647));
                    }
                }, true);
                finish();
            }
            // The event is reported only when the browser is the default, with the extra_from
            // value as its argument.
            fentedex.privacy.antivirus.privatebrowsing.browserutils.EventTracker.reportEvent(extraFrom);
        } else {
            intent.setData(Uri.parse("about:blank"));
        }
    }

    @Override
    public RedPointRegistry getRegistry() {
        return redPointRegistry;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return handleKeyUp(keyCode, event);
    }

    private PopupWindow createPopup(int layout, int anim) {
        // Inflates through the system service of the browser's activity with no parent, so the
        // popup sizes itself to WRAP_CONTENT in both directions.
        LayoutInflater layoutInflater
                = (LayoutInflater) browser.getActivity()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(layout, null);
        // A focusable popup, which lets the inflated view receive the key events handled below.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true
        );
        // With a background set, outside-touchable popups receive outside touches. The interceptor
        // in onBackPressed then consumes them.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(anim);
        popupView.setFocusableInTouchMode(true);

        popupView.setOnKeyListener(new View.OnKeyListener() {
            private long lastKeyTime = 0;

            @Override

            public boolean onKey(View view, int keyCode, KeyEvent event) {
                long now = System.currentTimeMillis();
                if (keyCode == KeyEvent.KEYCODE_MENU &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Menu key downs within 200 ms of the previous one do not dismiss. lastKeyTime
                    // is updated even for an ignored press, so a steady stream of fast presses
                    // keeps being ignored. For example, presses at 0, 150 and 400 ms dismiss on
                    // the first and third.
                    if (lastKeyTime == 0 || (now - lastKeyTime) > 200) {

                        if (popupWindow.isShowing() && !browser.getActivity().isClosing()) {
                            try {
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    lastKeyTime = now;
                    // Menu key events are always consumed, whether or not the popup was dismissed.
                    return true;
                } else
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back dismisses the popup but returns false, so the key event continues to
                    // other handlers.
                    if (popupWindow.isShowing() && !browser.getActivity().isClosing()) {
                        try {
                            popupWindow.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                return false;
            }
        });
        // Applies the settings made above to the new popup before the caller adds its listeners
        // and width.
        popupWindow.update();
        return popupWindow;
    }

    private long lastResumeTime;

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Sets the alpha of the whole activity window. The shortcut popup uses 0.7 while shown and
        // 1 on dismiss.
        attributes.alpha = alpha;
        getWindow().setAttributes(attributes);
    }

    public void postDefaultEvent() {

        // Posts the shortcut-added event on the browser's bus. It is used after onShortcutAdded
        // and when the added count is 1.
        browser.getEventBus().post(new ShortcutAddedEvent());

    }

    private void enterImmersiveMode() {
        final DeviceCompat hw = PrivateBrowsingController.getInstance().getDeviceCompat();
        // If the controller has no DeviceCompat, immersive mode is skipped. exitImmersiveMode
        // makes the same check.
        if (hw != null) {
            hw.enterImmersive(this);
        }
    }

    private void exitImmersiveMode() {
        final DeviceCompat hw = PrivateBrowsingController.getInstance().getDeviceCompat();
        if (hw != null) {
            hw.exitImmersive(this);
        }
    }
}
