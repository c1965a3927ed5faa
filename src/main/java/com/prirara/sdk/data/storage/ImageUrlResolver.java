package com.prirara.sdk.data.storage;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.core.SdkManager;

/**
 * The full url of an image path on the image host.
 */
public final class ImageUrlResolver {
    private ImageUrlResolver() {
    }

    /**
     * Empty for an empty path or while no image host is known.
     */
    public static String resolve(Context context, String path) {
        MagicExtraParams params = SdkManager.getInstance().getExtraParams();
        if (TextUtils.isEmpty(path) || params == null || TextUtils.isEmpty(params.imageHost)) {
            return "";
        }
        return params.imageHost + "/" + path;
    }
}
