/*
 * Serves one ad to a host that draws it itself, reading the title, description and image URLs from
 * fields the loader set. Each show or click the host reports becomes an AdInfo with the ad's
 * package, type, name and url, which is recorded through AdWarmup. A click also goes to
 * ClickHandler, but only while the activity is alive.
 */
package com.prirara.sdk.core.loader.data;

import android.app.Activity;
import android.view.View;

import com.prirara.sdk.api.nativead.INativeAdData;
import com.prirara.sdk.core.click.ClickHandler;
import com.prirara.sdk.core.report.AdInfo;
import com.prirara.sdk.core.report.AdWarmup;

import java.lang.ref.WeakReference;

/**
 * Native ad data: URLs instead of bitmaps. The host draws it and reports its show and clicks here.
 */
public class NativeAdData extends AdData implements INativeAdData {
    private String iconPath;
    private String imagePath;
    /**
     * Held weakly so that a kept ad does not keep its activity alive; once the activity is
     * collected or finishing, isAdValid is false.
     */
    private WeakReference<Activity> activityRef;

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public String getAdTitle() {
        return getName();
    }

    @Override
    public String getAdDesc() {
        return getDesc();
    }

    @Override
    public String getIconUrl() {
        return iconPath;
    }

    @Override
    public String getImgUrl() {
        return imagePath;
    }

    @Override
    public String getLogoUrl() {
        // The ad list has no logo.
        return null;
    }

    @Override
    public boolean isAdValid() {
        return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing();
    }

    @Override
    public void onAdShow(View view) {
        report("ShowAd");
    }

    @Override
    public void onAdClick(View view) {
        AdInfo adInfo = report("ClickAd");
        // The click is recorded even when the activity is gone; only the ClickHandler call is
        // skipped.
        if (isAdValid()) {
            ClickHandler.handle(activityRef.get(), adInfo);
        }
    }

    private AdInfo report(String action) {
        AdInfo adInfo = new AdInfo.Builder().setId(getId()).setType(getType()).setName(getName()).setUrl(getUrl()).build();
        adInfo.action = action;
        AdWarmup.record(adInfo);
        return adInfo;
    }
}
