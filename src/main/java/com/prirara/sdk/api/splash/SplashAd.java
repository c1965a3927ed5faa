package com.prirara.sdk.api.splash;

import android.app.Activity;

import com.prirara.sdk.ad.splash.SplashController;

/**
 * A splash ad over the activity's content; it loads as soon as it is created.
 */
public class SplashAd {
    private SplashController splashAd;

    public SplashAd(Activity activity, String posId, SplashAdParams params) {
        splashAd = new com.prirara.sdk.ad.splash.SplashAd(activity, posId, params);
    }

    public void setAdListener(ISplashAdListener listener) {
        if (splashAd != null) splashAd.setListener(listener);
    }

    public void destroyAd() {
        if (splashAd != null) {
            splashAd.release();
            splashAd = null;
        }
    }
}
