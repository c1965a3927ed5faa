package com.prirara.sdk.core.report;

/**
 * Where an ad view reports its shows and clicks.
 */
public interface AdSlot {
    void reportShow(AdInfo adInfo);

    void reportClick(AdInfo adInfo);
}
