/*
 * Drives safe-browsing checks for one tab from event-bus events. Preference changes arrive on a
 * background thread and are posted to the main thread to toggle active. While active, navigation
 * type 2 starts a new UrlCheckTask, type 5 passes the started url to the task, and UrlCheckRequest
 * events open a warning in the toolbar. A url stored with setPendingUrl is checked silently, so a
 * reload after Continue does not warn again.
 */
package fentedex.privacy.antivirus.privatebrowsing.warning;

import android.os.Handler;
import android.os.Looper;

import com.fentedex.common.log.AppLog;
import com.fentedex.scan.url.UrlCheck;

import fentedex.privacy.antivirus.privatebrowsing.BrowserController;
import fentedex.privacy.antivirus.privatebrowsing.BrowsingPrefs;
import fentedex.privacy.antivirus.privatebrowsing.event.NavigationEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.ScanSafeChangedEvent;

public class UrlSafeController {
    /**
     * Moves active changes onto the main thread, where the navigation and request handlers also
     * run.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final BrowserController controller;
    private boolean active = false;
    private UrlCheckTask task = null;
    String url;
    String referrer;
    private String pendingUrl;

    public UrlSafeController(BrowserController controller) {
        this.controller = controller;
        controller.getEventBus().register(this);
    }

    /**
     * The security state refreshes only on a real change, but deactivating always cancels the
     * current task.
     */
    private void applyActive(boolean active) {
        if (this.active != active) {
            controller.refreshSecurityState();
            this.active = active;
        }
        if (!active) {
            cancelTask();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void cancelTask() {
        // A task that is already cancelled is not cleared from the field.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
            task = null;
        }
    }

    public void onEventBackgroundThread(ScanSafeChangedEvent event) {
        final boolean enabled = BrowsingPrefs.getInstance().isSafeBrowsingEnabled();
        // Only logged; the disabled value is still applied below.
        if (!enabled) {
            if (AppLog.EVN_TEST) {
                AppLog.debug("UrlSafeController", "ScanSafe is off");
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyActive(enabled);
            }
        });
    }

    public void onEventMainThread(NavigationEvent event) {
        if (!active) {
            return;
        }
        // Any other navigation type is ignored.
        switch (event.getType()) {
            case 2: {
                startCheck(event);
                break;
            }
            case 3: {
                onPageStarted(event);
                break;
            }
            case 5: {
                updateTaskUrl(event.getStartedUrl());
                break;
            }
        }
    }

    private void onPageStarted(NavigationEvent event) {
    }

    public void onEventMainThread(UrlCheckRequest event) {
        WarningAction action;
        // Category 1 gets the promotion warning and any other category gets the malicious-check
        // warning; event.url holds the referrer.
        if (event.result.type.category == 1) {
            action = new MaliciousPromotionAction(controller, event.result.url, event.url);
        } else {
            action = new MaliciousCheckAction(controller, event.result.url, event.url);
        }
        controller.getToolbarHelper().showWarning(action);
    }

    private void startCheck(NavigationEvent event) {
        if (!active) {
            return;
        }
        cancelTask();
        url = event.getUrl();
        // The referrer is the controller's pending url at the moment navigation is reported.
        referrer = controller.getPendingUrl();
        startTask(url, referrer);
    }

    public void setPendingUrl(String url) {
        this.pendingUrl = url;
    }

    /**
     * A null referrer becomes about:blank. pendingUrl is cleared only by a non-silent check: after
     * Continue on A, later checks of A stay silent until a check of some other url clears it.
     */
    private void startTask(String url, String referrer) {
        if (task != null) {
            task.cancel(true);
        }
        // a url set as pending is checked silently once
        boolean silent = url.equals(pendingUrl);
        task = new UrlCheckTask(controller, url, referrer != null ? referrer : "about:blank", silent);
        task.execute();
        if (!silent) {
            pendingUrl = null;
        }
    }

    private void updateTaskUrl(String url) {
        if (task != null) {
            task.onUrlStarted(url);
        }
    }

    /**
     * Posted by UrlCheckTask; url carries the referrer, not the checked url.
     */
    public static class UrlCheckRequest {
        UrlCheck.Result result;
        String url;

        public UrlCheckRequest(UrlCheck.Result result, String referrer) {
            this.result = result;
            this.url = referrer;
        }
    }
}
