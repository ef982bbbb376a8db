package dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import clean.antivirus.model.AppLockEntry;

/**
 * DAO for table "APP_LOCK_ENTRY". Columns follow the order of AppLockEntry's full constructor.
 */
public class AppLockDao extends AbstractDao<AppLockEntry, Long> {

    public static final String TABLENAME = "APP_LOCK_ENTRY";

    /**
     * Properties of entity AppLockEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property LockTime = new Property(3, long.class, "lockTime", false, "LOCK_TIME");
        public final static Property Mode = new Property(4, int.class, "mode", false, "MODE");
    }

    public AppLockDao(DaoConfig config) {
        super(config);
    }

    public AppLockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_LOCK_ENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"LABEL\" TEXT," + // 2: label
                "\"LOCK_TIME\" INTEGER NOT NULL ," + // 3: lockTime
                "\"MODE\" INTEGER NOT NULL );"); // 4: mode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_LOCK_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppLockEntry entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
        stmt.bindLong(4, entity.getLockTime());
        stmt.bindLong(5, entity.getMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppLockEntry entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
        stmt.bindLong(4, entity.getLockTime());
        stmt.bindLong(5, entity.getMode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppLockEntry readEntity(Cursor cursor, int offset) {
        AppLockEntry entity = new AppLockEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
                cursor.getLong(offset + 3), // lockTime
                cursor.getInt(offset + 4) // mode
        );
        return entity;
    }

    /**
     * AppLockEntry's fields other than id are fixed at construction, so a loaded entry cannot be
     * refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, AppLockEntry entity, int offset) {
        throw new UnsupportedOperationException("AppLockEntry objects cannot be modified");
    }

    @Override
    protected final Long updateKeyAfterInsert(AppLockEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppLockEntry entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppLockEntry entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
