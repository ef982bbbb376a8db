/*
 * Tears down WebView state for private browsing and works around memory held by platform
 * internals. resetWebView detaches listeners and clears form data, history and SSL choices. It
 * then writes cookies out or, when the data partition is nearly full, deletes WebView's cookie and
 * web-data files, destroys the view and queues a full cookie wipe on AsyncHandlerThread. Other
 * helpers reach hidden framework classes by reflection and log or print failures instead of
 * throwing. CookieHelper names cookie table columns and writes cookie rows back into
 * CookieManager.
 */
package fentedex.privacy.antivirus.privatebrowsing;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.fentedex.common.log.AppLog;
import com.ralrilin.async.AsyncHandlerThread;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.reflect.Reflector;
import fentedex.privacy.antivirus.webview.VideoEnabledWebView;
import fentedex.privacy.antivirus.privatebrowsing.ad.CookieReader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WebViewCleaner {
    private static final String TAG = "r";

    /**
     * Synchronous form of the cookie wipe; clearCookiesAsync routes here from its background
     * handler.
     */
    static void runClearCookies() {
        clearCookies();
    }

    @TargetApi(17)
    public static void releaseHtml5VideoPlayer() {
        // Works only on API 17, where these hidden video classes are looked up.
        if (Build.VERSION.SDK_INT != 17) {
            return;
        }

        try {
            Class<?> videoPlayerClass = Class.forName("android.webkit.HTML5VideoViewProxy$VideoPlayer");
            Class<?> videoViewClass = Class.forName("android.webkit.HTML5VideoView");
            Field mHTML5VideoViewField = videoPlayerClass.getDeclaredField("mHTML5VideoView");
            mHTML5VideoViewField.setAccessible(true);
            Object oldVideoView;

            try {
                // Reads a static field, hence the null receiver; a NullPointerException here ends
                // the method quietly.
                oldVideoView = mHTML5VideoViewField.get(null);
            } catch (NullPointerException e) {
                return;
            }

            // Only when the static slot is empty does it create a fresh HTML5VideoView with the
            // no-arg constructor, store it in the slot and invoke release with a null receiver.
            // Checked reflection failures are printed and ignored.
            if (oldVideoView == null) {
                Constructor<?> constructor = videoViewClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object newVideoView = constructor.newInstance();
                mHTML5VideoViewField.set(null, newVideoView);
                Method releaseMethod = videoViewClass.getDeclaredMethod("release");
                releaseMethod.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * resetWebView calls this after destroy, so the wipe runs later on the AsyncHandlerThread
     * handler, not on the caller's thread.
     */
    public static void clearCookiesAsync() {
        AsyncHandlerThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                runClearCookies();
            }
        });
    }

    /**
     * Removes every cookie, those returned by CookieReader (only logged) included.
     */
    private static void clearCookies() {
        final Context context = PrivateBrowsingController.getInstance().getContext();
        final CookieManager cookieManager = CookieManager.getInstance();

        // Before API 21, expired cookies are dropped first with the synchronous API.
        if (Build.VERSION.SDK_INT < 21) {
            cookieManager.removeExpiredCookie();
        }
        final ArrayList<ContentValues> cookies = CookieReader.readYahooCookies(context);

        if (AppLog.DEBUG) {
            if (cookies != null) {
                for (ContentValues cv : cookies) {
                    AppLog.debug(TAG, cv.getAsString(CookieHelper.COLUMN_HOST_KEY) + " " + cv.getAsString(CookieHelper.COLUMN_NAME));
                }
            }
        }

        // Before API 21, removeAllCookie is synchronous, so hasCookies can be logged right after.
        // From 21 on, removeAllCookies finishes asynchronously and reports a Boolean through the
        // callback.
        if (Build.VERSION.SDK_INT < 21) {
            cookieManager.removeAllCookie();

            if (AppLog.DEBUG) {
                AppLog.debug(TAG, "removeAllCookie result. hasCookie="  + cookieManager.hasCookies() + " #AD=" + (cookies != null ? cookies.size() : 0));
            }
        } else {
            cookieManager.removeAllCookies(new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    Boolean result = (Boolean) value;
                    handleResult(result);
                }

                public void handleResult(Boolean value) {
                    if (AppLog.DEBUG) {
                        AppLog.debug(TAG, "removeAllCookies result=" + value + " hasCookie=" + cookieManager.hasCookies() + " #AD=" + (cookies != null ? cookies.size() : "null"));
                    }

                    return;
                }

            });
        }

    }

    /**
     * All clearing happens before destroy because a destroyed WebView must not be used; the cookie
     * wipe is queued last.
     */
    public static void resetWebView(final WebView webView) {
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setDownloadListener(null);
        webView.setOnCreateContextMenuListener(null);
        webView.setDownloadListener(null);
        // The cast requires webView to be a VideoEnabledWebView; any other WebView throws
        // ClassCastException here.
        VideoEnabledWebView videoEnabledWebView = (VideoEnabledWebView) webView;

        if (videoEnabledWebView != null) {
            videoEnabledWebView.setOnScrollChangedListener(null);
        }

        // setFindListener exists only from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.setFindListener(null);
        }

        webView.stopLoading();
        webView.clearFormData();
        webView.clearHistory();
        webView.clearSslPreferences();

        // Treated as not full when the data directory is unavailable.
        boolean diskNotFull = true;
        File dir = Environment.getDataDirectory();

        if (dir != null) {
            // The threshold is 20 free blocks, not bytes, so the byte amount depends on block
            // size; with 4096-byte blocks it is 80 KB.
            diskNotFull = new StatFs(dir.getAbsolutePath()).getAvailableBlocks() >= 20;
        }

        if (diskNotFull) {
            final CookieManager cookieManager = CookieManager.getInstance();

            // Before API 21, CookieSyncManager must be created before getInstance can be used, or
            // getInstance throws.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(webView.getContext());
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        } else {
            // getDir("webview") resolves to the app's app_webview directory. File.delete removes a
            // directory such as Local Storage only if it is empty; any failure is only logged.
            File wvcd = webView.getContext().getDir("webview", Context.MODE_PRIVATE);

            for (String s : new String[]{"Cookies", "Cookies-journal", "Web Data", "Web Data-journal", "Local Storage"}) {
                File wc = new File(wvcd, s);

                if (wc.exists()) {
                    if (!wc.delete()) {
                        if (AppLog.DEBUG) {
                            AppLog.debug(TAG, "Unable to delete webview database: " + s);
                        }
                    }
                }
            }
        }

        webView.destroy();
        clearCookiesAsync();
    }

    /**
     * Force detach view from input method manager
     */
    public static void detachInputMethodViews(Context activityContext) {
        if (activityContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        // The three hidden InputMethodManager fields that can hold a view.
        String[] fieldNames = {"mCurRootView", "mServedView", "mNextServedView"};

        for (String fieldName : fieldNames) {
            try {
                Field field = imm.getClass().getDeclaredField(fieldName);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object viewObj = field.get(imm);

                // Null or non-View values are skipped, and the next field is checked.
                if (viewObj == null || (viewObj instanceof View == false)) {
                    continue;
                }

                View view = (View) viewObj;

                // A view from another context returns from the whole method, so later fields are
                // left unchanged.
                if (view.getContext() != activityContext) {
                    return;
                }

                field.set(imm, null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }


    }

    public static void unregisterTrimMemoryListener(Context context) {
        try {
            // Reads the static listener held by the classic WebView implementation; a
            // ReflectException from Reflector is logged and nothing changes.
            ComponentCallbacks2 listener = (ComponentCallbacks2) Reflector.forClass("android.webkit.WebViewClassic$OnTrimMemoryListener").getField("sInstance");

            if (listener != null) {
                if (AppLog.DEBUG) {
                    AppLog.debug(TAG, "found WebViewClassic.onTrimMemoryListener");
                }

                // Replaces the platform listener with TrimMemoryListener, registered once on the
                // application context.
                context.unregisterComponentCallbacks(listener);
                TrimMemoryListener.install(context);
            }
        } catch (Reflector.ReflectException e) {
            if (AppLog.DEBUG) {
                AppLog.debug(TAG, e.toString());
            }
        }
    }

    /**
     * A single instance, created at most once by install. The constructor registers it, so the
     * registration and the static field keep it for the process.
     */
    private static class TrimMemoryListener implements ComponentCallbacks2 {
        private static TrimMemoryListener instance = null;

        static void install(Context context) {
            if (instance == null) {
                instance = new TrimMemoryListener(context.getApplicationContext());
            }
        }

        private TrimMemoryListener(Context context) {
            context.registerComponentCallbacks(this);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {
            if (AppLog.DEBUG) {
                AppLog.debug(TAG, "onLowMemory");
            }
        }

        @Override
        public void onTrimMemory(int level) {
            if (AppLog.DEBUG) AppLog.debug(TAG, "trimMemory level=" + level + " mPlayer exist=" + isHtml5VideoPlayerActive());

            // ComponentCallbacks2 levels above 20 are background, moderate and complete (40, 60,
            // 80), so surface textures are cleaned only then, not for UI_HIDDEN or the running
            // levels.
            if (level > 20) {
                try {
                    Reflector.forClass("android.webkit.HTML5VideoInline").invoke("cleanupSurfaceTexture", new Object[0]);
                } catch (Reflector.ReflectException e) {
                    if (AppLog.DEBUG) {
                        AppLog.debug(TAG, e.toString());
                    }
                }
            }

            try {
                // Runs at every level and passes the level through.
                Reflector.forClass("android.webkit.WebViewClassic").invoke("nativeOnTrimMemory", int.class, level);
            } catch (Reflector.ReflectException e) {
                if (AppLog.DEBUG) {
                    AppLog.debug(TAG, e.toString());
                }
            }

            if (AppLog.DEBUG) AppLog.debug(TAG, "mPlayer exist=" + isHtml5VideoPlayerActive());
        }

    }

    /**
     * True only when the static mPlayer read through Reflector is non-null; a ReflectException is
     * logged and gives false.
     */
    public static boolean isHtml5VideoPlayerActive() {
        try {
            return Reflector.forClass("android.webkit.HTML5VideoView").getField("mPlayer") != null;
        } catch (Reflector.ReflectException e) {
            if (AppLog.DEBUG) {
                AppLog.debug(TAG, e.toString());
            }
        }

        return false;
    }

    /**
     * Column names used as ContentValues keys for cookie rows. getBaseColumns lists the four
     * needed to identify and set a cookie, and getExtraColumns lists the attributes.
     */
    public static class CookieHelper {
        public static String COLUMN_HOST_KEY = "host_key";
        public static String COLUMN_PATH = "path";
        public static String COLUMN_NAME = "name";
        public static String COLUMN_VALUE = "value";
        public static String COLUMN_EXPIRES_UTC = "expires_utc";
        public static String COLUMN_HTTPONLY = "httponly";
        public static String COLUMN_CREATION_UTC = "creation_utc";
        public static String COLUMN_SECURE = "secure";
        public static String COLUMN_LAST_ACCESS_UTC = "last_access_utc";
        public static String COLUMN_HAS_EXPIRES = "has_expires";
        public static String COLUMN_PERSISTENT = "persistent";
        public static String COLUMN_PRIORITY = "priority";
        private static long WEBKIT_EPOCH_OFFSET_MICROS = 11644473600000000L;

        public static String[] getBaseColumns() {
            return new String[]{COLUMN_HOST_KEY, COLUMN_PATH, COLUMN_NAME, COLUMN_VALUE};
        }

        public static String[] getExtraColumns() {
            return new String[]{COLUMN_EXPIRES_UTC, COLUMN_HTTPONLY, COLUMN_CREATION_UTC, COLUMN_SECURE, COLUMN_LAST_ACCESS_UTC, COLUMN_HAS_EXPIRES, COLUMN_PERSISTENT, COLUMN_PRIORITY};
        }

        /**
         * Builds a Set-Cookie string per row and sets it on the host_key URL; rows without name or
         * value are skipped. A full row gives "n=v; path=/; expires=...; secure; httponly; ".
         */
        public static void restoreCookies(ArrayList<ContentValues> cookies) {
            CookieManager cookieManager = CookieManager.getInstance();
            // GMT and Locale.US give English day and month names in the fixed GMT form cookie
            // expiry dates use.
            DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            for (ContentValues cv : cookies) {
                if (!cv.containsKey(COLUMN_NAME) || !cv.containsKey(COLUMN_VALUE)) {
                    continue;
                }

                StringBuilder builder = new StringBuilder();
                builder.append(cv.getAsString(COLUMN_NAME)).append("=").append(cv.getAsString(COLUMN_VALUE)).append("; ");

                if (cv.containsKey(COLUMN_PATH)) {
                    builder.append(COLUMN_PATH).append("=").append(cv.getAsString(COLUMN_PATH)).append("; ");
                }

                if (cv.containsKey(COLUMN_HAS_EXPIRES) && cv.getAsInteger(COLUMN_HAS_EXPIRES) == 1 && cv.containsKey(COLUMN_EXPIRES_UTC)) {
                    // Subtracting the offset turns WebKit microseconds into Unix microseconds, and
                    // dividing by 1000 gives milliseconds for Date. For example, offset +
                    // 5,000,000 becomes 5000 ms.
                    long expires = (cv.getAsLong(COLUMN_EXPIRES_UTC) - WEBKIT_EPOCH_OFFSET_MICROS) / 1000;
                    Date date = new Date(expires);
                    builder.append("expires=").append(format.format(date)).append("; ");
                }

                if (cv.containsKey(COLUMN_SECURE) && cv.getAsInteger(COLUMN_SECURE) == 1) {
                    builder.append("secure").append("; ");
                }

                if (cv.containsKey(COLUMN_HTTPONLY) && cv.getAsInteger(COLUMN_HTTPONLY) == 1) {
                    builder.append("httponly").append("; ");
                }

                if (AppLog.DEBUG) {
                    AppLog.debug(TAG, cv.getAsString(COLUMN_HOST_KEY) + " " + cv.getAsString(COLUMN_NAME));
                }

                cookieManager.setCookie(cv.getAsString(COLUMN_HOST_KEY), builder.toString());
            }

            // Writes the restored cookies out the same way resetWebView does: a sync before API
            // 21, a flush from 21 on.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(PrivateBrowsingController.getInstance().getContext());
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }
}
