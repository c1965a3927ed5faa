/*
 * Banner ad controller: it creates a BannerView that uses this controller as both report slot and
 * state callbacks. load builds a banner AdConfig with an 8 second timeout, and the view's ready
 * notice is forwarded to the host's IBannerAdListener. getView exposes the banner layout so the
 * host can add it to its own hierarchy.
 */
package com.prirara.sdk.core.ad.banner;

import android.app.Activity;
import android.view.View;

import com.prirara.sdk.core.loader.AdConfig;
import com.prirara.sdk.core.loader.AdProvider;
import com.prirara.sdk.core.loader.AdType;
import com.prirara.sdk.core.loader.BaseAdController;
import com.prirara.sdk.api.IBaseAdListener;
import com.prirara.sdk.api.banner.IBannerAdListener;

public class BannerAd extends BaseAdController implements BannerAdApi, BannerCallbacks {
    private static final String TAG = BannerAd.class.getName();

    private BannerViewProvider bannerView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String adId) {
        super(activity, adId);
        ad = new BannerView(activity, this, this);
        // The same object as ad, held through its provider interface so that getView can reach the
        // layout.
        bannerView = (BannerViewProvider) ad;
        timeoutMillis = 8000L;
    }

    @Override
    public void load() {
        AdConfig config = new AdConfig.Builder()
                .setSlotId(slotId)
                .setAdType(AdType.BANNER)
                .setTimeout(timeoutMillis)
                .setProvider(AdProvider.MAGIC)
                .setActivity(activityRef)
                .build();

        requestAd(config);
    }

    @Override
    public void setListener(IBaseAdListener listener) {
        super.setListener(listener);
        // The listener must be an IBannerAdListener; any other type throws ClassCastException
        // here.
        this.listener = (IBannerAdListener) listener;
    }

    @Override
    public void release() {
        super.release();

        // After release, getView returns null.
        bannerView = null;
        listener = null;
    }

    @Override
    public View getView() {
        return bannerView != null ? bannerView.getView() : null;
    }

    @Override
    public void onAdReady() {
        if (listener != null)
            listener.onAdReady();
    }

}
