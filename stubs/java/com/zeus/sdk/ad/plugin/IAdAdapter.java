// Stand-in for the ad-aggregator host's plug-in base class (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;

public abstract class IAdAdapter {
    public abstract void init();

    public abstract AdChannel getAdChannel();

    public abstract void showSplashAd(Activity activity, Class<Activity> gameActivityClass, ViewGroup container, int logoResWideId, ISplashAdListener splashAdListener);

    public abstract void showBannerAd(Activity activity, ViewGroup adContainer, String scene, boolean forced);

    public abstract boolean hasInterstitial();

    public abstract void showInterstitialAd(Activity activity, String scene, boolean forced);

    public abstract boolean hasNative();

    public abstract void showNativeAd(Activity activity, ViewGroup adContainer, String scene, boolean forced, INativeAdListener nativeAdListener);

    public abstract void onNativeAdShow(View view);

    public abstract void onNativeAdClick(View view);

    public abstract void showNativeIconAd(Activity activity, ViewGroup adContainer, String scene, boolean forced, INativeIconAdListener nativeIconAdListener);

    public abstract void hideNativeIconAd();

    public abstract void showExitAd(Activity activity, String scene, IExitAdListener exitAdListener);

    public abstract void closeAd(AdType adType);

    public abstract void exit();
}
