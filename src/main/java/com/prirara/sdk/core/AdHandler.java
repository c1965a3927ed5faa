/*
 * Handler bound to a given looper that hands each message to a callback, so callers can take
 * messages without subclassing Handler.
 */
package com.prirara.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that passes each message on to its callback.
 */
public class AdHandler extends Handler {
    private final Callback callback;

    public AdHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // With a null callback, every message is dropped silently.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface Callback {
        void handleMessage(Message msg);
    }
}
