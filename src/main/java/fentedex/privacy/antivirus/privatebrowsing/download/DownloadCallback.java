/*
 * Receives the outcome of a download and clicks on its notification, with the item's state.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

public interface DownloadCallback {
    void onFailed(DownloadState item, int reason);
    void onSuccess(DownloadState item);
    void onCancelled(DownloadState item);
    void onClicked(DownloadState item);
    void onFailedClicked(DownloadState item);
}
