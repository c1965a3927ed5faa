package com.prirara.sdk.ad.nativead;

import com.prirara.sdk.api.nativead.INativeAdListener;

/**
 * Loads native ad data for a listener; no view of its own.
 */
public interface NativeAdPresenter {
    void load();

    void setListener(INativeAdListener listener);

    void destroy();
}
