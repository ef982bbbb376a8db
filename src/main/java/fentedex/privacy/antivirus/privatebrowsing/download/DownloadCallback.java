package fentedex.privacy.antivirus.privatebrowsing.download;

/**
 * DownloadReceiverService always invokes these methods on the main thread. onFailed receives the
 * reason stored on the item.
 */
public interface DownloadCallback {
    void onFailed(DownloadFileInfo item, int reason);
    void onSuccess(DownloadFileInfo item);
    void onCancelled(DownloadFileInfo item);
    void onClicked(DownloadFileInfo item);
    void onFailedClicked(DownloadFileInfo item);
}
