/*
 * Exit ad controller: it wraps an ExitView that presents the ad in a dialog, and loads with a 2
 * second timeout. The view's exit confirmation is relayed to the host's IExitAdListener.
 * showDialog also opens a separate ExitDialog, whose yes answer likewise ends in onExit; release
 * cancels that dialog.
 */
package com.prirara.sdk.core.ad.exit;

import android.app.Activity;

import com.prirara.sdk.core.loader.AdConfig;
import com.prirara.sdk.core.loader.AdProvider;
import com.prirara.sdk.core.loader.AdType;
import com.prirara.sdk.core.loader.BaseAdController;
import com.prirara.sdk.api.IBaseAdListener;
import com.prirara.sdk.api.exit.IExitAdListener;

public class ExitAd extends BaseAdController implements ExitAdApi, ExitCallbacks {
    private static final String TAG = ExitAd.class.getName();

    private IExitAdListener listener;
    private ExitDialog dialog;

    public ExitAd(Activity activity, String adId) {
        super(activity, adId);
        // This controller is both the view's report slot and its ExitCallbacks, so the view's yes
        // button reaches onExit below.
        ad = new ExitView(activity, this, this);
        timeoutMillis = 2000L;
    }

    @Override
    public void load() {
        AdConfig config = new AdConfig.Builder()
                .setSlotId(slotId)
                .setAdType(AdType.EXIT)
                .setTimeout(timeoutMillis)
                .setProvider(AdProvider.MAGIC)
                .setActivity(activityRef)
                .build();

        requestAd(config);
    }

    @Override
    public void showDialog(int type, String desc) {
        super.showDialog(type, desc);

        // The fallback ExitDialog is created once and reused on later calls; its yes goes through
        // onExit to the current listener.
        if (dialog == null && activityRef != null && activityRef.get() != null) {
            dialog = new ExitDialog(activityRef.get(), this);
        }

        // Shown only while the activity is alive and the dialog is not already up, so repeated
        // calls leave one dialog open.
        if (dialog != null && !dialog.isShowing() && isActivityAlive()) {
            dialog.show();
        }
    }

    @Override
    public void setListener(IBaseAdListener listener) {
        super.setListener(listener);
        // A listener that is not an IExitAdListener throws ClassCastException here.
        this.listener = (IExitAdListener) listener;
    }

    @Override
    public void release() {
        super.release();

        listener = null;

        // Cancelled and dropped, so a later showDialog would build a fresh ExitDialog.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void onExit() {
        if (listener != null)
            listener.onExit();
    }
}
