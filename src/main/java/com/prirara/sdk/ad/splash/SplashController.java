/*
 * Marker contract for splash controllers; adds nothing to AdController.
 */
package com.prirara.sdk.ad.splash;

import com.prirara.sdk.core.ad.AdController;

public interface SplashController extends AdController {
}
