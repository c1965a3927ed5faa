/*
 * Reports the exit placement's requests and events to ChannelCallbackHelper under the HERMES_AD
 * channel and EXIT type, and passes a confirmed exit to the host's IExitAdListener. The
 * constructor creates the ExitAd and attaches an inner adapter to it, so every event from the ad
 * flows through that adapter. Each report carries the mScene and mForced values from setParams.
 * destroyAd releases the ad and the host listener, after which loadAd does nothing and onExit is
 * dropped.
 */
package com.zeus.sdk.ad;

import android.app.Activity;

import com.prirara.sdk.api.exit.ExitAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

/**
 * Wraps the exit placement: reports every request and lifecycle event to ChannelCallbackHelper and
 * passes the user's confirmed exit to the host's listener.
 */
public class HermesExitAd {

    private static final String TAG = HermesExitAd.class.getName();
    private ExitAd mExitAd;
    private IExitAdListener mListener;
    private String mScene;
    private boolean mForced;

    /**
     * mListener may be null or replaced later through setListener; only onExit ever reaches it.
     */
    public HermesExitAd(Activity activity, String posId, IExitAdListener listener) {
        mListener = listener;
        mExitAd = new ExitAd(activity, posId);
        mExitAd.setAdListener(mExitAdListener);
    }

    /**
     * Call before loadAd so that the request report and every later event report carry this scene
     * and flag.
     */
    public void setParams(String scene, boolean forced) {
        mScene = scene;
        mForced = forced;
    }

    public void setListener(IExitAdListener listener) {
        mListener = listener;
    }

    /**
     * The request is reported with code 0 right after ExitAd.loadAd is called, not when the ad
     * arrives; after destroyAd mExitAd is null and nothing is loaded or reported.
     */
    public void loadAd() {
        if (null != mExitAd) {
            mExitAd.loadAd();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                    0,
                    "exit ad request.", AdType.EXIT, mScene, mForced);
        }
    }

    /**
     * Translates the ad's callbacks: onExit goes to the host listener, and show, failure, click
     * and close become ChannelCallbackHelper reports.
     */
    private com.prirara.sdk.api.exit.IExitAdListener mExitAdListener = new com.prirara.sdk.api.exit.IExitAdListener() {
        @Override
        public void onExit() {
            // The listener is null after destroyAd or when none was given, and the exit is then
            // dropped.
            if (mListener != null) {
                mListener.onExit();
            }
        }

        @Override
        public void onAdShow() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                    0,
                    "exit ad show.", AdType.EXIT, mScene, mForced);
        }

        @Override
        public void onAdFailed(int code, String msg) {
            // Every failure is reported under code 1802, with the ad's own code and message placed
            // in the text.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD,
                    1802,
                    "exit ad error,code=" + code + ",msg=" + msg, AdType.EXIT, mScene, mForced);
        }

        @Override
        public void onAdClick() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                    0,
                    "exit ad click.", AdType.EXIT, mScene, mForced);
        }

        @Override
        public void onAdClose() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLOSE_AD,
                    0,
                    "exit ad close.", AdType.EXIT, mScene, mForced);
        }
    };

    /**
     * Nulling mExitAd turns later loadAd calls into no-ops, and clearing mListener stops a late
     * onExit from reaching the host.
     */
    public void destroyAd() {
        if (mExitAd != null) {
            mExitAd.destroyAd();
            mExitAd = null;
        }
        mListener = null;
    }
}
