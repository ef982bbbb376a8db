package dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import clean.antivirus.model.WhiteEntry;

/**
 * DAO for table "WHITE_ENTRY". Columns follow the order of WhiteEntry's full constructor.
 */
public class WhiteDao extends AbstractDao<WhiteEntry, Long> {

    public static final String TABLENAME = "WHITE_ENTRY";

    /**
     * Properties of entity WhiteEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "ROW_ID");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Extra = new Property(3, String.class, "extra", false, "EXTRA");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Flags = new Property(6, int.class, "flags", false, "FLAGS");
    }

    public WhiteDao(DaoConfig config) {
        super(config);
    }

    public WhiteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE_ENTRY\" (" +
                "\"ROW_ID\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"LABEL\" TEXT," + // 1: label
                "\"PACKAGE_NAME\" TEXT," + // 2: packageName
                "\"EXTRA\" TEXT," + // 3: extra
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 4: timestamp
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"FLAGS\" INTEGER NOT NULL );"); // 6: flags
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WHITE_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhiteEntry entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(4, extra);
        }
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getFlags());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhiteEntry entity) {
        stmt.clearBindings();

        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(4, extra);
        }
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getFlags());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WhiteEntry readEntity(Cursor cursor, int offset) {
        WhiteEntry entity = new WhiteEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // extra
                cursor.getLong(offset + 4), // timestamp
                cursor.getInt(offset + 5), // type
                cursor.getInt(offset + 6) // flags
        );
        return entity;
    }

    /**
     * WhiteEntry has no setters besides setRowId, so a loaded entry cannot be refreshed in place.
     */
    @Override
    public void readEntity(Cursor cursor, WhiteEntry entity, int offset) {
        throw new UnsupportedOperationException("WhiteEntry objects cannot be modified");
    }

    @Override
    protected final Long updateKeyAfterInsert(WhiteEntry entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WhiteEntry entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WhiteEntry entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
