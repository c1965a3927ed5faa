// Stand-in for the ad-aggregator host's native icon ad listener (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.base;

import com.zeus.sdk.ad.module.NativeIconAdData;

public interface INativeIconAdListener {
    void onAdShow(NativeIconAdData adData);

    void onAdError(int code, String msg);
}
