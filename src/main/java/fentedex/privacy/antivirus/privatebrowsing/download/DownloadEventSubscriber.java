package fentedex.privacy.antivirus.privatebrowsing.download;

import fentedex.privacy.antivirus.privatebrowsing.event.ActivityRequest;
import fentedex.privacy.antivirus.privatebrowsing.event.VideoReadyEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.VideoSourceEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.WebViewRequest;
import fentedex.privacy.antivirus.privatebrowsing.video.VideoController;

/**
 * Holds at most one VideoController, which is tied to the source event currently tracked. A
 * WebViewRequest clears both.
 */
public class DownloadEventSubscriber {
    final a.a.a.c eventBus;
    private VideoSourceEvent currentEvent;
    private VideoController controller;


    public DownloadEventSubscriber(a.a.a.c eventBus) {
        this.eventBus = eventBus;
        // register this subscriber on the event bus
        eventBus.a(this);
    }

    /**
     * Clearing the tracked source here means the next VideoSourceEvent always makes a fresh
     * request.
     */
    public void onEventMainThread(WebViewRequest webViewRequest) {
        currentEvent = null;
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }


    /**
     * A repeated status-2 event for the same videoUrl reuses the controller already loaded instead
     * of requesting again. currentEvent.videoUrl must be non-null, or equals throws.
     */
    public void onEventMainThread(VideoSourceEvent sourceEvent) {
        if (sourceEvent.status == 2 && controller != null
                && currentEvent != null && currentEvent.videoUrl.equals(sourceEvent.videoUrl)) {
            eventBus.d(new VideoReadyEvent());
            onStatusChanged(sourceEvent.status);
            return;
        }
        currentEvent = sourceEvent;
        VideoController.request(eventBus, sourceEvent.webView, sourceEvent.pageUrl, sourceEvent.videoUrl);
    }

    /**
     * currentEvent must be set before a non-empty controller arrives, because its status is read
     * here.
     */
    public void onEventMainThread(VideoController controller) {
        if (!VideoController.isEmpty(controller)) {
            eventBus.d(new VideoReadyEvent());
            this.controller = controller;
            onStatusChanged(currentEvent.status);
        }
    }


    public boolean isActive() {
        return controller != null && !VideoController.isEmpty(controller);
    }

    /**
     * requestCode 2 resets the controller before it is attached. When the count is 0 after
     * attaching, onFinished gets the request code.
     */
    public void onEventMainThread(ActivityRequest activityRequest) {
        if (controller != null) {
            if (activityRequest.requestCode == 2) {
                controller.reset();
            }
            controller.attach(activityRequest.activity);
            if (controller.getCount() == 0) {
                onFinished(activityRequest.requestCode);
            }
        }
    }

    private void onStatusChanged(final int status) {

    }

    private void onFinished(int requestCode) {

    }
}
