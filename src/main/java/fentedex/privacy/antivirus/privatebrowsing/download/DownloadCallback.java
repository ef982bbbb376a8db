package fentedex.privacy.antivirus.privatebrowsing.download;

/**
 * DownloadReceiverService always invokes these methods on the main thread. onFailed receives the
 * reason stored on the item.
 */
public interface DownloadCallback {
    void onFailed(DownloadInfo2 item, int reason);
    void onSuccess(DownloadInfo2 item);
    void onCancelled(DownloadInfo2 item);
    void onClicked(DownloadInfo2 item);
    void onFailedClicked(DownloadInfo2 item);
}
