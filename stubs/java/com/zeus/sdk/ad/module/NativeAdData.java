// Stand-in for the ad-aggregator host's native ad data (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.module;

public class NativeAdData {
    private String adIconUrl;
    private String adImgUrl;
    private String adLogoUrl;
    private String adTitle;
    private String adDesc;
    private String adClickBtnText;

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public void setAdClickBtnText(String adClickBtnText) {
        this.adClickBtnText = adClickBtnText;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    @Override
    public String toString() {
        return "NativeAdData{adIconUrl='" + adIconUrl + "', adImgUrl='" + adImgUrl + "', adLogoUrl='" + adLogoUrl
                + "', adTitle='" + adTitle + "', adDesc='" + adDesc + "', adClickBtnText='" + adClickBtnText + "'}";
    }
}
