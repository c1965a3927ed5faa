/*
 * Ad state callbacks, plus a notice when the banner content is filled.
 */
package com.prirara.sdk.core.ad.banner;

import com.prirara.sdk.core.ad.AdStateListener;

public interface BannerCallbacks extends AdStateListener {

    void onAdReady();
}
