/*
 * Holds the details of one web download request and fixes its file name once, in the constructor.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.webkit.URLUtil;

import fentedex.privacy.antivirus.privatebrowsing.WebUtils;

public class DownloadInfo {
    public final String url;
    final String userAgent;
    public final String contentDisposition;
    public final String mimeType;
    final long contentLength;
    final String cookie;
    final String referrer;
    public final String fileName;

    public DownloadInfo(String url, String userAgent, String contentDisposition, String mimeType,
                        long contentLength, String cookie, String referrer) {
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
        this.cookie = cookie;
        this.referrer = referrer;

        // The file name is tried in this order: first the Content-Disposition header, then a
        // URL-based guess from WebUtils for text/plain only, then URLUtil.guessFileName, which
        // also sees the header and MIME type.
        String fileName = WebUtils.getFileNameFromContentDisposition(contentDisposition);

        // Other MIME types skip the WebUtils guess and go straight to URLUtil.
        if (fileName == null) {
            if ("text/plain".equalsIgnoreCase(mimeType)) {
                fileName = WebUtils.guessFileNameFromUrl(url);
            }
        }

        if (fileName == null) {
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }

        this.fileName = fileName;
    }
}
