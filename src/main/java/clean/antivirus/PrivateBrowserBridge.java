package clean.antivirus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import clean.antivirus.browsing.BrowsingCloser;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.ToastManager;
import clean.antivirus.view.dialog.LanguageDialog;

import com.ads.AdConfig;
import com.ads.AdManager;
import com.ads.AdRequest;
import com.ads.DefaultViewBinderProvider;
import com.fentedex.scan.url.UrlCheck.Result;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.security.ads.api.AdAvailability;
import com.ralrilin.security.ads.api.AdEventMarker;
import com.ralrilin.security.ads.api.AdRequester;
import com.ralrilin.security.ads.api.AdSdkFacade;
import com.ralrilin.security.ads.api.AdSettings;
import com.ralrilin.security.ads.api.AdSourceResolver;
import com.ralrilin.security.ads.api.AdTracker;
import com.ralrilin.security.ads.api.DeviceCompat;
import com.ralrilin.security.ads.api.EventLogger;
import com.ralrilin.security.ads.api.NativeAdListener;
import com.ralrilin.security.ads.api.PreferenceStore;
import com.ralrilin.security.ads.api.SwitchState;
import com.ralrilin.security.util.ScreenMetrics;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Singleton that configures PrivateBrowsingController with this app's preferences, page
 * classification and device hooks. The ad and tracking hooks all report disabled.
 */
public class PrivateBrowserBridge {
    public static PrivateBrowserBridge instance;
    public static Application application;
    /**
     * Read-through cache in front of prefs. Every access goes through cacheLock, and entries are
     * never evicted.
     */
    private Map<String, Object> cache = new HashMap();
    private String prefsName = null;
    private SharedPreferences prefs = null;
    private final Object cacheLock = new Object();
    private String[] blockedHashes = new String[]{"4b308633cca9139f052da475fb571cc5", "f0e1715f09cf9aba20a4da2e799942e1", "b27193ce8e78d1c0aa8018f1adf3692b", "58b14ed28ba81e425dad7fa1ed43d571", "2dad20cdd6c3c9752ae9801778a3ee24", "4fbc1a41cdcfbd316bd325862a615075", "d5e91789920a97230a420855159e732d", "6ba22cccd0f59beeb0f96f82bec782ee", "e36ed30900784326b1b1c6c1eb9cc995", "53e6c1e4d8c522e42bfd8e54a571f0c4", "1290691577cb9a83f91a589b42d492a4", "3e39fe966e385fafe1f3267acd264608", "7b80771e65a35beea143370e2ebbba5e", "ee8ce115179cba39533b9cd7d56d5b4b", "7438ec858e3d51733c3b66727340a4cd", "d82de0d1579b17abff4e6c3a505de0f4", "87629d4ca7260207685036702b04ae93", "bb29913afe744e427289733cb74065cb", "20c4a2215d9c8d3c175d3c81b319ca39", "0301c4dd55947628ed922b0e8caa041c", "06ba5500fedda44dfd24004984944052", "1c84c856816858d834e0d1317b5ddd34"};
    private String[] blockedDomains = new String[]{"www.google.com", "www.baidu.com", "m.baidu.com", "www.facebook.com", "m.facebook.com", "www.yahoo.com", "www.youtube.com", "m.youtube.com", "www.wikipedia.org", "www.qq.com", "www.linkedin.com", "www.taoba.com", "m.taobao.com", "www.twitter.com", "mobile.twitter.com", "www.amazon.com", "www.ebay.com", "m.ebay.com", "www.live.com", "www.microsoft.com", "www.apple.com", "www.bing.com"};
    /**
     * Ensures the controller is configured only once. prefs is still reopened on every init call.
     */
    Boolean initialized = Boolean.valueOf(false);
    AdSdkFacade securityCore = null;
    private boolean pendingInit = false;
    private boolean ready = false;

    private PrivateBrowserBridge() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PrivateBrowserBridge getInstance() {
        if(instance == null) {
            instance = new PrivateBrowserBridge();
        }

        return instance;
    }

    /**
     * prefs is assigned before the initialized check, so preference access works even after a
     * repeated call. All hooks are set before securityCore.init(app) is called.
     */
    public void init(Application app) {
        this.prefsName = app.getPackageName() + "_preferences";
        this.prefs = app.getSharedPreferences(this.prefsName, 0);
        Log.d("PrivateBrowserBridge", "PB init");
        System.currentTimeMillis();
        if(!this.initialized.booleanValue()) {
            application = app;
            this.initialized = Boolean.valueOf(true);
            this.securityCore = PrivateBrowsingController.getInstance();
            this.registerPreferenceHooks();
            this.registerFilterHooks();
            this.registerLogHooks();
            this.registerTrackingHooks();
            this.registerNoopHooks();
            // Ads are reported as never available.
            this.securityCore.setAvailability(new AdAvailability() {
                @Override
                public boolean isAvailable() {
                    return false;
                }
            });
            this.securityCore.setDeviceCompat(new DeviceCompat() {
                // One receiver shared by enterImmersive and exitImmersive. It is created for the
                // first activity and dropped after a successful unregister.
                private BrowsingCloser activeBroCloser ;

                @Override
                public void showToast(Toast toast) {
                    ToastManager.showToast(toast);
                }

                @Override
                public boolean isNetworkAvailable(Context context) {
                    return false;
                }

                @Override
                public boolean canShowToast() {
                    return ToastManager.canShowToast();
                }

                @Override
                public boolean matchesDevice(String modelName, String manufacturer) {
                    return false;
                }

                private void ensureCloser(Activity a) {
                    if (activeBroCloser == null) {
                        activeBroCloser = new BrowsingCloser(a);
                    }
                }

                // Each call registers the shared closer for BrowsingCloser.TAG broadcasts and
                // screen-off, and exitImmersive must run on the same activity to unregister it.
                @Override
                public void enterImmersive(Activity a) {
                    ensureCloser(a);
                    IntentFilter f = new IntentFilter(BrowsingCloser.TAG);
                    f.addAction(Intent.ACTION_SCREEN_OFF);
                    a.registerReceiver(activeBroCloser, f);
                }

                @Override
                public void exitImmersive(Activity a) {
                    // Unregister errors are printed and swallowed, so leaving never throws. The
                    // closer is cleared only when unregistering succeeds.
                    try {
                        if (activeBroCloser != null) {
                            a.unregisterReceiver(activeBroCloser);
                            activeBroCloser=null;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // The language chosen in the cleaner's settings, else the device's.
                @Override
                public Locale getLocale() {
                    Locale chosen = PrefManager.instance == null ? null
                            : LanguageDialog.localeByName.get(PrefManager.instance.getString("lang"));
                    return chosen != null ? chosen : Locale.getDefault();
                }
            });
            // Classifies a tab title. The normal-page check runs first, then a blocked host marks
            // the page XXX_PAGE with a malicious verdict, and anything else stays UNDEFINED. Both
            // matched cases use ListType WHITE.
            this.securityCore.setSourceResolver(new AdSourceResolver() {
                @Override
                public Result resolveSource(String tabTitle) {
                    String title = tabTitle;
                    Result.PageType categoryCode = Result.PageType.UNDEFINED;
                    Result.ListType classification = Result.ListType.UNDEFINED;
                    if(PrivateBrowserBridge.this.isNormalPage(title)) {
                        categoryCode = Result.PageType.NORMAL_PAGE;
                        classification = Result.ListType.WHITE;
                        return new Result(title, null, null, categoryCode, classification);
                    }else if(PrivateBrowserBridge.this.isBlockedUrl(title)) {
                        categoryCode = Result.PageType.XXX_PAGE;
                        classification = Result.ListType.WHITE;
                        return new Result(title, null, new Result.Verdict(true, false), categoryCode, classification);
                    } else {
                        ArrayList keywords = new ArrayList();
                        keywords.add(title);
                        return new Result(title, null, null, categoryCode, classification);
                    }
                }
            });
            this.securityCore.setTracker(new AdTracker() {
            });
            // The browser's native ads go through the app's ad manager; on the ad stand-in nothing
            // is ever filled, so the listener is never called.
            final Application adContext = app;
            this.securityCore.setAdRequester(new AdRequester() {
                @Override
                public void requestAd(int page, int size, NativeAdListener listener) {
                    AdManager.getInstance(adContext).startNativeLoad(new AdRequest(new AdConfig("YOUR_NATIVE_AD_UNIT_ID"), new DefaultViewBinderProvider()));
                }
            });
            // The browsing switch: its "enabled" mark is kept in the prefs. The app has no setting
            // that turns private browsing off, so it is always supported and checked.
            this.securityCore.setSwitchState(new SwitchState() {
                @Override
                public void setEnabled(boolean enabled) {
                    prefs.edit().putBoolean("pb_switch_enabled", enabled).apply();
                }

                @Override
                public boolean isEnabled() {
                    return prefs.getBoolean("pb_switch_enabled", true);
                }

                @Override
                public boolean isChecked() {
                    return true;
                }

                @Override
                public boolean isSupported() {
                    return true;
                }
            });
            this.securityCore.init(app);
        }
    }

    /**
     * Maps each typed store call to type codes 1 boolean, 2 int, 3 long and 4 string; code 5
     * (float) has no hook here.
     */
    private void registerPreferenceHooks() {
        this.securityCore.setPreferenceStore(new PreferenceStore() {
            @Override
            public void putString(String key, String value) {
                PrivateBrowserBridge.this.putPreference(key, value, 4);
            }

            @Override
            public String getString(String key, String defValue) {
                return (String)PrivateBrowserBridge.this.getPreference(key, defValue, 4);
            }

            @Override
            public void putInt(String key, int value) {
                PrivateBrowserBridge.this.putPreference(key, Integer.valueOf(value), 2);
            }

            @Override
            public int getInt(String key, int defValue) {
                // The unboxing cast requires that the key was cached as the same type. Reading a
                // key first stored under another type throws ClassCastException.
                return ((Integer)PrivateBrowserBridge.this.getPreference(key, Integer.valueOf(defValue), 2)).intValue();
            }

            @Override
            public void putBoolean(String key, boolean value) {
                PrivateBrowserBridge.this.putPreference(key, Boolean.valueOf(value), 1);
            }

            @Override
            public boolean getBoolean(String key, boolean defValue) {
                return ((Boolean)PrivateBrowserBridge.this.getPreference(key, Boolean.valueOf(defValue), 1)).booleanValue();
            }

            @Override
            public void putLong(String key, long value) {
                PrivateBrowserBridge.this.putPreference(key, Long.valueOf(value), 3);
            }

            @Override
            public long getLong(String key, long defValue) {
                return ((Long)PrivateBrowserBridge.this.getPreference(key, Long.valueOf(defValue), 3)).longValue();
            }
        });
    }

    /**
     * LIFO makes the most recently requested images load first. The method ends by refreshing the
     * controller's availability for this context.
     */
    public void initImageLoader(Application application) {
        Context ctx = application.getApplicationContext();
        ScreenMetrics.init(ctx);
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(ctx);
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(builder.build());
        this.attachToContext(ctx);
    }

    /**
     * Every ad setting reads as disabled, whatever default is passed: booleans are false, ints 0
     * and strings null unless set in the app's preferences. An int read by header and name alone
     * gives the caller's default (for example the save-password prompt's limit of 3 ignores).
     */
    private void registerTrackingHooks() {
        this.securityCore.setAdSettings(new AdSettings() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public boolean getBooleanSetting(int settingResId, String header, String name, boolean defaultValue) {
                return false;
            }

            @Override
            public boolean getBooleanSetting(String header, String name, boolean defaultValue) {
                return false;
            }

            @Override
            public int getIntSetting(int settingResId, String header, String name, int defaultValue) {
                return 0;
            }

            @Override
            public int getIntSetting(String header, String name, int defaultValue) {
                return defaultValue;
            }

            // A string setting is read from the app's preferences under its name (for example
            // the home-site config URL, lbpb_homepage_site_url_config); null when not set.
            @Override
            public String getStringSetting(String header, String name, String defaultValue) {
                return prefs.getString(name, null);
            }
        });
    }

    private void registerLogHooks() {
        // Logged events are discarded.
        this.securityCore.setEventLogger(new EventLogger() {
            @Override
            public void logEvent(String category, String keyword) {
            }
        });
    }

    private void registerFilterHooks() {
        this.securityCore.setEventMarker(new AdEventMarker() {
        });
    }

    private void registerNoopHooks() {
    }

    private String extractHost(String url) {
        if(url != null && url.length() != 0) {
            int currentPos = url.indexOf("//");
            if(currentPos == -1) {
                currentPos = 0;
            } else {
                currentPos += 2;
            }

            int endPos = url.indexOf(47, currentPos);
            if(endPos < 0) {
                endPos = url.length();
            }

            int portPos = url.indexOf(58, currentPos);
            if(portPos > 0 && portPos < endPos) {
                endPos = portPos;
            }

            return url.substring(currentPos, endPos);
        } else {
            return "";
        }
    }

    /**
     * Two lowercase hex digits per byte, zero-padded, so a 16-byte MD5 becomes 32 characters in
     * the same form as blockedHashes.
     */
    private String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < bytes.length; ++i) {
            String hex = Integer.toHexString(255 & bytes[i]);
            if(hex.length() == 1) {
                buffer.append("0");
                buffer.append(hex);
            } else {
                buffer.append(hex);
            }
        }

        return buffer.toString();
    }

    /**
     * Hashes the host's bytes in the platform default charset. If the digest fails, the plain host
     * is returned in place of the hex digest.
     */
    private String md5Host(String url) {
        String host = this.extractHost(url);

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(host.getBytes());
            return this.toHex(digest.digest());
        } catch (Exception e) {
            return host;
        }
    }

    boolean isNormalPage(String keyword){
        return false;
    }

    boolean isBlockedUrl(String url) {
        String host = this.extractHost(url);
        if(host.startsWith("www.")) {
            host = host.replaceFirst("www.", "");
        }

        String hex = this.md5Host(host);

        for(int i = 0; i < this.blockedHashes.length; ++i) {
            if(this.blockedHashes[i].equals(hex)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing when the controller singleton is null.
     */
    public void attachToContext(Context context) {
        PrivateBrowsingController controller = (PrivateBrowsingController)PrivateBrowsingController.getInstance();
        if(controller != null) {
            controller.updateAvailability(context);
        }

    }

    /**
     * Checks the cache first, then prefs by type code (1 boolean, 2 int, 3 long, 4 string, 5
     * float), and caches the result. defaultValue must be boxed as that code's type. An unknown
     * code or a null string is cached as null, so the key is read from prefs again next time.
     */
    public Object getPreference(String key, Object defaultValue, int paramType) {
        Object value = null;
        synchronized(this.cacheLock) {
            value = this.cache.get(key);
        }

        if(value == null) {
            Context context = App.appContext;
            switch(paramType) {
                case 1:
                    value = Boolean.valueOf(this.prefs.getBoolean(key, ((Boolean)defaultValue).booleanValue()));
                    break;
                case 2:
                    value = Integer.valueOf(this.prefs.getInt(key, ((Integer)defaultValue).intValue()));
                    break;
                case 3:
                    value = Long.valueOf(this.prefs.getLong(key, ((Long)defaultValue).longValue()));
                    break;
                case 4:
                    value = this.prefs.getString(key, (String)defaultValue);
                    break;
                case 5:
                    value = Float.valueOf(this.prefs.getFloat(key, ((Float)defaultValue).floatValue()));
            }

            synchronized(this.cacheLock) {
                Object current = this.cache.get(key);
                if(current != null) {
                    value = current;
                } else {
                    this.cache.put(key, value);
                }
            }
        }

        return value;
    }

    /**
     * The cache is updated first, so reads see the new value immediately, while apply() persists
     * it asynchronously. An unknown code still caches the value but writes nothing to prefs.
     */
    public void putPreference(String key, Object value, int paramType) {
        synchronized(this.cacheLock) {
            this.cache.put(key, value);
        }

        SharedPreferences.Editor editor = this.prefs.edit();
        switch(paramType) {
            case 1:
                editor.putBoolean(key, ((Boolean)value).booleanValue());
                break;
            case 2:
                editor.putInt(key, ((Integer)value).intValue());
                break;
            case 3:
                editor.putLong(key, ((Long)value).longValue());
                break;
            case 4:
                editor.putString(key, (String)value);
                break;
            case 5:
                editor.putFloat(key, ((Float)value).floatValue());
        }

        editor.apply();
    }

}
