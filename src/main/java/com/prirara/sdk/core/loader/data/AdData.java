/*
 * Holds one ad's text fields, filled by setters and read through getters named differently from
 * the fields. getName and getTitle both return the app name, getId returns the package name,
 * getType returns the ad type and getUrl returns the click address. Subclasses add the bitmaps or
 * URLs each ad form needs.
 */
package com.prirara.sdk.core.loader.data;

/**
 * The ad that a load delivers: the app it advertises and where a click leads.
 */
public class AdData {
    private String appName;
    private String packageName;
    private String appDesc;
    private String adType;
    private String addr;
    private String source;
    private String activeAddr;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getName() {
        return appName;
    }

    public String getTitle() {
        return appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The package name is the ad's id; NativeAdData passes it on as the package of each recorded
     * event.
     */
    public String getId() {
        return packageName;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getDesc() {
        return appDesc;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getType() {
        return adType;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getUrl() {
        return addr;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setActiveAddr(String activeAddr) {
        this.activeAddr = activeAddr;
    }
}
