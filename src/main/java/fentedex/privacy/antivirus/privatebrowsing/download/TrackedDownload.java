/*
 * Pairs a DownloadManager id with a download type and converts it to and from the JSON object
 * stored in the tracked list, using the keys "id" and "download_type".
 */
package fentedex.privacy.antivirus.privatebrowsing.download;

import org.json.JSONException;
import org.json.JSONObject;

import com.fentedex.common.log.AppLog;

public class TrackedDownload {

    private static final String TAG = "k";
    private long downloadId;
    private int downloadType;

    public TrackedDownload(long downloadId, int downloadType) {
        this.downloadId = downloadId;
        this.downloadType = downloadType;
    }

    public long getDownloadId() {
        return this.downloadId;
    }

    public int getDownloadType() {
        return this.downloadType;
    }

    /**
     * Returns null instead of throwing when either key is missing or cannot be read as a number;
     * loadItems then skips the entry.
     */
    public static TrackedDownload fromJson(JSONObject json) {
        TrackedDownload item = null;
        try {
            long id = json.getLong("id");
            int type = json.getInt("download_type");
            item = new TrackedDownload(id, type);
        } catch (JSONException e) {
            if (AppLog.enabled) {
                AppLog.debug(TAG, "fromJsonObject fail, exception= " + e.toString());
                e.printStackTrace();
            }
        }

        return item;
    }

    /**
     * Returns null only if a put throws; saveItems then leaves this item out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", downloadId);
            json.put("download_type", downloadType);
            return json;
        } catch (JSONException e) {
            if (AppLog.enabled) {
                AppLog.debug(TAG, "toJSONObject fail, exception= " + e.toString());
                e.printStackTrace();
            }
        }

        return null;
    }
}
