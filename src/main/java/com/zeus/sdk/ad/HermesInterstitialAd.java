/*
 * Wraps one SDK interstitial slot so a caller can either cache an ad or have one shown, and
 * reports each request and SDK event to ChannelCallbackHelper with the scene and forced flag from
 * setParams. Three flags tie the calls together: mReady marks a loaded ad, mCache records whether
 * the latest request was a cache load, and mNowShow lets one ready event trigger a show. A
 * non-cache loadAd either shows the ready ad at once or requests one that onAdReady then shows,
 * and closing an ad starts the next cache load.
 */
package com.zeus.sdk.ad;

import android.app.Activity;

import com.prirara.sdk.api.interstitial.IInterstitialAdListener;
import com.prirara.sdk.api.interstitial.InterstitialAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

public class HermesInterstitialAd {

    private static final String TAG = HermesInterstitialAd.class.getName();
    /**
     * Set by onAdReady and cleared by onAdShow or when loadAd shows the ad; hasInterstitial and
     * loadAd rely on it instead of asking the SDK.
     */
    private boolean mReady = false;
    /**
     * True while a ready event may trigger an automatic show. It is cleared after one such show
     * and set again by onAdFailed or by the next non-cache request.
     */
    private boolean mNowShow = true;
    /**
     * Overwritten by every loadAd call, so onAdReady judges only the latest request: after a cache
     * load the ad waits, after a non-cache load it is shown.
     */
    private boolean mCache = false;
    private InterstitialAd mInterstitialAd;
    private String mScene;
    private boolean mForced;

    public HermesInterstitialAd(Activity activity, String posId) {
        init(activity, posId);
    }

    private void init(Activity activity, String posId) {
        mInterstitialAd = new InterstitialAd(activity, posId);
        mInterstitialAd.setAdListener(mInterstitialAdListener);
    }

    public void setParams(String scene, boolean forced) {
        mScene = scene;
        mForced = forced;
    }

    /**
     * Returns whether an ad is ready; if not, starts caching one.
     */
    public boolean hasInterstitial() {
        // When no ad is ready the cache load is posted through PluginTools rather than run inline,
        // and this call still returns false; a later call returns true once onAdReady has fired.
        if (null != mInterstitialAd && mReady) {
            LogUtils.d(TAG, "hasInterstitial:true");
            return true;
        } else {
            LogUtils.d(TAG, "hasInterstitial:false");
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            });
            return false;
        }
    }

    public void loadAd() {
        loadAd(false);
    }

    /**
     * Example: with nothing ready, loadAd(false) sets mNowShow and requests; onAdReady then calls
     * loadAd() again, which now takes the show branch and clears mReady. With isCache true it only
     * requests, even when an ad is already ready.
     */
    public void loadAd(boolean isCache) {
        mCache = isCache;
        if (null != mInterstitialAd) {
            if (mReady && !isCache) {
                mInterstitialAd.showAd();
                mReady = false;
            } else {
                if (!isCache) {
                    mNowShow = true;
                }
                mInterstitialAd.loadAd();
                ChannelCallbackHelper.getInstance().onAdCallback(
                        AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                        0,
                        "interstitial ad request.", AdType.INTERSTITIAL, mScene, mForced);
            }
        }
    }

    private IInterstitialAdListener mInterstitialAdListener = new IInterstitialAdListener() {
        @Override
        public void onAdReady() {
            mReady = true;
            ChannelCallbackHelper.getInstance()
                    .onAdCallback(AdChannel.HERMES_AD, AdCallbackType.READY_AD,
                            0,
                            "interstitial ad ready.", AdType.INTERSTITIAL, mScene, mForced);
            // A non-cache request is waiting: show the ad now.
            if (mNowShow && !mCache) {
                loadAd();
                mNowShow = false;
            }
        }

        @Override
        public void onAdShow() {
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                    0,
                    "interstitial ad show.", AdType.INTERSTITIAL, mScene, mForced);
        }

        @Override
        public void onAdFailed(int code, String msg) {
            mNowShow = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD,
                    1402,
                    "interstitial ad error,code=" + code + ",msg=" + msg, AdType.INTERSTITIAL, mScene, mForced);
        }

        @Override
        public void onAdClick() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                    0,
                    "interstitial ad click.", AdType.INTERSTITIAL, mScene, mForced);
        }

        @Override
        public void onAdClose() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLOSE_AD,
                    0,
                    "interstitial ad close.", AdType.INTERSTITIAL, mScene, mForced);
            // Closing starts a cache load so the next loadAd can show without waiting; mCache
            // becomes true, so the ready event that follows does not show it.
            loadAd(true);
        }
    };

    public void destroyAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;
        }
    }
}
