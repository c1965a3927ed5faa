/*
 * Controller lifecycle: load an ad, attach a listener, then release it.
 */
package com.prirara.sdk.core.ad;

import com.prirara.sdk.api.IBaseAdListener;

public interface AdController {

    void load();

    void setListener(IBaseAdListener listener);

    void release();
}
