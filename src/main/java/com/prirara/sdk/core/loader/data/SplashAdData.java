package com.prirara.sdk.core.loader.data;

/**
 * A splash ad carries what an interstitial does: icon and poster.
 */
public class SplashAdData extends InterstitialAdData {
}
