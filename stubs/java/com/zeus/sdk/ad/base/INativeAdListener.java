// Stand-in for the ad-aggregator host's native ad listener (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.base;

import com.zeus.sdk.ad.module.NativeAdData;

public interface INativeAdListener {
    void onAdShow(NativeAdData adData);

    void onAdError(int code, String msg);
}
