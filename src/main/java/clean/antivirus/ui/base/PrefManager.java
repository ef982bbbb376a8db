/*
 * Gives process-wide preference access over a PreferenceStore named base.pref, with an in-memory
 * map in front so that a read hits storage only until the key is cached. init must run before
 * instance is used: it creates the singleton, copies the EN_NAME manifest metadata into
 * RuntimeConfig, caches a temp_show_format default and stores uuxd through
 * DeviceIdStore.loadDeviceId. Writes go to storage and the cache, so later reads return the
 * written value. The cache keeps each value's Java type, so a key must always be read with the
 * getter matching its type.
 */
package clean.antivirus.ui.base;

import android.content.Context;
import android.content.pm.PackageManager;

import clean.antivirus.util.DeviceIdStore;
import clean.antivirus.util.PreferenceStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PrefManager {
    public static PrefManager instance;

    private final Map<String, Object> cache = new HashMap<String, Object>();
    private PreferenceStore prefs;

    public static void init(Context context) {
        instance = new PrefManager();
        instance.prefs = new PreferenceStore(context, "base.pref");

        try {
            // Reads the EN_NAME entry from the application's manifest metadata.
            RuntimeConfig.secondaryPath = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("EN_NAME");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String currentCountry = Locale.getDefault().getISO3Country();
        // An empty ISO3 country, meaning a locale with no country, counts as US here, which
        // selects format 1; any other country gets 0.
        boolean isUS = "".equals(currentCountry) || "USA".equals(currentCountry);
        int defaultTempFormat = 0;

        if (isUS) {
            defaultTempFormat = 1;
        }

        // Reading with the default caches it, so a later getInt on this key returns that default
        // when nothing was stored.
        instance.getIntOrDefault("temp_show_format", defaultTempFormat);

        String value = instance.getString("uuxd");
        instance.putString("uuxd", DeviceIdStore.loadDeviceId(value));
    }

    public void toggle(String key) {
        int value = 0;
        // Any stored value other than 0 becomes 0, and 0 becomes 1; for example, 5 toggles to 0.
        int i = this.cache.containsKey(key) ? ((Integer) this.cache.get(key)).intValue() : this.prefs.getInt(key, 0);

        if (i == 0) {
            value = 1;
        }

        this.cache.put(key, value);
        this.prefs.putInt(key, value);
    }

    public int getInt(String key) {
        int value;

        if (this.cache.containsKey(key)) {
            value = (Integer) this.cache.get(key);
        } else {
            value = this.prefs.getInt(key, 0);
            this.cache.put(key, value);
        }

        return value;
    }

    /**
     * Unlike getInt, a missing key returns defaultValue, which is cached but not written to
     * storage.
     */
    public int getIntOrDefault(String key, int defaultValue) {
        if (this.cache.containsKey(key)) {
            return (Integer) this.cache.get(key);
        } else {
            int value = this.prefs.getInt(key, defaultValue);
            this.cache.put(key, value);
            return value;
        }
    }

    public int putInt(String key, int value) {
        this.prefs.putInt(key, value);
        this.cache.put(key, value);
        return value;
    }

    public int addInt(String key, int delta) {
        // Example: a stored 3 with delta 2 writes and returns 5; a missing key starts at 0.
        int value = this.cache.containsKey(key) ? ((Integer) this.cache.get(key)).intValue() : this.prefs.getInt(key, 0);
        value += delta;
        this.prefs.putInt(key, value);
        this.cache.put(key, value);
        return value;
    }

    public long getLong(String key) {
        long value;

        if (this.cache.containsKey(key)) {
            value = (Long) this.cache.get(key);
        } else {
            value = this.prefs.getLong(key, 0L);
            this.cache.put(key, value);
        }

        return value;
    }

    public long putLong(String key, long value) {
        this.prefs.putLong(key, value);
        this.cache.put(key, value);
        return value;
    }

    public String getString(String key) {
        String value;

        if (this.cache.containsKey(key)) {
            value = (String) this.cache.get(key);
        } else {
            // A missing key caches null, and because containsKey then stays true, storage is not
            // asked again until putString.
            value = this.prefs.getString(key, null);
            this.cache.put(key, value);
        }

        return value;
    }

    public String putString(String key, String value) {
        this.prefs.putString(key, value);
        this.cache.put(key, value);
        return value;
    }
}
