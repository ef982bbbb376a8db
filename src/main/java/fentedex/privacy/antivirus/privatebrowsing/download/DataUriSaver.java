/*
 * Decodes a base64 data URI on its own thread into an image, writes it as a JPEG into the public
 * Downloads directory, registers that file with the system DownloadManager, and reports the
 * outcome to the given TrackedDownload through DownloadTracker. run does the whole job once.
 * saveDataUri returns true only after the file is both written and registered; each of its failure
 * paths returns false, so run reports failure.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import com.fentedex.common.log.AppLog;

public class DataUriSaver extends Thread {
    private static final String TAG = "b";
    /**
     * Output is always JPEG, whatever image format the data URI carried, which matches the fixed
     * .jpg name.
     */
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private final Context context;
    private final DownloadManager downloadManager;
    private final Uri uri;
    private final File file;

    private final TrackedDownload listener;

    public DataUriSaver(Context context, Uri uri, TrackedDownload listener) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.uri = uri;
        this.listener = listener;
        // The file name comes from the clock when the saver is built, not when run executes.
        this.file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void run() {
        boolean suc = saveDataUri();

        if (suc) {
            DownloadTracker.notifySuccess(context, listener, Uri.fromFile(file).toString());
        } else {
            DownloadTracker.notifyFailure(context, listener);
        }
    }

    private boolean saveDataUri() {
        if (!uri.getScheme().equals("data")) {
            if (AppLog.enabled) {
                AppLog.log(TAG, "invalid data uri scheme=" + uri.getScheme());
            }

            return false;
        }

        final String data = uri.toString();

        // Only the text after the last comma is treated as payload, so the media type and any
        // ;base64 marker before it are ignored; a URI with no comma is rejected.
        final int pos = data.lastIndexOf(",");

        if (pos < 0) {
            if (AppLog.enabled) {
                AppLog.log(TAG, "invalid data uri =" + data);
            }
            return false;
        }

        final String base64 = data.substring(pos + 1);
        byte[] bytes = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which leaves bytes
            // null so the method returns false below.
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException ex) {
            if (AppLog.enabled) {
                AppLog.log(TAG, "decode base64 string fail, exception=" + ex.toString());
                ex.printStackTrace();
            }
        }

        if (null == bytes) {
            return false;
        }

        FileOutputStream os = null;

        try {
            // Opening the stream creates the file before the bytes are known to be an image, which
            // is why the decode and compress failures below delete it.
            os = new FileOutputStream(file);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (null == bitmap) {
                if (AppLog.enabled) {
                    AppLog.log(TAG, "decode payload fail");
                }
                file.delete();
                return false;
            }

            boolean suc = bitmap.compress(COMPRESS_FORMAT, 100, os);
            if (!suc) {
                if (AppLog.enabled) {
                    AppLog.log(TAG, "compress bitmap to output stream fail");
                }

                file.delete();
                return false;
            }

            // The system notification for the finished download is shown only for download types 0
            // and 1.
            final boolean visible = (listener.getDownloadType() == 0 || listener.getDownloadType() == 1);

            final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
            // Registers the already written file with DownloadManager, passing false so the media
            // scanner does not scan it, and file.length() as the size it reports.
            downloadManager.addCompletedDownload(file.getName(), "Download Complete", false, mime, file.getPath(), file.length(), visible);
            return true;
        } catch (FileNotFoundException ex) {
            if (AppLog.enabled) {
                AppLog.logError(TAG, "open file output stream fail, exception= ", ex);
            }

            return false;
        } catch (IllegalArgumentException ex) {
            if (AppLog.enabled) {
                AppLog.logError(TAG, "addCompletedDownload fail, exception= ", ex);
            }

            return false;
        } finally {
            // The stream is closed on every path, including the early returns; errors from close
            // are ignored.
            if (null != os) {
                try {
                    os.close();
                } catch (Exception ex) {
                    // ignore;
                }
            }
        }
    }
}
