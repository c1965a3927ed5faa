/*
 * Splash listener with exactly the shared ad events and nothing added.
 */
package com.prirara.sdk.api.splash;

import com.prirara.sdk.api.IBaseAdListener;

public interface ISplashAdListener extends IBaseAdListener {
}
