/*
 * Parses the ad server's list into AdData entries kept in array order, one per object in the data
 * array. Each entry copies eight string fields and does not change after parsing.
 */
package com.prirara.sdk.entity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad list the ad server sends: {"data":[{"appName":…, "packageName":…, …}, …]}.
 */
public class MagicEntity {
    /**
     * Filled only by parse; getData returns this same list, not a copy.
     */
    private final List<AdData> data = new ArrayList<>();

    /**
     * An empty text gives an empty list; text that is not such JSON throws.
     */
    public static MagicEntity parse(String json) throws JSONException {
        MagicEntity entity = new MagicEntity();
        // Null or empty text skips parsing and yields an empty list, which AdCacheReader treats as
        // the signal to fetch from the server.
        if (!TextUtils.isEmpty(json)) {
            // optJSONArray returns null when data is missing or not an array, and the loop's null
            // check then leaves the list empty; an element that is not an object still makes
            // getJSONObject throw.
            JSONArray array = new JSONObject(json).optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                entity.data.add(new AdData(array.getJSONObject(i)));
            }
        }
        return entity;
    }

    public List<AdData> getData() {
        return data;
    }

    public static class AdData {
        private final String appName;
        private final String packageName;
        private final String appDesc;
        private final String iconPath;
        private final String portraitPath;
        private final String landscapePath;
        private final String addr;
        private final String activeAddr;

        /**
         * optString turns a missing key into an empty string, so an absent field reads as ""
         * rather than null.
         */
        AdData(JSONObject json) {
            appName = json.optString("appName");
            packageName = json.optString("packageName");
            appDesc = json.optString("appDesc");
            iconPath = json.optString("iconPath");
            portraitPath = json.optString("portraitPath");
            landscapePath = json.optString("landscapePath");
            addr = json.optString("addr");
            activeAddr = json.optString("activeAddr");
        }

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppDesc() {
            return appDesc;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getPortraitPath() {
            return portraitPath;
        }

        public String getLandscapePath() {
            return landscapePath;
        }

        public String getAddr() {
            return addr;
        }

        public String getActiveAddr() {
            return activeAddr;
        }
    }
}
