package com.prirara.sdk.api.nativead;

import android.view.View;

/**
 * A loaded native ad: its texts and image URLs, and the events the host reports on its view.
 */
public interface INativeAdData {
    String getAdTitle();

    String getAdDesc();

    String getIconUrl();

    String getImgUrl();

    String getLogoUrl();

    /**
     * False once the activity it was loaded for is gone.
     */
    boolean isAdValid();

    void onAdShow(View view);

    void onAdClick(View view);
}
