/*
 * A DownloadItem for video downloads whose events go to the manager's shared dispatcher and whose
 * record is built by toRecordData on each getRecord call.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import fentedex.privacy.antivirus.privatebrowsing.download.model.DownloadRecord;

public class VideoDownloadTask extends DownloadItem {
    VideoDownloadTask(DownloadRecord r) {
        super(r);
    }

    public VideoDownloadTask(String url, String title, String origin) {
        super(1, url, origin);
        setDescription(title);
    }

    @Override
    DownloadCallback getCallback() {
        return VideoDownloadManager.getInstance().getListeners();
    }

    @Override
    public DownloadRecord getRecord() {
        return toRecordData();
    }
}
