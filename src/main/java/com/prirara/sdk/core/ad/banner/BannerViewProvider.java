/*
 * Ad data receiver that can also hand out its banner view.
 */
package com.prirara.sdk.core.ad.banner;

import android.view.View;

import com.prirara.sdk.core.ad.AdDataListener;

public interface BannerViewProvider extends AdDataListener {
    View getView();
}
