// Stand-in for the ad-aggregator host's exit ad listener (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.base;

public interface IExitAdListener {
    void onExit();
}
