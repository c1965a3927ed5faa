/*
 * Result of a native load: either the ad data, or a failure code with a message.
 */
package com.prirara.sdk.api.nativead;

public interface INativeAdListener {
    void onSuccess(INativeAdData adData);

    void onFailed(int code, String msg);
}
