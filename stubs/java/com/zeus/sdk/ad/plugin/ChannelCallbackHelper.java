// Stand-in for the ad-aggregator host's callback collector (not served by any registry); only the members the plug-in calls.
// It logs each callback and keeps it so tests can read what the plug-in reported.
package com.zeus.sdk.ad.plugin;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.tools.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelCallbackHelper {
    private static final String TAG = "ChannelCallbackHelper";
    private static final ChannelCallbackHelper INSTANCE = new ChannelCallbackHelper();

    private final List<String> mCallbacks = Collections.synchronizedList(new ArrayList<String>());

    private ChannelCallbackHelper() {
    }

    public static ChannelCallbackHelper getInstance() {
        return INSTANCE;
    }

    public void onAdCallback(AdChannel channel, AdCallbackType type, int code, String msg, AdType adType, String scene, boolean forced) {
        String entry = channel + " " + type + " " + code + " " + adType + " " + scene + " " + forced + " " + msg;
        LogUtils.i(TAG, entry);
        mCallbacks.add(entry);
    }

    /**
     * A copy of the kept entries, oldest first.
     */
    public List<String> getCallbacks() {
        synchronized (mCallbacks) {
            return new ArrayList<>(mCallbacks);
        }
    }

    public void clear() {
        mCallbacks.clear();
    }
}
