package com.prirara.sdk.core;

import android.os.Handler;

import com.prirara.sdk.ad.load.LoadTask;
import com.prirara.sdk.core.loader.AdConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs each ad request as a LoadTask off the main thread; the tasks share one lock, so they load
 * one at a time.
 */
public class AdEngine {
    public final EngineConfig config;
    private final ReentrantLock lock = new ReentrantLock();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public AdEngine(EngineConfig config) {
        this.config = config;
    }

    /**
     * The result arrives as a message on the given handler.
     */
    public void loadAd(AdConfig config, Handler handler) {
        executor.execute(new LoadTask(this, config, lock, handler));
    }

    public void release() {
        executor.shutdownNow();
    }
}
