/*
 * Requests native ads from the shared AdEngine and delivers the results on the main thread.
 * requestAd checks the destroyed flag and a one-second rate limit, then hands the config and a
 * main-looper AdHandler to the engine. Engine replies and the loader's own errors both arrive in
 * handleMessage, which routes code 0 to onDataReady and codes 60001–60007 to onLoadFailed.
 * destroy() clears the listener, activity reference and handler, so errors can no longer be posted
 * after it.
 */
package com.prirara.sdk.ad.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.prirara.sdk.core.AdEngine;
import com.prirara.sdk.core.AdHandler;
import com.prirara.sdk.core.SdkManager;
import com.prirara.sdk.core.loader.AdConfig;
import com.prirara.sdk.core.loader.AdProvider;
import com.prirara.sdk.core.loader.AdType;
import com.prirara.sdk.core.loader.data.NativeAdData;
import com.prirara.sdk.api.nativead.INativeAdData;
import com.prirara.sdk.api.nativead.INativeAdListener;
import com.prirara.sdk.util.Logger;
import com.prirara.sdk.util.ScreenUtils;

import java.lang.ref.WeakReference;

public class NativeAdLoader implements NativeAdPresenter, AdHandler.Callback {
    private static final String TAG = NativeAdLoader.class.getName();
    private WeakReference<Activity> activityRef;
    private AdEngine engine;
    private Handler handler;
    private String slotId;
    private int orientation;
    private long lastRequestTime = 0;
    /**
     * Starts true; the constructor sets it false only after both arguments pass validation.
     */
    private boolean destroyed = true;
    private INativeAdListener listener;
    /**
     * Sent to the engine as the request timeout; there is no setter here, so requests use 5000 ms.
     */
    private long timeoutMillis = 5000;



    public NativeAdLoader(Activity activity, String slotId) {
        if (activity == null) {
            // Both checks throw NullPointerException, including for an empty slotId.
            throw new NullPointerException("activity is null.");
        }
        if (TextUtils.isEmpty(slotId)) {
            throw new NullPointerException("slotId is null.");
        }
        this.destroyed = false;
        this.slotId = slotId;
        this.activityRef = new WeakReference<>(activity);
        orientation = ScreenUtils.getOrientation(activity);
        // handler is still null during construction, so a main-looper AdHandler is always created
        // with this loader as its callback.
        if (this.handler == null) {
            this.handler = new AdHandler(Looper.getMainLooper(), this);
        }
        this.engine = SdkManager.getInstance().getAdEngine();
    }


    /**
     * elapsedRealtime is monotonic, so wall-clock changes don't affect the limit, and only
     * accepted calls move the stamp. Example: a call at 10000 ms passes; one at 10800 fails
     * because 800 ≤ 1000; one at 11001 passes.
     */
    private boolean allowRequest() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastRequestTime > 1000) {
            lastRequestTime = now;
            return true;
        }
        return false;
    }

    @Override
    public void load() {
        AdConfig adConfig = new AdConfig.Builder().setSlotId(slotId).setAdType(AdType.NATIVE)
                .setTimeout(timeoutMillis).setProvider(AdProvider.MAGIC).setOrientation(orientation).build();
        requestAd(adConfig);
    }

    /**
     * Errors go through the handler, like engine results, so listeners always hear back on the
     * main thread. Nothing is posted once destroy has cleared the handler.
     */
    protected void sendMessage(int what, Object o) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = o;
            handler.sendMessage(msg);
        }
    }

    public void onLoadFailed(int code, String msg) {
        Logger.log(TAG, "load ad failed:code=" + code + ",msg=" + msg);
        if (listener != null) {
            listener.onFailed(code,msg);
        }
    }

    public void requestAd(AdConfig adConfig) {
        if (destroyed) {
            sendMessage(60003, "ad is destroy.");
            return;
        }
        // The rate check runs before the null-config check, so a null config still uses up the
        // one-second window.
        if (allowRequest()) {
            if (adConfig != null) {
                if (engine != null) {
                    // If engine is null nothing is sent, and the listener gets neither success nor
                    // failure.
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

    public void onDataReady(INativeAdData adData) {
        Logger.log(TAG, "data ready.");
        // Data must be a NativeAdData; it receives the loader's activity reference.
        if (adData != null) {
            ((NativeAdData) adData).setActivityRef(activityRef);
        }
        if (listener != null) {
            listener.onSuccess(adData);
        }
    }

    @Override
    public void setListener(INativeAdListener listener) {
        // A null argument is ignored, so only destroy() can unset the listener.
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (handler != null) {
            // Dropping queued messages stops pending results or errors from reaching the listener
            // after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    public void handleMessage(Message msg) {
        Object vo = msg.obj;
        switch (msg.what) {
            // Code 0 carries the INativeAdData, and the failure codes carry a String message; the
            // casts rely on this pairing.
            case 0:
                onDataReady((INativeAdData) vo);
                break;
            case 60001:
            case 60002:
            case 60003:
            case 60004:
            case 60005:
            case 60006:
            case 60007:
                onLoadFailed(msg.what, (String) vo);
                break;
            default:

                break;
        }
    }
}
