/*
 * Public wrapper that builds the interstitial controller and forwards listener, load and show
 * calls to it. Every call is ignored once destroyAd has run.
 */
package com.prirara.sdk.api.interstitial;

import android.app.Activity;

import com.prirara.sdk.ad.interstitial.InterstitialController;

/**
 * An interstitial ad: loadAd reports onAdReady, showAd then opens it.
 */
public class InterstitialAd {
    private InterstitialController interstitialAd;

    public InterstitialAd(Activity activity, String posId) {
        // The controller's base constructor throws NullPointerException for a null activity or an
        // empty posId, so this wrapper cannot be created without them.
        interstitialAd = new com.prirara.sdk.ad.interstitial.InterstitialAd(activity, posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        if (interstitialAd != null) interstitialAd.setListener(listener);
    }

    public void loadAd() {
        if (interstitialAd != null) interstitialAd.load();
    }

    public void showAd() {
        if (interstitialAd != null) interstitialAd.show();
    }

    public void destroyAd() {
        if (interstitialAd != null) {
            // release drops the listener and clears pending main-thread messages, so no callbacks
            // arrive after destroyAd.
            interstitialAd.release();
            interstitialAd = null;
        }
    }
}
