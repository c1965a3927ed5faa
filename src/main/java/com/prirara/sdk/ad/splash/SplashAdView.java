/*
 * Shows a splash ad in a FrameLayout laid over the activity's content view, with a skip button
 * that counts down. createView inflates a layout by orientation, wires the skip and tap handlers
 * and attaches the view to the container. The constructor can then show a default poster until
 * data arrives. onAdShown reveals the ad and starts one-second ticks on the base handler;
 * handleMessage updates the skip label and reports close at zero, and destroy() detaches the
 * container.
 */
package com.prirara.sdk.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.sdk.core.ad.AdStateListener;
import com.prirara.sdk.core.ad.BaseAd;
import com.prirara.sdk.core.report.AdSlot;
import com.prirara.sdk.core.loader.data.AdData;
import com.prirara.sdk.core.loader.data.SplashAdData;
import com.prirara.sdk.util.Logger;
import com.prirara.sdk.util.ScreenUtils;

public class SplashAdView extends BaseAd {
    private static final String TAG = SplashAdView.class.getName();
    private ViewGroup container;
    private TextView skipView;
    private LinearLayout splashContainer;
    private ImageView posterView;
    private String skipTextFormat;
    private boolean skipped = false;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView playView;
    private ImageView defaultPosterView;


    public SplashAdView(Activity activity, int defaultPosterRes, AdSlot adSlot, AdStateListener callbacks) {
        super(activity, adSlot, callbacks);
        // Uses adView and the views found in createView, so these must be set when the base
        // constructor returns. A non-positive id leaves the layout's own visibility.
        if (defaultPosterRes > 0) {
            adView.setVisibility(View.VISIBLE);
            splashContainer.setVisibility(View.GONE);
            defaultPosterView.setVisibility(View.VISIBLE);
            defaultPosterView.setImageResource(defaultPosterRes);
        }
    }

    /**
     * Each tick posts message 102 carrying the remaining seconds, one second ahead. Nothing is
     * scheduled once the base handler is null.
     */
    private void scheduleTick(int seconds) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 102;
            message.obj = seconds;
            handler.sendMessageDelayed(message, 1000);
        }
    }

    @Override
    protected View createView(Context context) {
        // The format takes one positional argument, the remaining seconds as a string.
        skipTextFormat = "跳过 %1$s";
        int layoutId;
        if (ScreenUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            layoutId = context.getResources().getIdentifier("magic_splash_portrait", "layout", context.getPackageName());
        } else {
            layoutId = context.getResources().getIdentifier("magic_splash_landscape", "layout", context.getPackageName());
        }
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        defaultPosterView = view.findViewById(context.getResources().getIdentifier("magic_iv_poster_default", "id", context.getPackageName()));
        splashContainer = view.findViewById(context.getResources().getIdentifier("magic_splash_container", "id", context.getPackageName()));
        posterView = view.findViewById(context.getResources().getIdentifier("magic_iv_poster", "id", context.getPackageName()));
        skipView = view.findViewById(context.getResources().getIdentifier("magic_tv_skip", "id", context.getPackageName()));
        iconView = view.findViewById(context.getResources().getIdentifier("magic_iv_icon", "id", context.getPackageName()));
        titleView = view.findViewById(context.getResources().getIdentifier("magic_tv_title", "id", context.getPackageName()));
        descView = view.findViewById(context.getResources().getIdentifier("magic_tv_desc", "id", context.getPackageName()));
        playView = view.findViewById(context.getResources().getIdentifier("magic_tv_play", "id", context.getPackageName()));
        // The label shows 5 before any tick; onAdShown later schedules 4, so it counts 5, 4, … 0
        // over five seconds.
        skipView.setText(String.format(skipTextFormat, String.valueOf(5)));
        // Skip hides the ad, reports onAdClose and sets skipped, so the next pending tick stops
        // without a second onAdClose.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "on click close.");
                if (SplashAdView.this.adView != null) {
                    SplashAdView.this.adView.setVisibility(View.GONE);
                }
                if (callbacks != null) {
                    callbacks.onAdClose();
                }
                skipped = true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });

        // The new FrameLayout is added as the content view's last child, so it draws over the
        // app's layout. The cast requires the context to be an Activity.
        if (container == null) {
            Logger.log(TAG, "container view is null.");
            FrameLayout root = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            container = new FrameLayout(context);
            root.removeView(container);
            root.addView(container);
        }
        // Clearing first leaves only the freshly inflated view in the container.
        container.removeAllViews();
        container.addView(view);
        return view;
    }

    @Override
    public void onAdData(AdData data, boolean loaded) {
        if (data != null) {
            // Assumes SplashAdData; any other AdData throws ClassCastException.
            SplashAdData sData = (SplashAdData) data;
            posterView.setImageBitmap(sData.getPosterBitmap());
            iconView.setImageBitmap(sData.getIconBitmap());
            titleView.setText(sData.getTitle());
            descView.setText(sData.getDesc());
            super.onAdData(data, true);
        }
    }

    @Override
    protected void onAdShown() {
        // Swaps the default poster for the real content. The countdown starts at 4 because the
        // label already reads 5.
        splashContainer.setVisibility(View.VISIBLE);
        defaultPosterView.setVisibility(View.GONE);
        scheduleTick(4);
    }

    @Override
    public void destroy() {
        if (container != null) {
            container.removeAllViews();
            // Detaching needs a live activity; if the reference is cleared, the container is only
            // emptied.
            if (activityRef != null && activityRef.get() != null) {
                FrameLayout root = activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content);
                root.removeView(container);
            }
            container = null;
        }
        super.destroy();
    }

    @Override
    public void handleMessage(Message msg) {
        // Base messages are handled first; then message 102 drives the countdown.
        super.handleMessage(msg);
        switch (msg.what) {
            // countdown tick of the skip button
            case 102:
                // After a skip, ticks stop and no more are scheduled, so onAdClose fires only from
                // the skip.
                if (skipped) {
                    break;
                }
                int countdown = (int) msg.obj;
                if (skipView != null) {
                    skipView.setText(String.format(skipTextFormat, String.valueOf(countdown)));
                }
                // Trace: tick 4 schedules 3, and so on down to tick 0, which shows 0 and calls
                // onAdClose without scheduling again.
                if (countdown > 0) {
                    scheduleTick(countdown - 1);
                } else {
                    if (callbacks != null) {
                        callbacks.onAdClose();
                    }
                }
                break;
        }
    }
}
