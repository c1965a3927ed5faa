/*
 * Banner layout for one ad. createView inflates the banner layout by resource name, wires the
 * close and click handlers, and widens the banner to screen width in landscape. onAdData fills the
 * icon, title and description from BannerAdInfo, then signals readiness to the banner controller.
 * Display follows the BaseAd rules: the banner becomes visible once it is attached and data has
 * arrived.
 */
package com.prirara.sdk.core.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.sdk.core.ad.AdStateListener;
import com.prirara.sdk.core.ad.BaseAd;
import com.prirara.sdk.core.report.AdSlot;
import com.prirara.sdk.core.loader.data.AdData;
import com.prirara.sdk.core.loader.data.BannerAdInfo;
import com.prirara.sdk.util.Logger;
import com.prirara.sdk.util.ScreenUtils;

public final class BannerView extends BaseAd implements BannerViewProvider {
    private static final String TAG = BannerView.class.getName();

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView playView;
    private ImageView closeView;

    /**
     * The same object as the base callbacks, cast once to reach onAdReady; callbacks that are not
     * a BannerCallbacks throw ClassCastException here.
     */
    private BannerCallbacks bannerCallbacks;

    public BannerView(Activity activity, AdSlot adSlot, AdStateListener callbacks) {
        super(activity, adSlot, callbacks);
        this.bannerCallbacks = (BannerCallbacks) callbacks;
    }

    @Override
    protected View createView(Context context) {
        // Resources are looked up by name in the host package, so the host build must contain
        // these layouts and ids. A missing name yields id 0, and inflation then fails.
        int layoutId = context.getResources().getIdentifier("magic_banner_portrait", "layout", context.getPackageName());
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);

        // These fields are set while the BaseAd constructor runs. They have no initialisers, which
        // would otherwise reset them to null after super returns.
        iconView = view.findViewById(context.getResources().getIdentifier("magic_iv_icon", "id", context.getPackageName()));
        titleView = view.findViewById(context.getResources().getIdentifier("magic_tv_title", "id", context.getPackageName()));
        descView = view.findViewById(context.getResources().getIdentifier("magic_tv_desc", "id", context.getPackageName()));
        playView = view.findViewById(context.getResources().getIdentifier("magic_tv_play", "id", context.getPackageName()));
        closeView = view.findViewById(context.getResources().getIdentifier("magic_iv_close", "id", context.getPackageName()));

        // Close hides the banner and notifies the controller without destroying it; new data can
        // make it visible again.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG, "on click close.");
                if (adView != null)
                    adView.setVisibility(View.GONE);
                if (callbacks != null)
                    callbacks.onAdClose();
            }
        });

        // The whole banner is the click target, routed through BaseAd click reporting.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClick();
            }
        });

        // In landscape, the banner takes the full screen width instead of wrapping its content.
        if (ScreenUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = ScreenUtils.getScreenWidth(context);
            view.setLayoutParams(params);
        }

        return view;
    }

    @Override
    public void onAdData(AdData adData, boolean show) {
        // Always passes show as true, so the banner appears as soon as it is attached, whatever
        // the caller asked.
        super.onAdData(adData, true);

        if (adData != null) {
            BannerAdInfo adInfo = (BannerAdInfo) adData;

            if (iconView != null) {
                iconView.setImageBitmap(adInfo.getIcon());
            }

            if (titleView != null) {
                String title = adInfo.getTitle();
                // Null or empty text is shown as blank.
                titleView.setText(TextUtils.isEmpty(title) ? "" : title);
            }

            if (descView != null) {
                String desc = adInfo.getDesc();
                descView.setText(TextUtils.isEmpty(desc) ? "" : desc);
            }

            // Fires after the views are filled, so a listener reacting to ready sees populated
            // content.
            if (bannerCallbacks != null)
                bannerCallbacks.onAdReady();
        }
    }

    @Override
    public void destroy() {
        // Only stops pending show checks and drops the ready callback; the handler, view and base
        // references stay set.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        bannerCallbacks = null;
    }

    @Override
    public View getView() {
        return adView;
    }
}
