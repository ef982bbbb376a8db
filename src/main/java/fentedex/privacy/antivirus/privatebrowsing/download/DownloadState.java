package fentedex.privacy.antivirus.privatebrowsing.download;

/**
 * Accessors for a download's status, file name and saved path.
 */
public interface DownloadState {

    int getStatus();
    String getFileName();
    String getPath();

}
