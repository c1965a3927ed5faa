/*
 * Registers one lifecycle listener on the app's Application so that each activity resume queues a
 * warm-up in AdWarmup; every other callback does nothing. start needs SdkManager to already hold a
 * context that is the Application itself, or the cast fails.
 */
package com.prirara.sdk.core.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.prirara.sdk.core.SdkManager;
import com.prirara.sdk.core.report.AdWarmup;

/**
 * Watches the app's activities: each resume warms the SDK up.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private Application application;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void start() {
        // Unregistering first keeps a repeated start from registering twice, which would queue two
        // warm-ups per resume.
        stop();
        application = (Application) SdkManager.getInstance().getContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    public void stop() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            // Cleared so that a second stop does nothing.
            application = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The refresh and upload run on AdWarmup's background thread, so this callback returns at
        // once.
        AdWarmup.warmUp();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
