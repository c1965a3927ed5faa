// Stand-in for the ad-aggregator host's logger (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.tools;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
