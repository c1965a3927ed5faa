/*
 * Banner listener that adds a ready notice to the shared ad events.
 */
package com.prirara.sdk.api.banner;

import com.prirara.sdk.api.IBaseAdListener;

public interface IBannerAdListener extends IBaseAdListener {
    void onAdReady();
}
