package fentedex.privacy.antivirus.privatebrowsing.download;

import fentedex.privacy.antivirus.privatebrowsing.event.ActivityRequest;
import fentedex.privacy.antivirus.privatebrowsing.event.VideoReadyEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.VideoSourceEvent;
import fentedex.privacy.antivirus.privatebrowsing.event.WebViewRequest;
import fentedex.privacy.antivirus.privatebrowsing.video.VideoDownloadTask;

import de.greenrobot.event.EventBus;

/**
 * Holds at most one video download task, which is tied to the source event currently tracked. A
 * WebViewRequest clears both.
 */
public class DownloadEventSubscriber {
    final EventBus eventBus;
    private VideoSourceEvent currentEvent;
    private VideoDownloadTask controller;


    public DownloadEventSubscriber(EventBus eventBus) {
        this.eventBus = eventBus;
        // register this subscriber on the event bus
        eventBus.register(this);
    }

    /**
     * Clearing the tracked source here means the next VideoSourceEvent always makes a fresh
     * request.
     */
    public void onEventMainThread(WebViewRequest webViewRequest) {
        currentEvent = null;
        if (controller != null) {
            controller.cancelDownload();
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
            eventBus.post(new VideoReadyEvent());
            onStatusChanged(sourceEvent.status);
            return;
        }
        currentEvent = sourceEvent;
        VideoDownloadTask.checkDownload(eventBus, sourceEvent.pageUrl, sourceEvent.title, sourceEvent.videoUrl);
    }

    /**
     * currentEvent must be set before a non-empty controller arrives, because its status is read
     * here.
     */
    public void onEventMainThread(VideoDownloadTask controller) {
        if (currentEvent != null && !VideoDownloadTask.isExpired(controller)) {
            eventBus.post(new VideoReadyEvent());
            this.controller = controller;
            onStatusChanged(currentEvent.status);
        }
    }


    public boolean isActive() {
        return controller != null && !VideoDownloadTask.isExpired(controller);
    }

    /**
     * requestCode 2 (the player's button) starts the download without the Wi-Fi confirmation; a
     * running or finished download only tells its state. When the state is 0 after the click,
     * onFinished gets the request code.
     */
    public void onEventMainThread(ActivityRequest activityRequest) {
        if (controller != null) {
            if (activityRequest.requestCode == 2) {
                controller.disableDialog();
            }
            controller.onDownloadClicked(activityRequest.activity);
            if (controller.getState() == 0) {
                onFinished(activityRequest.requestCode);
            }
        }
    }

    private void onStatusChanged(final int status) {

    }

    private void onFinished(int requestCode) {

    }
}
