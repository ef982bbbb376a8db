/*
 * Defines the content URIs, video folder and column list shared by the download provider and its
 * clients.
 */
package fentedex.privacy.antivirus.privatebrowsing.provider;

import android.net.Uri;
import android.os.Environment;

import com.ralrilin.global.AppContext;

import java.io.File;

public class PBDownloadContract {
    /**
     * Built from the package name when the class loads, so AppContext must already hold a context;
     * a package p gives the authority p.antivirus.privatebrowsing.download.pbsdk.
     */
    public static final String AUTHORITY = AppContext.getContext().getPackageName()
            + ".antivirus.privatebrowsing.download.pbsdk";

    private static final String BASE_URI_STRING = "content://" + AUTHORITY;

    static final Uri BASE_URI = Uri.parse(BASE_URI_STRING);

    public static final Uri VIDEO_URI = Uri.parse(BASE_URI_STRING + "/video");

    private static final String DOWNLOADS_DIR = Environment.DIRECTORY_DOWNLOADS;
    public static final String VIDEO_DIR = DOWNLOADS_DIR + File.separatorChar + "LB_Video";

    /**
     * Aliasing SQLite's rowid as _id gives cursors the _id column that Android's CursorAdapter
     * requires.
     */
    public static final String [] PROJECTION = {
            "rowid AS _id",
            "path",
            "status",
            "reason",
            "start_time",
            "mime",
            "desc",
            "duration",
            "thumbnail",
            "desc"
    };
    /**
     * Name of the URI query parameter whose value PBDownloadProvider passes through as the row
     * limit.
     */
    public static final String Q_LIMIT = "q_limit";


}
