/*
 * Static helpers for downloaded media: reading a file's MIME type and duration, writing a
 * fixed-size PNG thumbnail from a video frame, and choosing a file name from a download's URLs and
 * MIME type. The metadata readers return null or -1 instead of throwing, and createThumbnail
 * returns false on each failure it checks.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import com.fentedex.common.log.AppLog;
import fentedex.privacy.antivirus.common.util.IoUtils;

public class MediaUtils {
    public static String getMimeTypeMetadata(String file) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any RuntimeException from an unreadable or unsupported source yields null; the
            // retriever is released in every case, and errors from release are ignored.
            retriever.setDataSource(file);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (RuntimeException ex) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
    }

    public static int getDuration(String file) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            // Integer.valueOf throws NumberFormatException when the duration key is missing (null)
            // or is not a number, and the catch turns that into -1; the value is in milliseconds.
            return Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException ex) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }

        }
    }

    public static boolean createThumbnail(String videoPath, File thumbnail, int height, int weight) {
        if (AppLog.enabled) {
            AppLog.log("PBDownload",
                    "create thumbnail, src:" + videoPath + ", path:" + thumbnail + ", h:" + height + ", w:" + weight);
        }

        // Creates the parent directory and removes an old thumbnail first; if either step fails,
        // the method returns false before any decoding.
        File dir = thumbnail.getParentFile();
        if (!dir.exists()) {
            boolean suc = dir.mkdirs();
            if (!suc) {
                if (AppLog.enabled) {
                    AppLog.log("PBDownload", "Fail to create dir:" + dir);
                }
                return false;
            }
        }

        if (thumbnail.exists()) {
            boolean suc = thumbnail.delete();
            if (!suc) {
                if (AppLog.enabled) {
                    AppLog.log("PBDownload", "fail to delete exist thumbnail");
                }
                return false;
            }
        }

        // MINI_KIND asks for a reduced frame of the video; null means no frame could be extracted.
        final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);

        if (bitmap == null) {
            return false;
        }

        final int originWidth = bitmap.getWidth();
        final int originHeight = bitmap.getHeight();

        // ratioOrigin is source height over width. ratioTarget is weight over height, because the
        // final bitmap is scaled to height pixels wide and weight pixels tall.
        float ratioOrigin = (float)originHeight / originWidth;
        float ratioTarget = (float)weight / height;

        if (AppLog.enabled) {
            AppLog.log("PBDownload", "ratio:" + ratioOrigin + "," + ratioTarget + ", original size:" + originWidth + "," + originHeight + ", target:" + height + "," + weight);
        }

        Bitmap extractBitmap = bitmap;
        // When the aspect ratios differ, the source is first center-cropped to the target ratio,
        // keeping either its full height or its full width. Example: a 512x384 frame with
        // height=100 and weight=100 gives ratioH 0.2604, which is above ratioW 0.1953. So it keeps
        // height 384 and crops the width to (int)(100/0.2604+0.5)=384, a 384x384 square.
        if (Math.abs(ratioOrigin - ratioTarget) > 0.0001) {
            int scaledHeight = 0;
            int scaledWidth = 0;

            float ratioH = (float)weight / extractBitmap.getHeight();
            float ratioW = (float)height / extractBitmap.getWidth();

            if (ratioH > ratioW) {
                scaledHeight = originHeight;
                scaledWidth = (int)(height / ratioH + 0.5);
            } else {
                scaledHeight = (int)(weight / ratioW + 0.5);
                scaledWidth = originWidth;
            }

            if (AppLog.enabled) {
                AppLog.log("PBDownload", "truncate size:" + scaledWidth + ", " + scaledHeight);
            }
            Bitmap newBitmap = ThumbnailUtils.extractThumbnail(extractBitmap, scaledWidth, scaledHeight);
            extractBitmap.recycle();
            extractBitmap = newBitmap;
        }

        // createScaledBitmap returns its input when the size already matches, so the source is
        // recycled only when a new bitmap was made.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(extractBitmap, height, weight, true);
        if (scaledBitmap != extractBitmap) {
            extractBitmap.recycle();
        }

        if (scaledBitmap == null) {
            return false;
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(thumbnail);
            // Written as lossless PNG; the bitmap is recycled in finally, after the write or its
            // failure.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (FileNotFoundException ex) {
            if (AppLog.enabled) {
                AppLog.logError("PBDownload", "fail to write data to thumbnail", ex);
            }
            return false;
        } finally {
            IoUtils.closeQuietly(os);
            scaledBitmap.recycle();
        }

        return true;
    }

    public static String resolveFileName(String url, String contentUrl, String mimeType) {
        // Returns the last path segment of the content URL or the page URL, and adds the MIME
        // type's extension only when neither URL already ends in it.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

        // For an unknown MIME type, the first of contentUrl and url that has any file extension
        // wins; otherwise url's last segment is returned as is.
        if (null == extension) {
            String[] candidates = new String[]{contentUrl, url};

            for (String candidate : candidates) {
                final String realExtension = MimeTypeMap.getFileExtensionFromUrl(candidate);
                if (!TextUtils.isEmpty(realExtension)) {
                    return Uri.parse(candidate).getLastPathSegment();
                }
            }
            return Uri.parse(url).getLastPathSegment();
        }

        String[] candidates = new String[]{contentUrl, url};

        // Example: video/mp4 maps to mp4. A content URL ending in /v/clip.mp4?x=1 returns
        // clip.mp4, while a page URL ending in /watch with no match anywhere returns watch.mp4.
        for (String candidate : candidates) {
            final String realExtension = MimeTypeMap.getFileExtensionFromUrl(candidate);
            if (extension.equals(realExtension)) {
                return Uri.parse(candidate).getLastPathSegment();
            }
        }
        return Uri.parse(url).getLastPathSegment() + '.' + extension;
    }
}
