/*
 * Each event reads mScene and mForced at the moment it fires, so a setParams call also changes the
 * tags of later callbacks from a load already under way. loadAd first moves the banner view into
 * the current container, then starts the load and reports the request. destroyAd detaches and
 * releases the banner, after which loadAd and destroyAd do nothing.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.sdk.api.banner.BannerAd;
import com.prirara.sdk.api.banner.IBannerAdListener;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

/**
 * Wraps one banner placement shown in the caller's container and reports every request and
 * lifecycle event to ChannelCallbackHelper, tagged with the values from setParams.
 */
public class HermesBannerAd {

    private static final String TAG = HermesBannerAd.class.getName();
    private BannerAd mBannerAd;
    /**
     * May change through setContainer between loads; loadAd moves the view to whichever container
     * is set then, and destroyAd removes it only from that same container.
     */
    private ViewGroup mContainer;
    private String mScene;
    private boolean mForced;

    public HermesBannerAd(Activity activity, String posId, ViewGroup container) {
        mContainer = container;
        mBannerAd = new BannerAd(activity, posId);
        mBannerAd.setAdListener(mBannerAdListener);
    }

    public void setParams(String scene, boolean forced) {
        mScene = scene;
        mForced = forced;
    }

    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    public void loadAd() {
        if (null != mBannerAd) {
            // The banner view shows itself once it is attached and its data arrived. It moves to
            // the container of the latest show.
            View view = mBannerAd.getView();
            // Re-adding to the same parent is skipped, and a view still in an old parent is
            // detached first because ViewGroup.addView throws when the child already has a parent.
            if (view != null && view.getParent() != mContainer) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // The container must not be null here; the constructor or setContainer supplies
                // it.
                mContainer.addView(view);
            }
            // The request is reported as soon as the load starts, before any result arrives.
            mBannerAd.loadAd();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                    0,
                    "banner ad request.", AdType.BANNER, mScene, mForced);
        }
    }

    private IBannerAdListener mBannerAdListener = new IBannerAdListener() {
        @Override
        public void onAdReady() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.READY_AD,
                    0,
                    "banner ad ready.", AdType.BANNER, mScene, mForced);
        }

        @Override
        public void onAdShow() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                    0,
                    "banner ad show.", AdType.BANNER, mScene, mForced);
        }

        @Override
        public void onAdFailed(int code, String msg) {
            // Failures are reported under code 1302, with the banner's own code and message folded
            // into the text.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD,
                    1302,
                    "banner ad error,code=" + code + ",msg=" + msg, AdType.BANNER, mScene, mForced);
        }

        @Override
        public void onAdClick() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                    0,
                    "banner ad click.", AdType.BANNER, mScene, mForced);
        }

        @Override
        public void onAdClose() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLOSE_AD,
                    0,
                    "banner ad close.", AdType.BANNER, mScene, mForced);
        }
    };

    /**
     * Takes the banner out of its container and releases it.
     */
    public void destroyAd() {
        if (mBannerAd != null) {
            View view = mBannerAd.getView();
            // A view moved to another parent outside this class stays where it is; only the
            // current container gives it up.
            if (view != null && view.getParent() == mContainer) {
                mContainer.removeView(view);
            }
            mBannerAd.destroyAd();
            // With the banner nulled, later loadAd and destroyAd calls do nothing.
            mBannerAd = null;
        }
    }
}
