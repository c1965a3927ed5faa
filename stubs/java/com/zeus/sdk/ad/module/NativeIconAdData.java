// Stand-in for the ad-aggregator host's native icon ad data (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.module;

public class NativeIconAdData {
    private String adTitle;
    private String adDesc;

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getAdTitle() {
        return adTitle;
    }

    @Override
    public String toString() {
        return "NativeIconAdData{adTitle='" + adTitle + "', adDesc='" + adDesc + "'}";
    }
}
