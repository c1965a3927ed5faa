/*
 * Controls an interstitial ad. The constructor builds an InterstitialAdView and passes this object
 * to it as both slot and state listener. load() sends an interstitial config to the inherited
 * requestAd, while show() and isReady() delegate to the view. When the view binds data it calls
 * notifyReady here, which forwards onAdReady to the listener stored by setListener.
 */
package com.prirara.sdk.ad.interstitial;

import android.app.Activity;

import com.prirara.sdk.core.loader.AdConfig;
import com.prirara.sdk.core.loader.AdProvider;
import com.prirara.sdk.core.loader.AdType;
import com.prirara.sdk.core.loader.BaseAdController;
import com.prirara.sdk.api.IBaseAdListener;
import com.prirara.sdk.api.interstitial.IInterstitialAdListener;

public class InterstitialAd extends BaseAdController implements InterstitialController, InterstitialReadyListener {
    private static final String TAG = InterstitialAd.class.getName();
    private InterstitialView view;
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String slotId) {
        super(activity, slotId);
        // Passing this twice lets the view reach notifyReady through the same object that receives
        // its state callbacks.
        this.ad = new InterstitialAdView(activity, this, this);
        this.view = (InterstitialView) this.ad;
    }

    @Override
    public void load() {
        AdConfig adConfig = new AdConfig.Builder().setSlotId(slotId).setAdType(AdType.INTERSTITIAL)
                .setTimeout(timeoutMillis).setProvider(AdProvider.MAGIC).setActivity(activityRef).build();
        requestAd(adConfig);
    }

    @Override
    public void setListener(IBaseAdListener listener) {
        super.setListener(listener);
        // The base class stores the listener first; the cast then throws ClassCastException for
        // anything that is not an IInterstitialAdListener.
        this.listener = (IInterstitialAdListener) listener;
    }

    @Override
    public void show() {
        if (view != null) {
            view.show();
        }
    }

    @Override
    public void release() {
        super.release();
        // With view cleared, later show() calls do nothing and isReady() returns false.
        view = null;
        listener = null;
    }

    @Override
    public boolean isReady() {
        return view != null && view.isReady();
    }

    @Override
    public void notifyReady() {
        if (listener != null) {
            listener.onAdReady();
        }
    }
}
