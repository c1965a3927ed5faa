/*
 * Controller contract that adds show() and a readiness check to AdController.
 */
package com.prirara.sdk.ad.interstitial;

import com.prirara.sdk.core.ad.AdController;

public interface InterstitialController extends AdController {
    void show();

    boolean isReady();
}
