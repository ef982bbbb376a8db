package fentedex.privacy.antivirus.privatebrowsing.download;

/**
 * Accessors for a download's status, cookie and user-agent values.
 */
public interface DownloadInfo2 {

    int getStatus();
    String getCookie();
    String getUserAgent();

}
