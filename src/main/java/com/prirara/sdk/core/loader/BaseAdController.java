package com.prirara.sdk.core.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.prirara.sdk.api.IBaseAdListener;
import com.prirara.sdk.core.AdEngine;
import com.prirara.sdk.core.AdHandler;
import com.prirara.sdk.core.SdkManager;
import com.prirara.sdk.core.ad.AdController;
import com.prirara.sdk.core.ad.AdDataListener;
import com.prirara.sdk.core.ad.AdStateListener;
import com.prirara.sdk.core.loader.data.AdData;
import com.prirara.sdk.core.report.AdInfo;
import com.prirara.sdk.core.report.AdSlot;
import com.prirara.sdk.core.report.AdWarmup;
import com.prirara.sdk.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Base of the ad controllers that own a view: requests ads from the engine, hands the data to the
 * view (ad) on the main thread, records its shows and clicks and passes its events to the listener.
 */
public abstract class BaseAdController implements AdController, AdSlot, AdStateListener, AdHandler.Callback {
    private static final String TAG = BaseAdController.class.getName();
    protected WeakReference<Activity> activityRef;
    protected String slotId;
    protected long timeoutMillis = 5000;
    protected AdDataListener ad;
    private AdEngine engine;
    private Handler handler;
    private IBaseAdListener listener;
    private long lastRequestTime = 0;
    /**
     * Starts true so only a completed constructor enables requests.
     */
    private boolean destroyed = true;

    public BaseAdController(Activity activity, String slotId) {
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        }
        if (TextUtils.isEmpty(slotId)) {
            throw new NullPointerException("slotId is null.");
        }
        this.destroyed = false;
        this.slotId = slotId;
        this.activityRef = new WeakReference<>(activity);
        // Main looper, so the view and the listener are always called on the UI thread.
        this.handler = new AdHandler(Looper.getMainLooper(), this);
        this.engine = SdkManager.getInstance().getAdEngine();
    }

    private boolean allowRequest() {
        long now = SystemClock.elapsedRealtime();
        // At most one accepted request per second; rejected calls keep the old timestamp.
        if (now - lastRequestTime > 1000) {
            lastRequestTime = now;
            return true;
        }
        return false;
    }

    protected void sendMessage(int what, Object o) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = o;
            handler.sendMessage(msg);
        }
    }

    public void requestAd(AdConfig adConfig) {
        if (destroyed) {
            sendMessage(60003, "ad is destroy.");
            return;
        }
        if (allowRequest()) {
            if (adConfig != null) {
                if (engine != null) {
                    engine.loadAd(adConfig, handler);
                }
            } else {
                sendMessage(60005, "params error.");
            }
        } else {
            //must obey that 1 seconds can only request once.
            sendMessage(60004, "load too frequent.");
        }
    }

    @Override
    public void setListener(IBaseAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        destroyed = true;
        listener = null;
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (handler != null) {
            // Dropping pending messages means no listener call lands after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // 0 carries the loaded AdData; every other code is a failure with a String message.
        if (msg.what == 0) {
            if (ad != null) {
                ad.onAdData((AdData) msg.obj, false);
            }
        } else {
            showDialog(msg.what, (String) msg.obj);
        }
    }

    /**
     * Tells the listener that no ad could be had; subclasses may show something instead.
     */
    public void showDialog(int code, String msg) {
        Logger.log(TAG, "load ad failed:code=" + code + ",msg=" + msg);
        if (listener != null) {
            listener.onAdFailed(code, msg);
        }
    }

    protected boolean isActivityAlive() {
        return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing();
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void reportShow(AdInfo adInfo) {
        AdWarmup.record(adInfo);
    }

    @Override
    public void reportClick(AdInfo adInfo) {
        AdWarmup.record(adInfo);
    }
}
