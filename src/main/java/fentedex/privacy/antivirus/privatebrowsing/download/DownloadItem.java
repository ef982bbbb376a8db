/*
 * Base for persisted download entries that mirror a DownloadRecord row and travel inside Intents
 * as Serializable. The setters for path, MIME type, status and reason set a change bit only when
 * the value really changes. toContentValues can then build an update that holds just those
 * columns; callers persist it and then call clearChanges. toRecordData copies every persisted
 * field back into a new record, and fromRecordData turns a stored record into the matching
 * subclass.
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import android.content.ContentValues;

import java.io.File;
import java.io.Serializable;

import fentedex.privacy.antivirus.privatebrowsing.download.model.DownloadRecord;

public abstract class DownloadItem implements Serializable, DownloadState {
    private final String url;

    private final String origin;
    private final int type;

    private int state;
    private long createTime;
    private String note;

    /**
     * Both ids stay -1 until they are set from a record or through their setters.
     */
    private long requestId = -1;
    private long downloadId = -1;
    private String path;
    private int status = 0;
    private int reason = 0;
    private String mimeType;
    private String description;

    // 变更标记，用于生成需要更新的 ContentValues
    private final int flagStatus = 1 << 0;
    private final int flagReason = 1 << 1;
    private final int flagPath = 1 << 2;
    private final int flagMime = 1 << 3;
    private final int flagBit16 = 1 << 4;
    private final int flagBit32 = 1 << 5;
    /**
     * Bit set of the change flags above; it starts at 0, so values loaded from a record do not
     * count as changed.
     */
    private int changeFlags = 0;

    /**
     * 根据数据库记录创建下载项，不支持的类型返回 null
     */
    public static DownloadItem fromRecordData(DownloadRecord data) {
        // Only record type 1 is supported and becomes a VideoDownloadTask; every other type yields
        // null, which callers must handle.
        switch (data.getType()) {
            case 1: {
                return new VideoDownloadTask(data);
            }
        }

        return null;
    }

    protected DownloadItem(int type, String url, String origin) {
        this.type = type;
        this.url = url;
        this.origin = origin;
    }

    /**
     * Loads the persisted columns but not state or note, and leaves changeFlags at 0.
     */
    protected DownloadItem(DownloadRecord data) {
        this(data.getType(), data.getDownloadUrl(), data.getOriginalUrl());
        this.mimeType = data.getMimeType();
        this.description = data.getDescription();
        this.path = data.getFilePath();
        this.downloadId = data.getDownloadId();
        this.requestId = data.getRecordId();
        this.createTime = data.getStartTime();
        this.status = data.getStatus();
        this.reason = data.getReason();
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPath(String path) {


        // A null path is ignored rather than clearing the stored one, and an equal path sets no
        // flag.
        if (path != null && !path.equals(this.path)) {
            this.changeFlags |= flagPath;
            this.path = path;
        }
    }

    public void setDescription(String description) {
        // Description, ids and create time are stored without a change bit, so toContentValues
        // never includes them; only toRecordData carries them.
        this.description = description;
    }

    public void setReason(int reason) {
        if (reason != this.reason) {
            this.changeFlags |= flagReason;
            this.reason = reason;
        }
    }

    public void setStatus(int status) {

        if (status != this.status) {
            this.changeFlags |= flagStatus;
            this.status = status;
        }
    }

    void setDownloadId(long id) {
        downloadId = id;
    }

    public void setRequestId(long id) {
        requestId = id;
    }

    public void setCreateTime(long time) {
        createTime = time;
    }

    public void setMimeType(String mime) {

        if (mime != null && !mime.equals(this.mimeType)) {
            this.changeFlags |= flagMime;
            this.mimeType = mime;
        }
    }

    public long getRequestId() {
        return requestId;
    }

    public int getType() {
        return type;
    }

    String getOrigin() {
        return origin;
    }

    protected DownloadRecord toRecordData() {
        DownloadRecord record = new DownloadRecord(type, downloadId, url, origin, requestId);
        record.setMimeType(mimeType);
        record.setDescription(description);
        record.setFilePath(this.path);
        record.setStatus(status);
        record.setReason(reason);
        record.setStartTime(this.createTime);
        return record;
    }

    public boolean hasChanges() {
        return this.changeFlags != 0;
    }

    public void clearChanges() {
        this.changeFlags = 0;
    }

    public ContentValues toContentValues() {
        // Example: starting from status 0, setStatus(2) followed by setReason(0) sets only the
        // status bit, so the result holds just status=2. Returns null rather than an empty set
        // when nothing changed, and leaves the flags as they are.
        if (this.changeFlags == 0) {
            return null;
        }
        final ContentValues ret = new ContentValues();
        final int flags = this.changeFlags;

        if ((flags & this.flagPath) != 0) {
            ret.put("path", this.path);
        }

        if ((flags & this.flagMime) != 0) {
            ret.put("mime", this.mimeType);
        }

        if ((flags & this.flagStatus) != 0) {
            ret.put("status", this.status);
        }

        if ((flags & this.flagReason) != 0) {
            ret.put("reason", this.reason);
        }

        return ret;
    }

    public abstract DownloadRecord getRecord();

    public String getMimeType() {
        return mimeType;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getFileName() {
        // Takes the text after the last separator, so /x/Download/a.mp4 gives a.mp4; a path with
        // no separator is returned whole. path must already be set.
        String ret = path;
        int pos = ret.lastIndexOf(File.separator);
        if (pos >= 0) {
            ret = ret.substring(pos + 1, ret.length());
        }
        return ret;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return getClass().getSimpleName() + ", type: " + type + ", DID: " + downloadId + ", RID: " + requestId + ", create: " + createTime + ", status: " + status + ", reason: " + reason + ", orig: " + origin + ", url: " + url + ", mime: " + mimeType + ", desc: " + description + ", path: " + path;
    }

    @Override
    public int hashCode() {
        // Hashes only the url, which stays consistent with equals because equal items always share
        // a url.
        return url.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof lets items of any two DownloadItem subclasses compare equal when their
        // download id and url match.
        if (!(obj instanceof DownloadItem)) {
            return false;
        }
        DownloadItem item = (DownloadItem) obj;

        return downloadId == item.downloadId && url.equals(item.url);
    }

    abstract DownloadCallback getCallback();

}
