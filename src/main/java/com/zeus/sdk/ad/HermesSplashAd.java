/*
 * Reports each SDK splash event to ChannelCallbackHelper first and then forwards it to the
 * caller's ISplashAdListener, passing AdChannel.HERMES_AD to onAdShow. The SDK ad is built with a
 * 2000 ms fetch timeout, and the listener is held until destroyAd clears it.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.prirara.sdk.api.splash.SplashAd;
import com.prirara.sdk.api.splash.SplashAdParams;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

/**
 * Requests a splash ad as soon as it is constructed and relays its events to the caller's
 * listener. All reports use the fixed scene "splash" and forced false.
 */
public class HermesSplashAd {

    /**
     * Null after destroyAd, so a second destroyAd call does nothing.
     */
    private SplashAd mSplashAd;
    private ISplashAdListener mListener;

    public HermesSplashAd(Activity activity, ViewGroup container, String splashPosId, ISplashAdListener listener) {
        mListener = listener;
        init(activity, splashPosId);
    }

    private void init(Activity activity, String splashPosId) {
        SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(2000L).build();
        // The request is reported before the SplashAd is created and its listener attached.
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD, 0,
                "splash ad request.", AdType.SPLASH, "splash", false);
        mSplashAd = new SplashAd(activity, splashPosId, splashAdParams);
        mSplashAd.setAdListener(new com.prirara.sdk.api.splash.ISplashAdListener() {
            @Override
            public void onAdShow() {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD, 0,
                        "splash ad show.", AdType.SPLASH, "splash", false);
                // Each forward is null-checked because destroyAd clears mListener; events arriving
                // afterwards are still reported but reach no caller.
                if(mListener != null) {
                    mListener.onAdShow(AdChannel.HERMES_AD);
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                // The report carries neither code nor message, and the caller receives only msg;
                // the SDK's code is not passed on.
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD, 0,
                        "splash ad error.", AdType.SPLASH, "splash", false);
                if(mListener != null) {
                    mListener.onAdFailed(msg);
                }
            }

            @Override
            public void onAdClick() {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD, 0,
                        "splash ad click.", AdType.SPLASH, "splash", false);
                if(mListener != null) {
                    mListener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLOSE_AD, 0,
                        "splash ad close.", AdType.SPLASH, "splash", false);
                if(mListener != null) {
                    mListener.onAdClose();
                }
            }
        });
    }

    public void destroyAd() {
        if(mSplashAd != null) {
            mSplashAd.destroyAd();
            mSplashAd = null;
        }
        // Clearing the listener after destroying the SDK object stops any further forwarding to
        // the caller.
        mListener = null;
    }
}
