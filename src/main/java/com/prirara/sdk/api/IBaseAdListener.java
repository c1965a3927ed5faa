package com.prirara.sdk.api;

/**
 * Events of an ad shown by the SDK.
 */
public interface IBaseAdListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String msg);
}
