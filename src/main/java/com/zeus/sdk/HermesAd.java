/*
 * Adapts the MagicSDK ad library to the IAdAdapter plugin interface for the HERMES_AD channel,
 * keeping one ad object per ad type. init starts MagicSDK and fills the position ids, so show
 * calls made before init fail with a "posId is null" error. Most show and has methods first push
 * extra host settings to MagicSDK through checkExtraParams, then check their inputs, then build or
 * reuse the ad object for that type. The objects are tied to the activity they were built with
 * through mActivityHashValue, and closeAd destroys them so the next show builds a fresh one.
 * Banner, interstitial, native, icon and exit failures go to ChannelCallbackHelper with a code,
 * while splash failures go to its listener.
 */
package com.zeus.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.api.MagicSDKParams;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.HermesBannerAd;
import com.zeus.sdk.ad.HermesExitAd;
import com.zeus.sdk.ad.HermesInterstitialAd;
import com.zeus.sdk.ad.HermesNativeAd;
import com.zeus.sdk.ad.HermesNativeIconAd;
import com.zeus.sdk.ad.HermesSplashAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.plugin.IAdAdapter;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each ad field stays null until its first successful show or preload and goes back to null on
 * close or on an activity change.
 */
public class HermesAd extends IAdAdapter {
    private static final String TAG = HermesAd.class.getName();
    /**
     * Per ad type, holds the hashCode of the activity the current ad object was built for.
     */
    private Map<AdType, Integer> mActivityHashValue = new HashMap<>();

    /**
     * Passed to PluginTools.checkAdSdkVersion during init.
     */
    private static final int AD_SDK_VERSION = 10301;
    // magic平台支持传入的特殊参数key
    private static final String KEY_LOAD_HERMES_AD = "load_hermes_ad";
    private static final String KEY_UPLOAD_HERMES_AD_EVENT = "upload_hermes_ad_event";
    private static final String KEY_LOAD_IMAGE_HOST = "load_image_host";

    /**
     * One live object per ad type, reused across calls.
     */
    private HermesSplashAd mSplashAd;
    private HermesBannerAd mBannerAd;
    private HermesInterstitialAd mInterstitialAd;
    private HermesNativeIconAd mNativeIconAd;
    private HermesExitAd mExitAd;
    private HermesNativeAd mNativeAd;

    // posId
    private String mSplashPosId;
    private String mBannerPosId;
    private String mInterstitialPosId;
    private String mNativeIconPosId;
    private String mExitPosId;
    private String mNativePosId;

    /**
     * The activity argument is not kept; ad objects get their activity from each show call, or
     * from AresAdSdk for preloads.
     */
    public HermesAd(Activity activity) {

    }

    @Override
    public void init() {
        LogUtils.i(TAG, "hermes plugin init." + "plugin version=" + "v1.7.0" + ",sdk version=" + PluginTools.getAdSdkVersion(AdChannel.HERMES_AD));
        PluginTools.checkAdSdkVersion(AD_SDK_VERSION);
        MagicSDK.getInstance().init(AresAdSdk.getInstance().getActivity(), new MagicSDKParams());
        // 设置PosId
        mSplashPosId = "111";
        mBannerPosId = "111";
        mInterstitialPosId = "111";
        mNativeIconPosId = "111";
        mExitPosId = "111";
        mNativePosId = "111";

        // Applies the extra params once on a 10 * 1000 ms delay, besides the calls made at the
        // start of most show and has methods.
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                checkExtraParams();
            }
        }, 10 * 1000L);
    }

    /**
     * 设置特殊参数
     */
    private void checkExtraParams() {
        // Without a base host or extra header nothing is sent, and MagicSDK keeps whatever it had
        // before.
        if (TextUtils.isEmpty(PluginTools.getBaseHost()) || PluginTools.getExtraHeader() == null) {
            return;
        }

        String loadHermesAdUrl = PluginTools.getUrl(KEY_LOAD_HERMES_AD);
        String uploadHermesAdEventUrl = PluginTools.getUrl(KEY_UPLOAD_HERMES_AD_EVENT);
        String loadImageHost = PluginTools.getUrl(KEY_LOAD_IMAGE_HOST);

        // Only non-empty URLs go in the map, so a key missing from PluginTools is left out instead
        // of being sent as empty.
        Map<String, String> urlMap = new HashMap<>();
        if (!TextUtils.isEmpty(loadHermesAdUrl)) {
            urlMap.put(KEY_LOAD_HERMES_AD, loadHermesAdUrl);
        }

        if (!TextUtils.isEmpty(uploadHermesAdEventUrl)) {
            urlMap.put(KEY_UPLOAD_HERMES_AD_EVENT, uploadHermesAdEventUrl);
        }

        // Falls back to the base host. For example, if the image host key has no URL and the base
        // host is set, both setImageHost and setBaseHost get the base host.
        if (TextUtils.isEmpty(loadImageHost)) {
            loadImageHost = PluginTools.getBaseHost();
        }

        MagicExtraParams extraParams = new MagicExtraParams.Builder()
                .setImageHost(loadImageHost)
                .setBaseHost(PluginTools.getBaseHost())
                .setHeader(PluginTools.getExtraHeader())
                .setUrl(urlMap)
                .build();
        MagicSDK.getInstance().setMagicExtraParams(extraParams);
    }

    @Override
    public AdChannel getAdChannel() {
        return AdChannel.HERMES_AD;
    }

    @Override
    public void showSplashAd(final Activity activity, Class<Activity> gameActivityClass, final ViewGroup container, int logoResWideId, final ISplashAdListener splashAdListener) {
        checkExtraParams();
        if (mSplashPosId == null) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed("splash posId is null.");
            }
            return;
        }

        if (activity == null) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed("activity is null.");
            }
            return;
        }

        if (container == null) {
            if (splashAdListener != null) {
                splashAdListener.onAdFailed("splash container is null.");
            }
            return;
        }

        // The constructor receives the listener directly, so this adapter calls no load method for
        // splash.
        mSplashAd = new HermesSplashAd(activity, container, mSplashPosId, splashAdListener);
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup adContainer, String scene, boolean forced) {
        checkExtraParams();
        if (mBannerPosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1303, "banner posId is null.", AdType.BANNER, scene, forced);
            return;
        }

        if (adContainer == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1304, "banner container is null.", AdType.BANNER, scene, forced);
            return;
        }

        if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1301, "activity is null.", AdType.BANNER, scene, forced);
            return;
        }

        // Rebuilds the banner when the activity changed. For example, a banner built for an
        // activity whose hashCode is 42 is destroyed when the next call passes an activity with
        // hashCode 77. The hash is recorded even when no banner object exists.
        if (mActivityHashValue.get(AdType.BANNER) != null && mActivityHashValue.get(AdType.BANNER) != activity.hashCode()) {
            if (mBannerAd != null) {
                mBannerAd.destroyAd();
                mBannerAd = null;
            }
        }
        mActivityHashValue.put(AdType.BANNER, activity.hashCode());

        // Reached with a null banner on the first call, after closeAd, or after the activity check
        // above destroyed it.
        if (mBannerAd == null) {
            mBannerAd = new HermesBannerAd(activity, mBannerPosId, adContainer);
        }

        // The object is reused across calls, so the container, scene and forced must be set again
        // before each load.
        mBannerAd.setContainer(adContainer);
        mBannerAd.setParams(scene, forced);
        mBannerAd.loadAd();
    }

    @Override
    public boolean hasInterstitial() {
        checkExtraParams();
        boolean canShow = false;
        if (mInterstitialAd != null) {
            canShow = mInterstitialAd.hasInterstitial();
        } else {
            // A null scene and forced=false are used because no show request is behind this
            // preload; any error callback carries those values.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (createInterstitial(AresAdSdk.getInstance().getActivity(), null, false)) {
                        mInterstitialAd.loadAd(true);
                    }
                }
            });
        }
        return canShow;
    }

    /**
     * Makes sure mInterstitialAd is set for this activity. It returns false after reporting 1403
     * for a missing posId or 1401 for a null activity. Callers must check the result before
     * touching mInterstitialAd, since it may still be null.
     */
    private boolean createInterstitial(Activity activity, String scene, boolean forced) {
        boolean isCan = true;

        if (mInterstitialPosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1403, "interstitial posId is null.", AdType.INTERSTITIAL, scene, forced);
            isCan = false;
        } else if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1401, "activity is null.", AdType.INTERSTITIAL, scene, forced);
            isCan = false;
        } else {
            // Same activity-change rule as the banner: a stored hash that differs from this
            // activity's destroys the old interstitial so it is rebuilt below.
            if (mActivityHashValue.get(AdType.INTERSTITIAL) != null && mActivityHashValue.get(AdType.INTERSTITIAL) != activity.hashCode()) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.destroyAd();
                    mInterstitialAd = null;
                }
            }
            mActivityHashValue.put(AdType.INTERSTITIAL, activity.hashCode());

            if (mInterstitialAd == null) {
                mInterstitialAd = new HermesInterstitialAd(activity, mInterstitialPosId);
            }
        }

        return isCan;
    }

    @Override
    public void showInterstitialAd(Activity activity, String scene, boolean forced) {
        checkExtraParams();
        if (createInterstitial(activity, scene, forced)) {
            mInterstitialAd.setParams(scene, forced);
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public boolean hasNative() {
        checkExtraParams();
        boolean canShow = false;
        if (mNativeAd != null) {
            canShow = mNativeAd.hasNative();
        } else {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (createNative(AresAdSdk.getInstance().getActivity(), null, false)) {
                        mNativeAd.loadAd();
                    }
                }
            });
        }
        return canShow;
    }

    /**
     * Native counterpart of createInterstitial. It reports 1504 for a missing posId and 1501 for a
     * null activity, and applies the same destroy-on-activity-change rule before creating
     * mNativeAd.
     */
    private boolean createNative(Activity activity, String scene, boolean forced) {
        boolean isCan = true;

        if (mNativePosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1504, "native posId is null.", AdType.NATIVE, scene, forced);
            isCan = false;
        } else if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1501, "activity is null.", AdType.NATIVE, scene, forced);
            isCan = false;
        } else {
            if (mActivityHashValue.get(AdType.NATIVE) != null && mActivityHashValue.get(AdType.NATIVE) != activity.hashCode()) {
                if (mNativeAd != null) {
                    mNativeAd.destroyAd();
                    mNativeAd = null;
                }
            }
            mActivityHashValue.put(AdType.NATIVE, activity.hashCode());

            if (mNativeAd == null) {
                mNativeAd = new HermesNativeAd(activity, mNativePosId);
            }
        }

        return isCan;
    }

    @Override
    public void showNativeAd(Activity activity, ViewGroup adContainer, String scene, boolean forced, INativeAdListener nativeAdListener) {
        if (mNativePosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1504, "native posId is null.", AdType.NATIVE, scene, forced);
            return;
        }

        checkExtraParams();
        if (createNative(activity, scene, forced)) {
            mNativeAd.setParams(scene, forced);
            mNativeAd.show(nativeAdListener);
        }
    }

    @Override
    public void onNativeAdShow(final View view) {
        if (mNativeAd == null) {
            return;
        }

        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                if (mNativeAd != null) {
                    mNativeAd.onNativeAdShow(view);
                }
            }
        });
    }

    @Override
    public void onNativeAdClick(final View view) {
        if (mNativeAd == null) {
            return;
        }

        // Posted like onNativeAdShow. mNativeAd is read again when the runnable runs, and may have
        // been closed by then.
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                if (mNativeAd != null) {
                    mNativeAd.onNativeAdClick(view);
                }
            }
        });
    }

    @Override
    public void showNativeIconAd(Activity activity, ViewGroup adContainer, String scene, boolean forced, INativeIconAdListener nativeIconAdListener) {
        checkExtraParams();
        if (mNativeIconPosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1704, "native icon posId is null.", AdType.NATIVE_ICON, scene, forced);
            return;
        }

        if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1501, "activity is null.", AdType.NATIVE_ICON, scene, forced);
            return;
        }

        // A stored hash from another activity destroys the old icon ad so a new one is built for
        // this activity.
        if (mActivityHashValue.get(AdType.NATIVE_ICON) != null && mActivityHashValue.get(AdType.NATIVE_ICON) != activity.hashCode()) {
            if (mNativeIconAd != null) {
                mNativeIconAd.destroyAd();
                mNativeIconAd = null;
            }
        }
        mActivityHashValue.put(AdType.NATIVE_ICON, activity.hashCode());

        if (mNativeIconAd == null) {
            mNativeIconAd = new HermesNativeIconAd(activity, mNativeIconPosId);
        }

        mNativeIconAd.setParams(scene, forced);
        mNativeIconAd.show(adContainer, nativeIconAdListener);
    }

    @Override
    public void hideNativeIconAd() {
        if (mNativeIconAd == null) {
            return;
        }

        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                if (mNativeIconAd != null) {
                    mNativeIconAd.hideNativeAd();
                }
            }
        });
    }

    @Override
    public void showExitAd(Activity activity, String scene, IExitAdListener exitAdListener) {
        LogUtils.d(TAG, "showExitAd");
        checkExtraParams();
        if (mExitPosId == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1804, "exit posId is null.", AdType.EXIT, scene, false);
            return;
        }

        if (activity == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 1501, "activity is null.", AdType.EXIT, scene, false);
            return;
        }

        // An activity change destroys the exit ad, and the next object is built with this call's
        // listener.
        if (mActivityHashValue.get(AdType.EXIT) != null && mActivityHashValue.get(AdType.EXIT) != activity.hashCode()) {
            if (mExitAd != null) {
                mExitAd.destroyAd();
                mExitAd = null;
            }
        }
        mActivityHashValue.put(AdType.EXIT, activity.hashCode());

        if (mExitAd == null) {
            mExitAd = new HermesExitAd(activity, mExitPosId, exitAdListener);
        }
        // A reused exit ad reports to the listener of the latest show.
        mExitAd.setListener(exitAdListener);

        // Scene and params are set again before each load because the object is reused.
        mExitAd.setParams(scene, false);
        mExitAd.loadAd();
    }

    @Override
    public void closeAd(AdType adType) {
        if (adType == null) {
            // 关闭横幅
            closeBanner();
            // 关闭插屏
            closeInterstitial();
            // 关闭闪屏
            closeSplash();
            // 关闭原生
            closeNative();
            // 关闭原生图标广告
            closeNativeIcon();
            // 关闭退出广告
            closeExit();
        } else {
            switch (adType) {
                case BANNER:
                    // 关闭横幅
                    closeBanner();
                    break;

                case INTERSTITIAL:
                    // 关闭插屏
                    closeInterstitial();
                    break;

                case SPLASH:
                    // 关闭闪屏
                    closeSplash();
                    break;

                case NATIVE:
                    // 关闭原生
                    closeNative();
                    break;

                case NATIVE_ICON:
                    // 关闭原生图标广告
                    closeNativeIcon();
                    break;

                case EXIT:
                    // 关闭退出广告
                    closeExit();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 关闭横幅
     */
    private void closeBanner() {
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
            mBannerAd = null;
        }
    }

    /**
     * 关闭插屏
     */
    private void closeInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;
        }
    }

    /**
     * 关闭闪屏
     */
    private void closeSplash() {
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
            mSplashAd = null;
        }
    }

    /**
     * 关闭原生
     */
    private void closeNative() {
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
    }

    /**
     * 关闭原生图标广告
     */
    private void closeNativeIcon() {
        if (mNativeIconAd != null) {
            mNativeIconAd.destroyAd();
            mNativeIconAd = null;
        }
    }

    /**
     * 关闭退出广告
     */
    private void closeExit() {
        if (mExitAd != null) {
            mExitAd.destroyAd();
            mExitAd = null;
        }
    }

    @Override
    public void exit() {
        MagicSDK.getInstance().exit();
    }
}
