package com.prirara.sdk.api.nativead;

import android.app.Activity;

import com.prirara.sdk.ad.nativead.NativeAdLoader;
import com.prirara.sdk.ad.nativead.NativeAdPresenter;

/**
 * A native ad: loadAd hands the listener the ad's texts and image URLs to draw.
 */
public class NativeAd {
    private NativeAdPresenter nativeAd;

    public NativeAd(Activity activity, String posId) {
        nativeAd = new NativeAdLoader(activity, posId);
    }

    public void setAdListener(INativeAdListener listener) {
        if (nativeAd != null) nativeAd.setListener(listener);
    }

    public void loadAd() {
        if (nativeAd != null) nativeAd.load();
    }

    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
