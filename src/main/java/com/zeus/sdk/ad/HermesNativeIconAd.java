/*
 * Shows an SDK native ad as a single clickable icon inside a container the caller supplies. show
 * takes the latest loaded data, clears the container and loads the icon URL as a bitmap with
 * Glide; only when the bitmap arrives is the ImageView attached, the SDK told of the impression
 * and SHOW_AD reported. The same ImageView is reused across shows, and its click listener forwards
 * clicks to whichever data was last shown. After each show with valid data a cache load is
 * scheduled two seconds later, and hideNativeAd reports CLOSE_AD at most once per icon that
 * actually appeared.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prirara.sdk.api.nativead.INativeAdData;
import com.prirara.sdk.api.nativead.INativeAdListener;
import com.prirara.sdk.api.nativead.NativeAd;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.module.NativeIconAdData;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

public class HermesNativeIconAd {

    private static final String TAG = HermesNativeIconAd.class.getName();
    private NativeAd mNativeAd;
    private INativeAdListener mNativeAdListener;
    /**
     * Data used by the ImageView click listener and the impression call; show sets it even before
     * the Glide load has finished.
     */
    private INativeAdData mNativeAdData;
    /**
     * Latest result of onSuccess; show reads it, and a cache load replaces it without touching
     * what is on screen.
     */
    private INativeAdData mNativeAdDataTemp;
    private INativeIconAdListener mNativeIconAdListener;
    private boolean mCache = false;
    private Activity mActivity;
    /**
     * Kept from the last show call; the Glide callback adds the icon to whatever container is
     * stored when it fires.
     */
    private ViewGroup mContainer;
    private ImageView mImageView;
    /**
     * True from the Glide callback until hideNativeAd or destroyAd, so hiding reports CLOSE_AD
     * only once, and not at all when the icon never appeared.
     */
    private boolean mShowing = false;
    private String mScene;
    private boolean mForced;

    public HermesNativeIconAd(Activity activity, String nativeIconPosId) {
        mActivity = activity;
        mNativeAd = new NativeAd(activity, nativeIconPosId);
        mNativeAdListener = new INativeAdListener() {
            @Override
            public void onSuccess(INativeAdData iNativeAdData) {
                if (null != iNativeAdData) {
                    mNativeAdDataTemp = iNativeAdData;
                    ChannelCallbackHelper.getInstance()
                            .onAdCallback(AdChannel.HERMES_AD, AdCallbackType.READY_AD,
                                    0,
                                    "native ad ready.", AdType.NATIVE_ICON, mScene, mForced);
                    // mCache comes from the last loadAd call, so only a load started by show
                    // itself leads straight to a second show.
                    if (!mCache) {
                        show();
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ChannelCallbackHelper.getInstance()
                        .onAdCallback(AdChannel.HERMES_AD, AdCallbackType.ERROR_AD,
                                0,
                                "native ad failed.code=" + code + ",msg=" + msg, AdType.NATIVE_ICON, mScene, mForced);
                if (null != mNativeIconAdListener) {
                    mNativeIconAdListener.onAdError(code, msg);
                }
            }
        };
        mNativeAd.setAdListener(mNativeAdListener);
        // Created once and hidden until a bitmap arrives; because it is reused, each show must
        // detach it from any earlier parent.
        mImageView = new ImageView(mActivity);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mNativeAdData) {
                    mNativeAdData.onAdClick(v);
                    ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLICK_AD,
                            0,
                            "native ad click.", AdType.NATIVE_ICON, mScene, mForced);
                }
            }
        });
        mImageView.setVisibility(View.GONE);
    }

    public void setParams(String scene, boolean forced) {
        mScene = scene;
        mForced = forced;
    }

    public void show(ViewGroup container, INativeIconAdListener listener) {
        mNativeIconAdListener = listener;
        mContainer = container;
        show();
    }

    private void show() {
        mNativeAdData = mNativeAdDataTemp;
        // Missing or invalid data starts a non-cache load whose onSuccess calls show again with
        // the stored container and listener.
        if (null == mNativeAdData || !mNativeAdData.isAdValid()) {
            loadAd(false);
            return;
        }

        final NativeIconAdData adData = new NativeIconAdData();
        adData.setAdTitle(mNativeAdData.getAdTitle() != null ? mNativeAdData.getAdTitle() : "");
        adData.setAdDesc(mNativeAdData.getAdDesc() != null ? mNativeAdData.getAdDesc() : "");
        LogUtils.d(TAG, "NativeIconAdData:" + adData.toString());
        LogUtils.d(TAG, "NativeIconAdData icon:" + mNativeAdData.getIconUrl());
        LogUtils.d(TAG, "NativeIconAdData img:" + mNativeAdData.getImgUrl());

        // With no container the icon is never drawn and the listener gets no onAdShow, yet the
        // delayed reload below still runs.
        if (null != mContainer) {
            // Clears the previous icon at once.
            mContainer.removeAllViews();
            Glide.with(mActivity).load(mNativeAdData.getIconUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // After destroyAd the views are gone.
                    if (resource != null && mImageView != null) {
                        // The icon may still sit in an earlier show's container.
                        if (mImageView.getParent() != null) {
                            ((ViewGroup) mImageView.getParent()).removeView(mImageView);
                        }
                        mImageView.setVisibility(View.VISIBLE);
                        mContainer.addView(mImageView);
                        mContainer.setVisibility(View.VISIBLE);
                        mImageView.setImageBitmap(resource);
                        // The SDK is told of the impression only once the icon is visible, with
                        // the ImageView as the shown view.
                        mNativeAdData.onAdShow(mImageView);
                        if (null != mNativeIconAdListener) {
                            mNativeIconAdListener.onAdShow(adData);
                        }
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.SHOW_AD,
                                0,
                                "native ad show.", AdType.NATIVE_ICON, mScene, mForced);
                        mShowing = true;
                    }
                }
            });
        }
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, 2000L);
    }

    public void loadAd() {
        loadAd(true);
    }

    private void loadAd(boolean isCache) {
        mCache = isCache;
        if (null != mNativeAd) {
            mNativeAd.loadAd();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.REQUEST_AD,
                    0,
                    "native ad request.", AdType.NATIVE_ICON, mScene, mForced);
        }
    }

    public void hideNativeAd() {
        if (null != mContainer) {
            // The container is hidden rather than emptied, so the icon stays inside it until the
            // next show or destroyAd clears it.
            mContainer.setVisibility(View.GONE);
        }
        if (mShowing) {
            mShowing = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.HERMES_AD, AdCallbackType.CLOSE_AD,
                    0,
                    "native ad close.", AdType.NATIVE_ICON, mScene, mForced);
        }
    }

    public void destroyAd() {
        if (null != mNativeAd) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
        // Nulling mImageView below lets a Glide callback that arrives later skip drawing.
        if(mContainer != null) {
            mContainer.removeAllViews();
        }
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
            mImageView = null;
        }
        mActivity = null;
        mNativeAdData = null;
        mNativeAdDataTemp = null;
        mShowing = false;
    }
}
