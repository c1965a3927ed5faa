/*
 * Banner controller that also exposes its view for host layouts.
 */
package com.prirara.sdk.core.ad.banner;

import android.view.View;

import com.prirara.sdk.core.ad.AdController;

public interface BannerAdApi extends AdController {
    View getView();
}
