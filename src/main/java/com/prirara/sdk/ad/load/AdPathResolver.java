package com.prirara.sdk.ad.load;

import android.content.res.Configuration;
import android.text.TextUtils;

/**
 * Where the ad server keeps an ad's images: icon/, portrait/ and landscape/.
 */
public final class AdPathResolver {
    private AdPathResolver() {
    }

    public static String getIconPath(String path) {
        return TextUtils.isEmpty(path) ? "" : "icon/" + path;
    }

    /**
     * A landscape orientation takes the landscape image, any other the portrait one.
     */
    public static String getImagePath(String path, int orientation) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return (orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape/" : "portrait/") + path;
    }
}
