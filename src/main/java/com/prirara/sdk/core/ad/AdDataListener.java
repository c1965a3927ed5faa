/*
 * Receives loaded ad data with a show flag, and handles teardown.
 */
package com.prirara.sdk.core.ad;

import com.prirara.sdk.core.loader.data.AdData;

public interface AdDataListener {

    void onAdData(AdData data, boolean show);

    void destroy();
}
