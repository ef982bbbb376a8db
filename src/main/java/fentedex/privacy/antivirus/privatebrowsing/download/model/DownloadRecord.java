/*
 * Holds one download row: the URL to fetch, the page it came from, the download and record ids,
 * status, reason, MIME type, path, description, start time, duration and thumbnail. One
 * constructor reads every column by name from a cursor row. The other builds a fresh record from
 * type, ids and URLs and leaves the rest at Java defaults. Type and both URLs are final. Status,
 * reason, MIME type, path, description and start time have setters, and the other fields are only
 * read.
 */
package fentedex.privacy.antivirus.privatebrowsing.download.model;

import android.database.Cursor;

public class DownloadRecord {

    private final String downloadUrl;
    private final int type;
    private final String originalUrl;
    private String mimeType;
    private String filePath;
    private String description;
    private long downloadId;
    private long recordId;
    private int status;
    private int reason;
    /**
     * Neither constructor nor any setter assigns this, so getSubType always returns 0.
     */
    private int subType;
    private int duration;
    private long startTime;
    private String thumbnail;

    /**
     * The cursor must already sit on a row and carry every column named here; getColumnIndex
     * returns -1 for a column it lacks.
     */
    public DownloadRecord(Cursor cursor) {
        originalUrl = cursor.getString(cursor.getColumnIndex("orig_url"));
        downloadUrl = cursor.getString(cursor.getColumnIndex("dl_url"));
        filePath = cursor.getString(cursor.getColumnIndex("path"));
        mimeType = cursor.getString(cursor.getColumnIndex("mime"));
        description = cursor.getString(cursor.getColumnIndex("desc"));
        downloadId = cursor.getLong(cursor.getColumnIndex("dl_id"));
        recordId = cursor.getLong(cursor.getColumnIndex("_id"));
        startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        reason = cursor.getInt(cursor.getColumnIndex("reason"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        duration = cursor.getInt(cursor.getColumnIndex("duration"));
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
    }

    /**
     * Nothing else is set here: mimeType, filePath, description and thumbnail start as null, and
     * status, reason, startTime and duration start at 0.
     */
    public DownloadRecord(int type, long downloadId, String downloadUrl, String origUrl, long id) {
        this.type = type;
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
        this.originalUrl = origUrl;
        this.recordId = id;
    }

    public int getType() {
        return type;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getSubType() {
        return subType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;

    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;

    }

    public String getMimeType() {
        return mimeType;

    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;

    }

    public String getDescription() {
        return description;

    }

    public void setDescription(String description) {
        this.description = description;

    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Joins every field into one line; new DownloadRecord(1, 5, "u", "o", 7) begins "type: 1, DID:
     * 5, RID: 7, create: 0, status: 0".
     */
    @Override
    public String toString() {
        return "type: "
                + type
                + ", DID: "
                + downloadId
                + ", RID: "
                + recordId
                + ", create: "
                + startTime
                + ", status: "
                + status
                + ", reason: "
                + reason
                + ", orig: "
                + originalUrl
                + ", url: "
                + downloadUrl
                + ", mime: "
                + mimeType
                + ", desc: "
                + description
                + ", path: "
                + filePath
                + ", sub type:"
                + subType
                + ", sub duration:"
                + duration
                + ", sub thumbnail:"
                + thumbnail;
    }
}
