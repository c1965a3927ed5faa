// Stand-in for the ad-aggregator host's ad callback type enum (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.base;

public enum AdCallbackType {
    REQUEST_AD, READY_AD, SHOW_AD, CLICK_AD, CLOSE_AD, ERROR_AD
}
