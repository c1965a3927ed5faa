package com.prirara.sdk.api;

/**
 * Start-up parameters of the SDK.
 */
public class MagicSDKParams {
    public boolean debug;
    public IInitListener initListener;
}
