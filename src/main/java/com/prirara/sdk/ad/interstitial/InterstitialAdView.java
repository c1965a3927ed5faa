/*
 * Shows an interstitial inside a dialog that wraps the base class's adView. createView inflates a
 * portrait or landscape layout by resource name and wires the close and tap handlers. onAdData
 * fills the poster, icon, title and description, sets ready and calls notifyReady on the
 * controller. show() opens the dialog once per ready cycle, and destroy() dismisses it and drops
 * the listener.
 */
package com.prirara.sdk.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.sdk.core.ad.AdStateListener;
import com.prirara.sdk.core.ad.BaseAd;
import com.prirara.sdk.core.report.AdSlot;
import com.prirara.sdk.core.loader.data.AdData;
import com.prirara.sdk.core.loader.data.InterstitialAdData;
import com.prirara.sdk.core.dialog.AdDialog;
import com.prirara.sdk.util.Logger;
import com.prirara.sdk.util.ScreenUtils;

/**
 * Interstitial shown inside an AdDialog. The ready flag tracks readiness: set when data binds,
 * cleared on show or close.
 */
public class InterstitialAdView extends BaseAd implements InterstitialView {
    private static final String TAG = InterstitialAdView.class.getName();
    private InterstitialReadyListener readyListener;
    private ImageView posterView;
    private TextView closeView;
    private AdDialog dialog;
    private boolean ready = false;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView playView;

    public InterstitialAdView(Activity activity, AdSlot adSlot, AdStateListener callbacks) {
        super(activity, adSlot, callbacks);
        // The dialog is built only if adView is already non-null here; otherwise dialog stays null
        // and show() never opens anything.
        createDialog(activity);
        // This cast requires the callbacks to implement InterstitialReadyListener, as
        // InterstitialAd does; any other AdStateListener throws ClassCastException.
        readyListener = (InterstitialReadyListener) callbacks;
    }

    private void createDialog(Activity activity) {
        if (adView != null) {
            this.dialog = new AdDialog(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            this.dialog.addContentView(this.adView, params);
        }
    }


    private boolean isActivityAlive() {
        // The activity is held weakly, so a cleared reference or a finishing activity blocks
        // opening the dialog.
        return this.activityRef != null && this.activityRef.get() != null && !this.activityRef.get().isFinishing();
    }

    @Override
    protected View createView(Context context) {
        int layoutId;
        if (ScreenUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            // getIdentifier looks names up in the host app's package, so the host must ship these
            // layouts and ids; an unknown name returns 0.
            layoutId = context.getResources().getIdentifier("magic_interstitial_portrait", "layout", context.getPackageName());
        } else {
            layoutId = context.getResources().getIdentifier("magic_interstitial_landscape", "layout", context.getPackageName());
        }
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        posterView = view.findViewById(context.getResources().getIdentifier("magic_iv_poster", "id", context.getPackageName()));
        closeView = view.findViewById(context.getResources().getIdentifier("magic_tv_close", "id", context.getPackageName()));
        iconView = view.findViewById(context.getResources().getIdentifier("magic_iv_icon", "id", context.getPackageName()));
        titleView = view.findViewById(context.getResources().getIdentifier("magic_tv_title", "id", context.getPackageName()));
        descView = view.findViewById(context.getResources().getIdentifier("magic_tv_desc", "id", context.getPackageName()));
        playView = view.findViewById(context.getResources().getIdentifier("magic_tv_play", "id", context.getPackageName()));
        // Close hides the ad, reports onAdClose and clears ready so isReady() turns false. It then
        // dismisses the dialog.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "on click close.");
                if (InterstitialAdView.this.adView != null) {
                    InterstitialAdView.this.adView.setVisibility(View.GONE);
                }
                if (callbacks != null) {
                    callbacks.onAdClose();
                }
                ready = false;

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Taps on the root view go to the base click handling; the close view consumes its own
        // taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });
        return view;
    }

    @Override
    public void onAdData(AdData data, boolean loaded) {
        if (data != null) {
            // Assumes the loader delivers InterstitialAdData for this view; other AdData types
            // throw ClassCastException.
            InterstitialAdData iData = (InterstitialAdData) data;
            posterView.setImageBitmap(iData.getPosterBitmap());
            iconView.setImageBitmap(iData.getIconBitmap());
            titleView.setText(iData.getTitle());
            descView.setText(iData.getDesc());
            // ready is set before notifyReady, so a listener that calls isReady() or show() inside
            // onAdReady already sees true.
            ready = true;
            if (readyListener != null) {
                readyListener.notifyReady();
            }
            // The loaded flag is passed as false here, whereas SplashAdView passes true.
            super.onAdData(data, false);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show() {
        if (ready) {
            // The dialog opens only if it exists, isn't already showing and the activity is alive.
            // showIfReady still runs and ready is cleared regardless, so a second show() needs
            // fresh data.
            if (this.dialog != null && !this.dialog.isShowing() && isActivityAlive()) {
                dialog.show();
            }
            showIfReady();
            ready = false;
        }
    }

    @Override
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            this.dialog = null;
        }
        super.destroy();
        // Clearing ready and readyListener after destruction keeps isReady() false and stops any
        // later notifyReady from reaching the controller.
        ready = false;
        readyListener = null;
    }
}
