/*
 * Public wrapper around the core banner that forwards listener, load and view calls to it. Each
 * call is guarded so that it does nothing after destroyAd.
 */
package com.prirara.sdk.api.banner;

import android.app.Activity;
import android.view.View;

import com.prirara.sdk.core.ad.banner.BannerAdApi;

/**
 * A banner ad: place getView() in a layout, then loadAd.
 */
public class BannerAd {
    private BannerAdApi bannerAd;

    public BannerAd(Activity activity, String posId) {
        bannerAd = new com.prirara.sdk.core.ad.banner.BannerAd(activity, posId);
    }

    public void setAdListener(IBannerAdListener listener) {
        if (bannerAd != null) bannerAd.setListener(listener);
    }

    public void loadAd() {
        if (bannerAd != null) bannerAd.load();
    }

    public View getView() {
        return bannerAd != null ? bannerAd.getView() : null;
    }

    public void destroyAd() {
        if (bannerAd != null) {
            bannerAd.release();
            // Nulling the field turns every later call into a no-op, and getView then returns
            // null.
            bannerAd = null;
        }
    }
}
