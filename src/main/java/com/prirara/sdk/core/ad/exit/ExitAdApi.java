package com.prirara.sdk.core.ad.exit;

import com.prirara.sdk.core.ad.AdController;

/**
 * Exit ad controller type; adds nothing beyond AdController.
 */
public interface ExitAdApi extends AdController {
}
