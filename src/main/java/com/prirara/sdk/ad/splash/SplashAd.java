/*
 * Splash controller that starts loading as soon as it is built. The constructor reads an optional
 * default poster resource and timeout from the params, then creates a SplashAdView with this
 * object as slot and listener. It then calls load(), which sends a splash config through the
 * inherited requestAd.
 */
package com.prirara.sdk.ad.splash;

import android.app.Activity;

import com.prirara.sdk.core.loader.AdConfig;
import com.prirara.sdk.core.loader.AdProvider;
import com.prirara.sdk.core.loader.AdType;
import com.prirara.sdk.core.loader.BaseAdController;
import com.prirara.sdk.api.splash.SplashAdParams;

public class SplashAd extends BaseAdController implements SplashController {

    private static final String TAG = SplashAd.class.getName();

    public SplashAd(Activity activity, String slotId, SplashAdParams splashAdParams) {
        super(activity, slotId);
        // -1 means no default poster; SplashAdView shows one only for a positive resource id.
        int defaultPosterRes = -1;
        if (splashAdParams != null) {
            defaultPosterRes = splashAdParams.defaultPosterRes;
            // Only 2000–5000 ms inclusive is accepted; for example, 1500 or 6000 keeps the
            // inherited timeoutMillis.
            if (splashAdParams.timeout >= 2000 && splashAdParams.timeout <= 5000) {
                this.timeoutMillis = splashAdParams.timeout;
            }
        }
        this.ad = new SplashAdView(activity, defaultPosterRes, this, this);
        load();
    }

    @Override
    public void load() {
        AdConfig adConfig = new AdConfig.Builder().setSlotId(slotId).setAdType(AdType.SPLASH)
                .setTimeout(timeoutMillis).setProvider(AdProvider.MAGIC).setActivity(activityRef).build();
        requestAd(adConfig);
    }
}
