// Stand-in for the ad-aggregator host's plug-in helpers (not served by any registry); only the members the plug-in calls.
// The setters and reset() play the part of the host's configuration.
package com.zeus.sdk.ad.tool;

import android.os.Handler;
import android.os.Looper;

import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.tools.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginTools {
    private static final String TAG = "PluginTools";
    /**
     * The host's ad SDK version.
     */
    private static final int HOST_AD_SDK_VERSION = 10301;

    private static volatile String sBaseHost;
    private static volatile Map<String, String> sExtraHeader;
    private static final Map<String, String> sUrls = new ConcurrentHashMap<>();

    private PluginTools() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static String getBaseHost() {
        return sBaseHost;
    }

    public static Map<String, String> getExtraHeader() {
        return sExtraHeader;
    }

    public static String getUrl(String key) {
        return sUrls.get(key);
    }

    public static String getAdSdkVersion(AdChannel channel) {
        return String.valueOf(HOST_AD_SDK_VERSION);
    }

    public static void checkAdSdkVersion(int pluginVersion) {
        if (HOST_AD_SDK_VERSION >= pluginVersion) {
            LogUtils.i(TAG, "host ad sdk version " + HOST_AD_SDK_VERSION + " >= plugin version " + pluginVersion + ", ok.");
        } else {
            LogUtils.i(TAG, "host ad sdk version " + HOST_AD_SDK_VERSION + " < plugin version " + pluginVersion + ", please update the host.");
        }
    }

    public static void setBaseHost(String baseHost) {
        sBaseHost = baseHost;
    }

    public static void setExtraHeader(Map<String, String> extraHeader) {
        sExtraHeader = extraHeader;
    }

    /**
     * A null url removes the override for that key.
     */
    public static void setUrl(String key, String url) {
        if (url == null) {
            sUrls.remove(key);
        } else {
            sUrls.put(key, url);
        }
    }

    public static void reset() {
        sBaseHost = null;
        sExtraHeader = null;
        sUrls.clear();
    }
}
