/*
 * Builds a LinkData brick from a JSON object and defines what clicking it does through a
 * BrowserController. fromJson reads the text fields, display type and sub type. It relabels news
 * and weather bricks from string resources, and stores colors, icon font and icon URL in inherited
 * LinkData fields: position, count, sourceType, url and title. When clicked, clear() shows the ad
 * and dismisses the red point for type 20 items and for display type 2 with sub type 1. Display
 * type 1 and the other sub types of display type 2 load the item's link. Any other display type
 * does nothing.
 */
package fentedex.privacy.antivirus.privatebrowsing.landing;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralrilin.security.privatebrowsing.ResIds;
import fentedex.privacy.antivirus.privatebrowsing.BrowserController;

public class SafeSiteItem extends LinkData {
    private static final String TAG = "f";
    /**
     * The type given by the caller; the value 20 sends clear() down the ad path whatever the
     * display type.
     */
    private int type2 = 0;
    private BrowserController host = null;
    @Nullable
    public String link;
    private String offerDate = "";
    private String expireDate = "";
    /**
     * displayType 1 means a plain link and 2 means a special brick whose behavior depends on
     * subType; fromJson defaults them to 1 and 0.
     */
    private int displayType;
    private int subType;

    public SafeSiteItem(int type, String title, String link, String offerDate, String expireDate, int displayType, int subType, BrowserController host) {
        // The JSON title is passed to LinkData's constructor together with 1.
        super(1, title);
        this.link = link;
        type2 = type;
        this.offerDate = offerDate;
        this.expireDate = expireDate;
        this.displayType = displayType;
        this.subType = subType;
        this.host = host;
    }

    public String getOfferDate() {
        return offerDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getType() {
        return type2;
    }

    /**
     * Missing keys default to "", display type 1 and sub type 0. host is dereferenced here only
     * for display type 2 with sub type 2 or 3, where its activity supplies the label.
     * Color.parseColor throws IllegalArgumentException on a color string it cannot parse.
     */
    public static SafeSiteItem fromJson(int type, @NonNull JSONObject jsonObject, BrowserController host) throws JSONException {
        String title = jsonObject.optString("title", "");
        String link = jsonObject.optString("link", "");
        String date1 = jsonObject.optString("offer_date", "");
        String date2 = jsonObject.optString("expire_date", "");
        int displayType = jsonObject.optInt("type", 1);
        int subType = jsonObject.optInt("sub_type", 0);
        SafeSiteItem siteItem = new SafeSiteItem(type, title, link, date1, date2, displayType, subType, host);
        // Sub type 2 becomes the news label and 3 the weather label; any other sub type keeps the
        // existing label.
        if (siteItem.displayType == 2) {
            switch (siteItem.subType) {
                case 2:
                    siteItem.label = host.getActivity().getResources().getString(ResIds.StringIds.pb_safe_site_news);
                    break;
                case 3:
                    siteItem.label = host.getActivity().getResources().getString(ResIds.StringIds.pb_safe_site_weather);
                    break;
            }

        }
        String brickColor = jsonObject.optString("brick_color", "");
        if (!TextUtils.isEmpty(brickColor)) {
            // Colors are stored as parsed ints in the inherited position, count and sourceType
            // fields, which are left untouched when the key is empty.
            siteItem.position = Color.parseColor(brickColor);
        }
        String strokeColor = jsonObject.optString("stroke_color", "");
        if (!TextUtils.isEmpty(strokeColor)) {
            siteItem.count = Color.parseColor(strokeColor);
        }
        String iconFont = jsonObject.optString("icon_font", "");
        if (!TextUtils.isEmpty(iconFont)) {
            // The inherited url field holds the icon font text here.
            siteItem.url = iconFont;
        }
        String iconColor = jsonObject.optString("icon_color", "");
        if (!TextUtils.isEmpty(iconColor)) {
            siteItem.sourceType = Color.parseColor(iconColor);
        }
        String icon = jsonObject.optString("icon_url", "");
        // Overwrites title with the icon URL even when it is empty; SafeSiteCard reads title as
        // the download URL, and an empty value means no download.
        siteItem.title = icon;

        // The exact label "eBay" has its icon font text cleared.
        if (siteItem.label.equals("eBay")) {
            siteItem.url = null;
        }
        return siteItem;
    }


    @Override
    public void clear() {
        // Type 20 shows the ad and dismisses any red point without loading a link.
        if (type2 == 20) {
            host.setAdVisible(true);
            if (getTarget() != null) {
                getTarget().dismiss();
            }
        } else {
            switch (displayType) {
                case 1:
                    host.loadUrl(link);
                    break;
                case 2:
                    // Sub type 1 behaves like type 20; sub types 2, 3 and others load the link.
                    if (subType == 1) {
                        host.setAdVisible(true);
                        if (getTarget() != null) {
                            getTarget().dismiss();
                        }
                    } else {
                        host.loadUrl(link);
                    }
                    break;
            }
        }
    }
}
