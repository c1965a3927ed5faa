package com.prirara.sdk.api.splash;

import android.app.Activity;

import com.prirara.sdk.ad.splash.SplashAd2;
import com.prirara.sdk.ad.splash.SplashView;

/**
 * A splash ad over the activity's content; it loads as soon as it is created.
 */
public class SplashAd {
    private SplashView splashAd;

    public SplashAd(Activity activity, String posId, SplashAdParams params) {
        splashAd = new SplashAd2(activity, posId, params);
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
