/*
 * Turns an ad click into a view intent for the ad's url. It skips missing input, and it logs
 * rather than throws when the launch fails.
 */
package com.prirara.sdk.core.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prirara.sdk.core.report.AdInfo;
import com.prirara.sdk.util.Logger;

/**
 * Opens a clicked ad's url.
 */
public final class ClickHandler {
    private static final String TAG = ClickHandler.class.getName();

    private ClickHandler() {
    }

    public static void handle(Activity activity, AdInfo adInfo) {
        // Returns quietly when the activity, the info or its url is missing, so callers need no
        // checks of their own.
        if (activity == null || adInfo == null || TextUtils.isEmpty(adInfo.url)) {
            return;
        }
        try {
            // The url is parsed as it stands, and the system picks whichever activity handles its
            // scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.url)));
        } catch (Exception e) {
            // Nothing on the device opens it.
            Logger.error(TAG, "open ad url failed:" + e.getMessage());
        }
    }
}
