// Stand-in for the ad-aggregator host's ad channel enum (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.base;

public enum AdChannel {
    HERMES_AD
}
