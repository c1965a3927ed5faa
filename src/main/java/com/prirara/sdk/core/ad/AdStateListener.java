/*
 * Callbacks for an ad being shown, clicked and closed.
 */
package com.prirara.sdk.core.ad;

public interface AdStateListener {

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
