/*
 * Process-wide SDK entry point: a lazily created singleton that init fills with the application
 * context and parameters. init then brings up logging, the ad engine, API settings, image loading,
 * local storage, activity tracking and ad warm-up, in that order. Other code reaches the shared
 * context, parameters and AdEngine through the getters, which return null until init has run.
 * destroy releases those services and ends the process.
 */
package com.prirara.sdk.core;

import android.content.Context;

import com.prirara.sdk.core.report.AdWarmup;
import com.prirara.sdk.core.tracker.ActivityTracker;
import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDKParams;
import com.prirara.sdk.net.image.ImageLoader;
import com.prirara.sdk.net.image.ImageLoaderOptions;
import com.prirara.sdk.net.api.ApiHelper;
import com.prirara.sdk.data.DataStore;
import com.prirara.sdk.util.Logger;

public final class SdkManager {
    private static final String TAG = SdkManager.class.getName();
    private static SdkManager instance;
    private static final Object LOCK = new Object();
    private Context context;
    private MagicSDKParams sdkParams;
    private MagicExtraParams extraParams;
    private AdEngine adEngine;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        // Double-checked, so only the first call takes LOCK; later calls return the existing
        // instance directly.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, MagicSDKParams params) {
        // Keeps the application context so no activity is retained. A null context throws here,
        // before any field is set.
        this.context = context.getApplicationContext();
        this.sdkParams = params;

        // Logging is configured first so that the following steps can log.
        Logger.init(params.debug);
        Logger.info(TAG, "magic sdk init.");

        EngineConfig engineConfig = new EngineConfig.Builder()
                .setContext(this.context)
                .build();
        adEngine = new AdEngine(engineConfig);

        ApiHelper.setParams(params.debug);

        ImageLoader.getInstance().init(ImageLoaderOptions.create(this.context));
        DataStore.getInstance().init(this.context);

        ActivityTracker.getInstance().start();

        AdWarmup.warmUp();

        // onSuccess is called synchronously, after every step above has returned.
        if (params.initListener != null)
            params.initListener.onSuccess();
    }

    public void setExtraParams(MagicExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    public Context getContext() {
        return context;
    }

    public MagicSDKParams getSdkParams() {
        return sdkParams;
    }

    public MagicExtraParams getExtraParams() {
        return extraParams;
    }

    public AdEngine getAdEngine() {
        return adEngine;
    }

    public void destroy() {
        Logger.info(TAG, "magic sdk destroy.");

        ImageLoader.getInstance().release();

        if (adEngine != null) {
            adEngine.release();
        }

        ActivityTracker.getInstance().stop();

        // Terminates the whole host process, so nothing runs after destroy and the singleton is
        // never reused.
        System.exit(0);
    }
}
