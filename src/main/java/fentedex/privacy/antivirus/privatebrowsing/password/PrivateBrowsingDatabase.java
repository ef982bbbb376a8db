/*
 * Keeps per-host browsing data in one SQLite file with three tables: saved credentials, hosts the
 * user chose to ignore for good, and a per-host ignore count with the time of the last ignore. One
 * shared instance opens the file on its own thread, and every public method first blocks in
 * awaitInitialized until that open has finished. Each method then returns its failure value
 * (false, 0 or null) if the database could not be opened. The two prompt checks combine the stored
 * ignore count with a limit from the ad settings (default 3) and a seven-day wait since the last
 * ignore. increaseIgnoreCounter and markAsIgnored write the count and time that those checks read.
 */
package fentedex.privacy.antivirus.privatebrowsing.password;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.fentedex.common.log.AppLog;
import com.ralrilin.security.ads.api.AdSdkFacade;
import com.ralrilin.security.ads.api.AdSettings;
import com.ralrilin.security.privatebrowsing.PrivateBrowsingController;
import com.ralrilin.util.DateUtil;

public class PrivateBrowsingDatabase {
    /**
     * Indexed by position everywhere below: 0 holds credentials, 1 holds ignored hosts, 2 holds
     * the ignore counters.
     */
    private static final String[] TABLE_NAMES = new String[] {"password", "ignore", "ignore_host_counter"};
    private static final String[] ID_COLUMNS = {"_id"};

    /**
     * Created lazily under the class lock in getInstance, so at most one opener thread is ever
     * started.
     */
    private static PrivateBrowsingDatabase instance = null;

    /**
     * Guarded by this object's monitor and only ever set to true, by initialize.
     */
    private boolean initialized;
    private SQLiteDatabase database;
    /**
     * Stays null when no controller is available; the prompt checks then use a fixed limit of 3.
     */
    private AdSettings config;

    /**
     * Returns before the database is open; the context is captured by the opener thread, and
     * callers wait in awaitInitialized.
     */
    private PrivateBrowsingDatabase(final Context context) {
        database = null;
        initialized = false;
        new Thread("PBPasswordDB") {
            @Override
            public void run() {
                initialize(context);
            }
        }.start();
    }

    /**
     * Only the context passed on the first call is used; later calls ignore their argument.
     */
    public static synchronized PrivateBrowsingDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PrivateBrowsingDatabase(context);
        }
        return instance;
    }

    /**
     * Runs on the open thread and holds the same monitor that awaitInitialized waits on.
     * initialized is set even when the open failed, so all waiters go on and see a null database.
     */
    private synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        try {
            openDatabase(context);
        } catch (SQLiteException e) {
            database = null;
        }

        // Settings are read even when the open failed, so config may be set while database is
        // null.
        AdSdkFacade controller = PrivateBrowsingController.getInstance();
        if (controller != null) {
            config = controller.getAdSettings();
        }
        initialized = true;
        // Wakes every thread blocked in awaitInitialized.
        notifyAll();
    }

    /**
     * If opening throws SQLiteException, the file is deleted and created again, which loses all
     * stored rows. If the delete fails, database stays null and every method returns its failure
     * value; initialize also leaves it null when the reopen or the table creation throws.
     */
    private void openDatabase(Context context) {
        try {
            database = context.openOrCreateDatabase("privatebrowsing_webview.db", 0, null);
        } catch (SQLiteException e) {
            if (context.deleteDatabase("privatebrowsing_webview.db")) {
                database = context.openOrCreateDatabase("privatebrowsing_webview.db", 0, null);
            }
        }
        if (database == null) {
            if (AppLog.enabled) {
                AppLog.info("PrivateBrowsingDatabase", "Open or create database fail");
            }
        } else if (database.getVersion() != 2) {
            database.beginTransaction();
            try {
                createTables();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    private void createTables() {
        if (AppLog.enabled) {
            AppLog.debug("PrivateBrowsingDatabase", "upgradeDatabase");
        }
        // ON CONFLICT REPLACE means saving the same host and username again replaces the old row,
        // so each pair holds one password.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAMES[0] + " (_id INTEGER PRIMARY KEY, host TEXT, username TEXT, password TEXT, UNIQUE (host, username) ON CONFLICT REPLACE);");
        // One row per host; adding a host twice replaces its row instead of failing.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAMES[1] + " (_id INTEGER PRIMARY KEY, host TEXT,  UNIQUE (host) ON CONFLICT REPLACE);");
        // This table has no unique constraint on host, so the counter methods choose between
        // update and insert themselves to avoid duplicate rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAMES[2] + " (_id INTEGER PRIMARY KEY, host TEXT, times INTEGER, last_ignore_time INTEGER);");
        // Setting version 2 inside the transaction makes later opens skip creation, and it is
        // rolled back together with the tables if a statement throws.
        database.setVersion(2);
    }

    /**
     * Loops on wait() until initialize has run; an interrupt is only logged and the loop keeps
     * waiting, so a caller cannot be released early. The result tells whether a database is
     * actually open.
     */
    private boolean awaitInitialized() {
        synchronized (this) {
            while (!initialized) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    if (AppLog.enabled) {
                        AppLog.info("PrivateBrowsingDatabase", "Caught exception while checking initialization");
                        AppLog.info("PrivateBrowsingDatabase", e.getStackTrace().toString());
                    }
                }
            }
        }
        return database != null;
    }

    public boolean savePassword(String url, String username, String password) {
        // A null url returns false at once, without waiting for initialization.
        if (url != null && awaitInitialized()) {
            ContentValues values = new ContentValues();
            values.put("host", url);
            values.put("username", username);
            values.put("password", password);
            // insert returns -1 on error; a duplicate host and username does not fail because the
            // table replaces the old row.
            if (database.insert(TABLE_NAMES[0], "host", values) != -1) {
                return true;
            }
            return false;
        }
        return false;
    }

    public String[] getUsernamePassword(String host) {
        if (host == null || !awaitInitialized()) {
            return null;
        }
        String[] columns = new String[]{"username", "password"};
        Cursor cursor = null;
        try {
            // A host may have several rows with different usernames; no order is given, so only
            // whichever row comes first is returned.
            cursor = database.query(TABLE_NAMES[0], columns, "(host== ?)", new String[]{host}, null, null, null);
            if (cursor.moveToFirst()) {
                // The result is a two-element array, username at index 0 and password at index 1.
                String[] credentials = new String[]{cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("password"))};

                return credentials;
            }

            return null;
        } catch (IllegalStateException e) {
            if (AppLog.enabled) {
                AppLog.debug("PrivateBrowsingDatabase", "getUsernamePassword", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Reads the current count, adds one and stamps the current time; for example, a stored times
     * of 2 becomes 3, and a host with no row gets 0 + 1 = 1.
     */
    public boolean increaseIgnoreCounter(String host) {
        if (!TextUtils.isEmpty(host) && awaitInitialized()) {
            if (AppLog.enabled) {
                AppLog.debug("PrivateBrowsingDatabase", "increaseIgnoreCounter--url=" + host);
            }
            int counter = getIgnoreTimes(host);
            int updateCounter = counter + 1;
            ContentValues values = new ContentValues();
            values.put("host", host);
            values.put("times", updateCounter);
            values.put("last_ignore_time", System.currentTimeMillis());
            boolean ret = false;
            // A nonzero last ignore time serves as the test for an existing row: when one exists,
            // every row for the host is updated; otherwise a new row is inserted.
            if (getLastIgnoreTime(host) != 0L) {
                if (database.update(TABLE_NAMES[2], values, "(host== ?)", new String[]{host}) != 0) {
                    ret = true;
                }
            } else if (database.insert(TABLE_NAMES[2], "host", values) != -1) {
                ret = true;
            }
            return ret;
        }
        return false;
    }

    public boolean deleteIgnoreCounter(String host) {
        if (!TextUtils.isEmpty(host) && awaitInitialized()) {
            if (AppLog.enabled) {
                AppLog.debug("PrivateBrowsingDatabase", "deleteIgnoreCounter--url=" + host);
            }
            // True only when at least one counter row was removed, so a host that was never
            // ignored gives false.
            return database.delete(TABLE_NAMES[2], "(host== ?)", new String[]{host}) > 0;
        }
        return false;
    }

    /**
     * Returns 0 for an empty host, an unopened database, no row, or a failed query; when rows
     * exist only the first is read.
     */
    public int getIgnoreTimes(String host) {
        if (TextUtils.isEmpty(host) || !awaitInitialized()) {
            return 0;
        }
        String[] columns = new String[]{"times"};
        Cursor cursor = null;
        int times = 0;
        try {
            cursor = database.query(TABLE_NAMES[2], columns, "(host== ?)", new String[]{host}, null, null, null);
            if (cursor.moveToFirst()) {
                times = cursor.getInt(cursor.getColumnIndex("times"));
            }
        } catch (IllegalStateException e) {
            if (AppLog.enabled) {
                AppLog.debug("PrivateBrowsingDatabase", "getIgnoreTimes", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (AppLog.enabled) {
            AppLog.debug("PrivateBrowsingDatabase", "getIgnoreTimes--url=" + host + ", times=" + times);
        }
        return times;
    }

    /**
     * Returns 0 when there is no row, the same value increaseIgnoreCounter and markAsIgnored use
     * to decide between insert and update.
     */
    public long getLastIgnoreTime(String host) {
        if (TextUtils.isEmpty(host) || !awaitInitialized()) {
            return 0;
        }
        String[] columns = new String[]{"last_ignore_time"};
        Cursor cursor = null;
        long time = 0;
        try {
            cursor = database.query(TABLE_NAMES[2], columns, "(host== ?)", new String[]{host}, null, null, null);
            if (cursor.moveToFirst()) {
                time = cursor.getLong(cursor.getColumnIndex("last_ignore_time"));
            }
        } catch (IllegalStateException e) {
            if (AppLog.enabled) {
                AppLog.debug("PrivateBrowsingDatabase", "getLastIgnoreTime", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (AppLog.enabled) {
            AppLog.debug("PrivateBrowsingDatabase", "getLastIgnoreTime--url=" + host + ", time=" + time);
        }
        return time;
    }


    /**
     * True only when the ignore count is below the limit and DateUtil.daysSince reports at least 7
     * days since the last ignore. For example, with a limit of 3, a count of 2 and a last ignore 8
     * days ago gives true, while a count of 3 gives false whatever the date.
     */
    public boolean shouldShowSavePasswordPrompt(String host) {
        if (TextUtils.isEmpty(host) || !awaitInitialized()) {
            return false;
        }
        boolean timeOk = false;
        boolean needShowSavePasswordPop;
        // Used only when config is null; the settings lookup below uses the same default of 3.
        int maxTimes = 3;
        if (config != null) {
            if (AppLog.enabled) {
                AppLog.debug("PrivateBrowsingDatabase", "needShowSavePasswordPop---cfg times="
                        + config.getIntSetting("security_pb_show_prompt", "security_pb_show_prompt_save_password", 3));
            }
            // The limit is read from the security_pb_show_prompt group under its save-password
            // key; the logged value above comes from a separate lookup.
            needShowSavePasswordPop = getIgnoreTimes(host)
                    < config.getIntSetting("security_pb_show_prompt", "security_pb_show_prompt_save_password", 3);
        } else {
            needShowSavePasswordPop = getIgnoreTimes(host) < maxTimes;
        }
        if (DateUtil.daysSince(getLastIgnoreTime(host)) >= 7) {
            timeOk = true;
        }
        return needShowSavePasswordPop && timeOk;
    }

    /**
     * Works like shouldShowSavePasswordPrompt but reads its limit from the website-shortcut key.
     * Both checks read the same ignore_host_counter row, so one host's ignores count against both
     * prompts.
     */
    public boolean shouldShowWebsiteShortcutPrompt(String host) {
        if (TextUtils.isEmpty(host) || !awaitInitialized()) {
            return false;
        }
        boolean timeOk = false;
        boolean needShowSavePasswordPop;
        int maxTimes = 3;
        if (config != null) {
            if (AppLog.enabled) {
                AppLog.debug("PrivateBrowsingDatabase", "needShowSavePasswordPop---cfg times="
                        + config.getIntSetting("security_pb_show_prompt", "security_pb_show_prompt_website_shortcut", 3));
            }
            needShowSavePasswordPop = getIgnoreTimes(host)
                    < config.getIntSetting("security_pb_show_prompt", "security_pb_show_prompt_website_shortcut", 3);
        } else {
            needShowSavePasswordPop = getIgnoreTimes(host) < maxTimes;
        }
        if (DateUtil.daysSince(getLastIgnoreTime(host)) >= 7) {
            timeOk = true;
        }
        return needShowSavePasswordPop && timeOk;
    }

    /**
     * Sets the count straight to 3 instead of adding one. With the default limit of 3, both prompt
     * checks then return false; a configured limit above 3 would still let prompts appear once 7
     * days have passed.
     */
    public boolean markAsIgnored(String host) {
        if (!TextUtils.isEmpty(host) && awaitInitialized()) {
            if (AppLog.enabled) {
                AppLog.debug("PrivateBrowsingDatabase", "increaseIgnoreCounter--url=" + host);
            }
            ContentValues values = new ContentValues();
            values.put("host", host);
            final int maxCounter = 3;
            values.put("times", maxCounter);
            values.put("last_ignore_time", System.currentTimeMillis());
            boolean ret = false;
            // Uses the same existence test as increaseIgnoreCounter: update when a nonzero last
            // ignore time is stored, insert otherwise.
            if (getLastIgnoreTime(host) != 0L) {
                if (database.update(TABLE_NAMES[2], values, "(host== ?)", new String[]{host}) != 0) {
                    ret = true;
                }
            } else if (database.insert(TABLE_NAMES[2], "host", values) != -1) {
                ret = true;
            }
            return ret;
        }
        return false;
    }

    public boolean deletePassword(String url) {
        if (url != null && awaitInitialized()) {
            // Removes every saved credential for the host, whatever the username; the method
            // returns true even when no row matched.
            database.delete(TABLE_NAMES[0], "(host== ?)", new String[]{url});
            return true;
        }
        return false;
    }

    public boolean addIgnoredHost(String url) {
        if (url != null && awaitInitialized()) {
            ContentValues values = new ContentValues();
            values.put("host", url);
            // Because the ignore table replaces on a duplicate host, adding a host that is already
            // ignored still succeeds.
            return database.insert(TABLE_NAMES[1], "host", values) != -1;
        }
        return false;
    }

    public boolean isIgnoredHost(String url) {
        if (url != null && awaitInitialized()) {
            String[] columns = {"host"};
            Cursor cursor = null;
            try {
                cursor = database.query(TABLE_NAMES[1], columns, "(host== ?)", new String[]{url}, null, null, null);
                // The host counts as ignored when at least one matching row exists.
                boolean hasAdded = cursor.moveToFirst();

                return hasAdded;
            } catch (IllegalStateException e) {
                if (AppLog.enabled) {
                    AppLog.debug("PrivateBrowsingDatabase", "getUsernamePassword", e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return false;
        }
        return false;
    }
}
