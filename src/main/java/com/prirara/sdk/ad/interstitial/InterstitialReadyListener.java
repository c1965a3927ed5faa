/*
 * State listener that is also told when interstitial data is ready.
 */
package com.prirara.sdk.ad.interstitial;

import com.prirara.sdk.core.ad.AdStateListener;

public interface InterstitialReadyListener extends AdStateListener{
    void notifyReady();
}
