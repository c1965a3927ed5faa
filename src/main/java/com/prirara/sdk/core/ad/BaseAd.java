/*
 * Shared base for ad views: it builds the view, waits until both ad data and window attachment
 * exist, then makes the view visible and confirms the show. Subclasses supply the view through
 * createView, which runs inside this constructor, before the subclass constructor body. onAdData
 * marks the data ready and builds the AdInfo used for show and click reports to the AdSlot, while
 * the attach listener marks the view ready. showIfReady joins the two and posts message 101, which
 * handleMessage repeats every second until the view is visible. destroy drops pending checks and
 * references.
 */
package com.prirara.sdk.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.prirara.sdk.core.AdHandler;
import com.prirara.sdk.core.report.AdInfo;
import com.prirara.sdk.core.report.AdSlot;
import com.prirara.sdk.core.loader.data.AdData;
import com.prirara.sdk.core.click.ClickHandler;
import com.prirara.sdk.core.util.ViewUtils;
import com.prirara.sdk.util.Logger;

import java.lang.ref.WeakReference;

public abstract class BaseAd implements AdDataListener, AdHandler.Callback {

    private static final String TAG = BaseAd.class.getName();
    protected WeakReference<Activity> activityRef;
    protected Context appContext;
    protected AdSlot adSlot;
    protected AdStateListener callbacks;
    protected View adView;
    protected AdInfo adInfo;
    protected String adName = "";
    protected Handler handler;

    /**
     * True once the show for the current data has been reported; onAdData resets it so that new
     * data reports its own show.
     */
    protected boolean adShown;

    /**
     * Follows window attachment through the listener below; dataReady is set by onAdData and never
     * cleared here.
     */
    private boolean viewAttached = false;
    private boolean dataReady = false;
    /**
     * Limits click reporting to once per show; handleMessage clears it after each reported show.
     */
    private boolean clickReported = false;

    public BaseAd(Activity activity, AdSlot adSlot, AdStateListener callbacks) {
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        }

        // Holds the activity weakly, so a lingering ad does not keep the activity from being
        // garbage collected.
        this.activityRef = new WeakReference<>(activity);
        this.appContext = activity.getApplicationContext();
        this.adSlot = adSlot;
        this.callbacks = callbacks;

        // Bound to the main looper, so the queued show check runs on the UI thread whichever
        // thread showIfReady is called from.
        this.handler = new AdHandler(Looper.getMainLooper(), this);

        // A virtual call made before subclass constructors run; it receives the activity itself,
        // not the application context.
        adView = createView(activityRef.get());
        if (adView != null) {
            // Stays hidden until showIfReady finds both data and attachment.
            adView.setVisibility(View.GONE);
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    // If data arrived earlier, attaching triggers the show here; if the view
                    // attaches first, it waits for onAdData.
                    viewAttached = true;
                    showIfReady();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    viewAttached = false;
                }
            });
            // A view that createView already placed in a window (the splash) was attached before
            // this listener existed.
            viewAttached = adView.isAttachedToWindow();
        } else {
            Logger.warn(TAG, "ad view is null.");
        }
    }

    protected abstract View createView(Context context);

    @Override
    public void onAdData(AdData data, boolean show) {
        // data must be non-null, since its name is read first.
        adName = data.getName();

        Logger.info(TAG, adName + " data ready.");

        dataReady = true;
        adShown = false;

        // A new AdInfo is built for each data; its action field is overwritten with ShowAd or
        // ClickAd before each report.
        adInfo = new AdInfo.Builder()
                .setId(data.getId())
                .setType(data.getType())
                .setName(data.getName())
                .setUrl(data.getUrl())
                .build();

        // With show false, the data is stored and the view appears only when the attach listener
        // calls showIfReady.
        if (show) {
            showIfReady();
        }
    }

    /**
     * Hook run after a reported show; empty by default.
     */
    protected void onAdShown() {
    }

    protected void onAdClick() {
        Logger.info(TAG, adName + " onAdClick");

        // Clicks that come before onAdData has built adInfo are neither reported nor handled; only
        // the listener hears them.
        if (adInfo != null) {
            // Example: three taps after one show give one ClickAd report, but three ClickHandler
            // calls and three onAdClick callbacks.
            if (adSlot != null && !clickReported) {
                clickReported = true;
                adInfo.action = "ClickAd";
                adSlot.reportClick(adInfo);
            }

            // ClickHandler needs a live activity; after destroy, or once the activity is
            // collected, the click is not handled.
            if (activityRef != null && activityRef.get() != null)
                ClickHandler.handle(activityRef.get(), adInfo);
        }

        if (callbacks != null) {
            callbacks.onAdClick();
        }
    }

    @Override
    public void destroy() {
        if (handler != null) {
            // Removing queued 101 messages stops the one-second polling; nulling the handler keeps
            // showIfReady and handleMessage from posting new ones.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        if (adView != null) {
            // The view is hidden but not removed from its parent here.
            adView.setVisibility(View.GONE);
            adView = null;
        }

        adSlot = null;
        callbacks = null;
    }

    protected void showIfReady() {
        // Both flags must be true; whichever event comes second triggers the show.
        if (dataReady && viewAttached) {
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }

            // The show is confirmed asynchronously through message 101 rather than reported here.
            if (handler != null)
                handler.sendEmptyMessage(101);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101: {
                // Once the show is reported, further 101 messages are ignored until onAdData
                // resets adShown.
                if (!adShown) {
                    // ViewUtils.isVisible decides whether the view counts as seen; until it does,
                    // the check repeats every 1000 ms.
                    if (ViewUtils.isVisible(adView)) {
                        // Without callbacks nothing is reported, yet adShown is still set, so the
                        // show is not retried.
                        if (callbacks != null) {
                            callbacks.onAdShow();
                            if (adSlot != null) {
                                // adInfo is non-null here, because 101 is only posted after
                                // onAdData has set dataReady.
                                adInfo.action = "ShowAd";
                                adSlot.reportShow(adInfo);
                            }
                            onAdShown();
                            Logger.info(TAG, adName + " onAdShow");
                        }
                        adShown = true;
                        clickReported = false;
                    } else {
                        // check again in a second until the view is really visible
                        if (handler != null)
                            handler.sendEmptyMessageDelayed(101, 1000);
                    }
                }
                break;
            }
        }
    }
}
