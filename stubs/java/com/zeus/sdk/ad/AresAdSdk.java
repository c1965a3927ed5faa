// Stand-in for the ad-aggregator host's SDK entry point (not served by any registry); only the members the plug-in calls.
package com.zeus.sdk.ad;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AresAdSdk {
    private static final AresAdSdk INSTANCE = new AresAdSdk();

    private volatile WeakReference<Activity> mActivity;

    private AresAdSdk() {
    }

    public static AresAdSdk getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        WeakReference<Activity> ref = mActivity;
        return ref == null ? null : ref.get();
    }

    public void setActivity(Activity activity) {
        mActivity = activity == null ? null : new WeakReference<>(activity);
    }
}
