package com.prirara.sdk.api.exit;

import com.prirara.sdk.api.IBaseAdListener;

public interface IExitAdListener extends IBaseAdListener {
    /**
     * The user confirmed leaving.
     */
    void onExit();
}
