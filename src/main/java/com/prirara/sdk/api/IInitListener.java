/*
 * Callback passed in through the start-up parameters; it reports success only.
 */
package com.prirara.sdk.api;

public interface IInitListener {
    void onSuccess();
}
