package com.prirara.sdk.core.ad.exit;

import com.prirara.sdk.core.ad.AdStateListener;

/**
 * Ad state callbacks, plus a notice that the user confirmed exit.
 */
public interface ExitCallbacks extends AdStateListener {

    void onExit();

}
