/*
 * Adapts an SDK native ad into the NativeAdData that the caller renders itself. Loaded data lands
 * in mNativeAdDataTemp; show copies it into mNativeAdData, hands the caller the texts and image
 * URLs, and two seconds later starts a cache load for the next show. Because the caller draws the
 * view, it must call onNativeAdShow and onNativeAdClick with that view so the SDK and
 * ChannelCallbackHelper learn of impressions and clicks. A request made by show itself, when no
 * valid data is held, is a non-cache load, so its success shows automatically.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.View;

import com.prirara.sdk.api.nativead.INativeAdData;
import com.prirara.sdk.api.nativead.INativeAdListener;
import com.prirara.sdk.api.nativead.NativeAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.module.NativeAdData;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

public class HermesNativeAd {

    private static final String TAG = HermesNativeAd.class.getName();
    private NativeAd mNativeAd;
    private INativeAdListener mMagicNativeAdListener;
    /**
     * The data last handed out by show; onNativeAdShow and onNativeAdClick act on this one, not on
     * newer data loaded since.
     */
    private INativeAdData mNativeAdData;
    /**
     * Most recent data from onSuccess; replaced by each successful load and kept after show, so
     * hasNative stays true until it is replaced or no longer valid.
     */
    private INativeAdData mNativeAdDataTemp;
    private boolean mCache = false;
    private com.zeus.sdk.ad.base.INativeAdListener mNativeAdListener;
    private String mScene;
    private boolean mForced;

    public HermesNativeAd(Activity activity, String nativePosId) {
        mNativeAd = new NativeAd(activity, nativePosId);
        mMagicNativeAdListener = new INativeAdListener() {
            @Override
            public void onSuccess(INativeAdData iNativeAdData) {
                // A null result is ignored with no report and no callback, so a caller waiting on
                // a non-cache load hears nothing.
                if (null != iNativeAdData) {
                    mNativeAdDataTemp = iNativeAdData;
                    ChannelCallbackHelper.getInstance()
                            .onAdCallback(AdChannel.HERMES_AD, AdCallbackType.READY_AD,
                                    0,
                                    "native ad ready.", AdType.NATIVE, mScene, mForced);
                    if (!mCache) {
                        show();
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ChannelCallbackHelper.getInstance()
                        .onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD,
                                0,
                                "native ad failed.code=" + code + ",msg=" + msg, AdType.NATIVE, mScene, mForced);
                if (null != mNativeAdListener) {
                    mNativeAdListener.onAdError(code, msg);
                }
            }
        };
        mNativeAd.setAdListener(mMagicNativeAdListener);
    }

    public void setParams(String scene, boolean forced) {
        mScene = scene;
        mForced = forced;
    }

    /**
     * Returns false and starts a cache load when no valid data is held; that load does not show on
     * success, so the caller has to ask again.
     */
    public boolean hasNative() {
        if (null != mNativeAd && null != mNativeAdDataTemp && mNativeAdDataTemp.isAdValid()) {
            return true;
        } else {
            loadAd();
            return false;
        }
    }

    public void show(com.zeus.sdk.ad.base.INativeAdListener listener) {
        mNativeAdListener = listener;
        show();
    }

    private void show() {
        // Example: with nothing loaded, show() calls loadAd(false); onSuccess then sees mCache
        // false and calls show() again, which now builds the data.
        mNativeAdData = mNativeAdDataTemp;
        if (null == mNativeAdData || !mNativeAdData.isAdValid()) {
            loadAd(false);
            return;
        }
        NativeAdData adData = new NativeAdData();
        adData.setAdIconUrl(mNativeAdData.getIconUrl());
        adData.setAdImgUrl(mNativeAdData.getImgUrl());
        adData.setAdLogoUrl(mNativeAdData.getLogoUrl());
        adData.setAdTitle(mNativeAdData.getAdTitle() != null ? mNativeAdData.getAdTitle() : "");
        adData.setAdDesc(mNativeAdData.getAdDesc() != null ? mNativeAdData.getAdDesc() : "");

        // The button label is a fixed string rather than a value from the SDK data.
        adData.setAdClickBtnText("打开");
        LogUtils.d(TAG, "NativeAdData:" + adData.toString());

        if (null != mNativeAdListener) {
            mNativeAdListener.onAdShow(adData);
        }
        // The delayed cache load refreshes mNativeAdDataTemp for the next show while mNativeAdData
        // keeps the data just shown.
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, 2000L);
    }

    public void loadAd() {
        loadAd(true);
    }

    private void loadAd(boolean isCache) {
        mCache = isCache;
        if (null != mNativeAd) {
            mNativeAd.loadAd();
            ChannelCallbackHelper.getInstance()
                    .onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                            0,
                            "native ad request.", AdType.NATIVE, mScene, mForced);
        }
    }

    public void onNativeAdShow(View view) {
        if (null != mNativeAdData) {
            mNativeAdData.onAdShow(view);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                    0,
                    "native ad show.", AdType.NATIVE, mScene, mForced);
        }
    }

    public void onNativeAdClick(View view) {
        if (null != mNativeAdData) {
            mNativeAdData.onAdClick(view);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                    0,
                    "native ad click.", AdType.NATIVE, mScene, mForced);
        }
    }

    public void destroyAd() {
        if (null != mNativeAd) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
        mNativeAdData = null;
        mNativeAdDataTemp = null;
    }
}
