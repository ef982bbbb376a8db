/*
 * Row entity for the white list table, holding a label, package name, type code and timestamp plus
 * optional extra text and flags; getWhiteDao gives access to the table through the shared DAO
 * session.
 */
package clean.antivirus.model;

import dao.DaoManager;
import dao.gen.WhiteDao;

public class WhiteEntry {
    private Long rowId;
    private String label;
    private String packageName;
    private long timestamp;
    private int type;
    private String extra;
    private int flags;

    /**
     * Used when adding an entry: the timestamp is taken now, and rowId, extra and flags keep their
     * defaults.
     */
    public WhiteEntry(String label, String packageName, int type) {
        this.label = label;
        this.packageName = packageName;
        this.type = type;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Sets every column, as when a stored row is rebuilt.
     */
    public WhiteEntry(Long rowId, String label, String packageName,
                      String extra, long timestamp, int type, int flags) {
        this.rowId = rowId;
        this.label = label;
        this.packageName = packageName;
        this.extra = extra;
        this.timestamp = timestamp;
        this.type = type;
        this.flags = flags;
    }

    public WhiteEntry() {

    }

    /**
     * Synchronized on the class, so concurrent callers fetch the DAO one at a time.
     */
    public static synchronized WhiteDao getWhiteDao() {
        return DaoManager.instance.getSession().getWhiteDao();
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public int getFlags() {
        return flags;
    }

}
