package com.prirara.sdk.core.report;

import android.content.ContentValues;
import android.content.Context;

import com.prirara.sdk.ad.db.model.AnalyticsEvent;
import com.prirara.sdk.ad.load.AdSelector;
import com.prirara.sdk.core.SdkManager;
import com.prirara.sdk.core.loader.AdProvider;
import com.prirara.sdk.data.DataStore;
import com.prirara.sdk.db.AdEventDao;
import com.prirara.sdk.net.api.ApiHelper;
import com.prirara.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records ad events and keeps the SDK's data fresh. All database and network work runs, one job at
 * a time, on one background thread.
 */
public final class AdWarmup {
    private static final String TAG = AdWarmup.class.getName();
    /**
     * How long a click waits for its app to be installed; older clicks are sent and dropped.
     */
    private static final long CLICK_INTERVAL = 24 * 60 * 60 * 1000L;
    private static final int BATCH_SIZE = 100;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private AdWarmup() {
    }

    /**
     * Refreshes the ad list, marks clicked apps that are now installed, sends the events not yet
     * sent and deletes those that need no more work.
     */
    public static void warmUp() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = ApiHelper.get(ApiHelper.KEY_LOAD_AD);
                    if (json != null) {
                        DataStore.getInstance().setAdList(json);
                    }
                    AdEventDao dao = new AdEventDao();
                    Context context = SdkManager.getInstance().getContext();
                    for (AnalyticsEvent event : dao.queryRecentClicks(CLICK_INTERVAL)) {
                        if (AdSelector.isInstalled(context, event.getPackageName())) {
                            event.setInstall(true);
                            // Sent again, now as an install.
                            event.setUpload(false);
                            dao.update(event);
                        }
                    }
                    upload(dao);
                    dao.deleteAll(dao.queryUploadedEvents(CLICK_INTERVAL, BATCH_SIZE));
                } catch (Exception e) {
                    Logger.error(TAG, "warm up failed:" + e.getMessage());
                }
            }
        });
    }

    private static void upload(AdEventDao dao) throws Exception {
        List<AnalyticsEvent> events = dao.queryNotUploaded(BATCH_SIZE);
        if (events == null || events.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (AnalyticsEvent event : events) {
            ContentValues values = event.toContentValues();
            JSONObject json = new JSONObject();
            for (String key : values.keySet()) {
                json.put(key, values.get(key));
            }
            array.put(json);
        }
        if (ApiHelper.post(ApiHelper.KEY_UPLOAD_EVENT, array.toString()) != null) {
            for (AnalyticsEvent event : events) {
                event.setUpload(true);
            }
            dao.updateAll(events);
        }
    }

    /**
     * Stores a reported show or click (adInfo.action) of an ad in this app.
     */
    public static void record(AdInfo adInfo) {
        Context context = SdkManager.getInstance().getContext();
        final AnalyticsEvent event = new AnalyticsEvent();
        event.setChannel(AdProvider.MAGIC.name());
        event.setFromAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        event.setFromPackageName(context.getPackageName());
        event.setAppName(adInfo.name);
        event.setPackageName(adInfo.id);
        event.setAdType(adInfo.type);
        event.setEventType(adInfo.action);
        event.setTimestamp(System.currentTimeMillis());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new AdEventDao().insert(event);
            }
        });
    }
}
