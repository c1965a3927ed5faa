/*
 * Data listener for interstitial views that can report readiness and show.
 */
package com.prirara.sdk.ad.interstitial;

import com.prirara.sdk.core.ad.AdDataListener;

public interface InterstitialView extends AdDataListener {
    boolean isReady();

    void show();
}
