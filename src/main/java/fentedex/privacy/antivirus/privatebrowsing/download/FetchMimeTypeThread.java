/*
 * Probes a URL with an HTTP HEAD request to learn its Content-Type and Content-Disposition. It
 * then picks a file name from these, sets the request's destination under downloadDir and enqueues
 * the request, reporting the id or the error to the callback. A failed probe is only logged; the
 * request is still enqueued, with a name guessed from the URL alone.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.fentedex.common.log.AppLog;

class FetchMimeTypeThread extends Thread {
	private Context context;
	private DownloadManager.Request request;
	private String url;
	private String cookie;
	private String userAgent;
	private String referer;
	private String downloadDir;

	private EnqueueCallback callback;

	public FetchMimeTypeThread(Context context, DownloadManager.Request request, String url, String cookie,
			String userAgent, String referer, String downloadDir, EnqueueCallback callback) {
		// Holds the application context, so the thread keeps no reference to the caller's
		// Activity.
		this.context = context.getApplicationContext();
		this.request = request;
		this.url = url;
		this.cookie = cookie;
		this.userAgent = userAgent;
		this.referer = referer;
		this.downloadDir = downloadDir;
		this.callback = callback;
	}

	@Override
	public void run() {
		String disposition = null;
		String contentType = null;
		HttpURLConnection connection = null;

		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("HEAD");
			if (userAgent != null) {
				connection.addRequestProperty("User-Agent", userAgent);
			}

			if (cookie != null && cookie.length() > 0) {
				connection.addRequestProperty("Cookie", cookie);
			}

			if (referer != null && referer.length() > 0) {
				connection.addRequestProperty("Referer", referer);
			}

			// Headers are read only on a 200 response; any other status leaves both values null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				contentType = connection.getContentType();
				if (contentType != null) {
					// Drops any parameters: "text/html; charset=utf-8" becomes "text/html".
					int index = contentType.indexOf(';');
					if (index != -1) {
						contentType = contentType.substring(0, index);
					}
				}

				disposition = connection.getHeaderField("Content-Disposition");
			}

		} catch (IOException e) {
			Log.e("FetchUrlMimeType", "Download failed: " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		if (contentType != null) {
			// Generic types are replaced by one inferred from the URL's extension; for example
			// ".../a.pdf" served as application/octet-stream becomes application/pdf. With no
			// known extension, the generic type is kept.
			if (contentType.equalsIgnoreCase("text/plain")
					|| contentType.equalsIgnoreCase("application/octet-stream")) {
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						MimeTypeMap.getFileExtensionFromUrl(url));

				if (mimeType != null) {
					request.setMimeType(mimeType);
					contentType = mimeType;
				}
			}
		}

		// The corrected contentType feeds this guess, so the file extension follows the inferred
		// type.
		String filename = URLUtil.guessFileName(url, disposition, contentType);
		request.setDestinationUri(Uri.parse(downloadDir + filename));

		final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		try {
			long id = manager.enqueue(request);
			if (callback != null) {
				callback.onEnqueued(id);
			}
		} catch (Exception e) {
			if (AppLog.enabled) {
				AppLog.debug("FetchUrlMimeType", "Enqueue error: " + e.toString());
			}
			if (callback != null) {
				callback.onError(e);
			}
		}
	}
}
