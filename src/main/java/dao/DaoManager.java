package dao;

import android.content.Context;

import dao.gen.DaoMaster;
import dao.gen.DaoSession;

/**
 * Holds the one greenDAO session of the process. init opens (or creates) the database once;
 * instance stays null until then.
 */
public class DaoManager {
    private static final String DB_NAME = "clean.db";

    public static DaoManager instance;

    private final DaoSession session;

    private DaoManager(Context context) {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME);
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DaoManager(context);
        }
    }

    public DaoSession getSession() {
        return session;
    }
}
