/*
 * Adds the ready notice that the interstitial flow waits for before showing.
 */
package com.prirara.sdk.api.interstitial;

import com.prirara.sdk.api.IBaseAdListener;

public interface IInterstitialAdListener extends IBaseAdListener {
    void onAdReady();
}
