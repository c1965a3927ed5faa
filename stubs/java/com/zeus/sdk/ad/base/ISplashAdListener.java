// Stand-in for the ad-aggregator host's splash listener (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.base;

public interface ISplashAdListener {
    void onAdShow(AdChannel channel);

    void onAdFailed(String msg);

    void onAdClick();

    void onAdClose();
}
