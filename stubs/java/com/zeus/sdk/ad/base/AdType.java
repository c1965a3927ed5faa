// Stand-in for the ad-aggregator host's ad type enum (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.base;

public enum AdType {
    SPLASH, BANNER, INTERSTITIAL, NATIVE, NATIVE_ICON, EXIT
}
