/*
 * Process-wide facade that forwards start-up, extra parameters and shutdown to the SdkManager
 * singleton. It keeps no state beyond its one instance.
 */
package com.prirara.sdk.api;

import android.content.Context;

import com.prirara.sdk.core.SdkManager;

/**
 * Entry point of the SDK.
 */
public final class MagicSDK {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final MagicSDK INSTANCE = new MagicSDK();

    private MagicSDK() {
    }

    public static MagicSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MagicSDKParams params) {
        SdkManager.getInstance().init(context, params);
    }

    public void setMagicExtraParams(MagicExtraParams extraParams) {
        SdkManager.getInstance().setExtraParams(extraParams);
    }

    /**
     * Releases the SDK and ends the process.
     */
    public void exit() {
        SdkManager.getInstance().destroy();
    }
}
