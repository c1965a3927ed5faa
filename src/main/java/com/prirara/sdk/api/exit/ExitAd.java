package com.prirara.sdk.api.exit;

import android.app.Activity;

import com.prirara.sdk.core.ad.exit.ExitAdApi;

/**
 * The exit ad: loadAd shows it in a dialog, or the plain exit question when no ad could be had.
 */
public class ExitAd {
    private ExitAdApi exitAd;

    public ExitAd(Activity activity, String posId) {
        exitAd = new com.prirara.sdk.core.ad.exit.ExitAd(activity, posId);
    }

    public void setAdListener(IExitAdListener listener) {
        if (exitAd != null) exitAd.setListener(listener);
    }

    public void loadAd() {
        if (exitAd != null) exitAd.load();
    }

    public void destroyAd() {
        if (exitAd != null) {
            exitAd.release();
            exitAd = null;
        }
    }
}
