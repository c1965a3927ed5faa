/*
 * Robolectric tests of how ad events are stored and uploaded. AdWarmup.record writes each event as
 * a row through AdEventDao. AdWarmup.warmUp posts the unsent rows to the local AdServer's
 * /upload_hermes_ad_event, and then marks, keeps or deletes them according to the response, the
 * event type and whether the ad's app has since been installed. Recording and uploading run in the
 * background, so the tests wait on the database or on the server's request log, then call flush
 * before checking rows. Other tests cover refreshing the ad list on an activity resume, the DAO's
 * selection queries and the round trip of upload records.
 */
package com.prirara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;

import com.prirara.sdk.ad.db.model.AdUploadRecord;
import com.prirara.sdk.ad.db.model.AnalyticsEvent;
import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.core.SdkManager;
import com.prirara.sdk.core.report.AdInfo;
import com.prirara.sdk.core.report.AdWarmup;
import com.prirara.sdk.core.tracker.ActivityTracker;
import com.prirara.sdk.data.DataStore;
import com.prirara.sdk.db.AdEventDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {
    /**
     * One day in milliseconds, used as the age window passed to queryUploadedEvents and
     * queryRecentClicks.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Package names used as the ids of the ads recorded below, and read back as each row's package
     * name.
     */
    private static final String STAR = "com.example.starrun", ORCHARD = "com.example.orchard";
    private File data;
    private AdServer server;
    private AdEventDao dao;
    /**
     * Counter that gives each flush its own marker package, so a later flush never finds an
     * earlier marker.
     */
    private int markers;

    @Before
    public void setUp() throws Exception {
        data = SdkTestSupport.copyData();
        server = SdkTestSupport.startServer(data);
        SdkTestSupport.initSdk(server);
        dao = new AdEventDao();
        flush(); // the warm-up that init started
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recordedEventsAreSentUntilAcceptedAndAClickWaitsForItsInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host app's label becomes the from-app name of every recorded row, as the assertion
        // below expects.
        app.getApplicationInfo().nonLocalizedLabel = "测试游戏";
        AdWarmup.record(ad(STAR, "星空跑酷", "ShowAd"));
        AdWarmup.record(ad(ORCHARD, "果园农场", "ClickAd"));
        // Recording is asynchronous, so the test waits until both rows are stored.
        SdkTestSupport.await(() -> dao.queryNotUploaded(100).size() == 2);
        Map<String, AnalyticsEvent> rows = byPackage(dao.queryNotUploaded(100));
        for (String[] e : new String[][]{{STAR, "星空跑酷", "ShowAd"}, {ORCHARD, "果园农场", "ClickAd"}}) {
            AnalyticsEvent row = rows.get(e[0]);
            // Each row takes its name from the ad, its ad type from the ad's "banner" and its
            // event type from the action, and takes the host's label and package as its source; it
            // starts neither installed nor uploaded.
            assertEquals(Arrays.asList(e[1], "banner", e[2], "测试游戏", app.getPackageName(), false, false),
                    Arrays.asList(row.getAppName(), row.getAdType(), row.getEventType(), row.getFromAppName(),
                            row.getFromPackageName(), row.isInstall(), row.isUpload()));
        }

        // A failed upload leaves both rows unsent.
        server.setPostStatus(500);
        AdWarmup.warmUp();
        SdkTestSupport.await(() -> posts().size() == 1);
        // The server logs the post before the SDK has handled the 500 answer; flush waits until
        // that handling has run.
        flush();
        assertEquals(2, dao.queryNotUploaded(100).size());

        server.setPostStatus(200);
        AdWarmup.warmUp();
        SdkTestSupport.await(() -> posts().size() == 2);
        flush();
        // The second post's body is a JSON array of both rows, in either order, so each object is
        // matched to its row by packageName.
        JSONArray sent = new JSONArray(posts().get(1).body);
        assertEquals(2, sent.length());
        for (int i = 0; i < 2; i++) {
            JSONObject json = sent.getJSONObject(i);
            ContentValues values = rows.get(json.getString("packageName")).toContentValues();
            for (String key : values.keySet()) {
                // Values are compared through String.valueOf, so only their printed forms must
                // agree; the key is the assertion message.
                assertEquals(key, String.valueOf(values.get(key)), String.valueOf(json.opt(key)));
            }
        }
        // Both are marked sent; the show is then deleted, the recent click waits for an install.
        assertEquals("[]", packages(dao.queryNotUploaded(100)));
        assertEquals("[]", packages(dao.queryUploadedEvents(DAY, 100)));
        List<AnalyticsEvent> clicks = dao.queryRecentClicks(DAY);
        assertEquals("[" + ORCHARD + "]", packages(clicks));
        // The remaining click row already carries the upload flag.
        assertTrue(clicks.get(0).isUpload());

        PackageInfo installed = new PackageInfo();
        installed.packageName = ORCHARD;
        // Installing the clicked app through the shadow package manager makes the next warm-up
        // post the click again, now with install set to 1.
        shadowOf(app.getPackageManager()).installPackage(installed);
        AdWarmup.warmUp();
        SdkTestSupport.await(() -> posts().size() == 3);
        flush();
        JSONArray again = new JSONArray(posts().get(2).body);
        assertEquals(1, again.length());
        assertEquals(ORCHARD, again.getJSONObject(0).getString("packageName"));
        assertEquals(1, again.getJSONObject(0).getInt("install"));
        // Sent as installed, the click needs no more work and is gone.
        assertEquals("[]", packages(dao.queryRecentClicks(DAY)));
        assertEquals("[]", packages(dao.queryNotUploaded(100)));
        assertEquals("[]", packages(dao.queryUploadedEvents(DAY, 100)));
    }

    @Test
    public void aResumeRefreshesTheAdListWhileTrackedAndWithALoadUrl() throws Exception {
        // The cache is expected to hold the list file's text exactly as the server sends it.
        String list = Files.readString(new File(data, "load_hermes_ad").toPath());
        // A sentinel, so that an unchanged cache can be told from a refreshed one.
        DataStore.getInstance().setAdList("old");
        server.clearRequests();
        // setup drives the activity through resume, which is what starts the refresh.
        Robolectric.buildActivity(Activity.class).setup();
        SdkTestSupport.await(() -> list.equals(DataStore.getInstance().getAdList()));
        assertEquals("/load_hermes_ad", server.getRequests().get(0).path);

        MagicExtraParams params = SdkManager.getInstance().getExtraParams();
        // Extra params are saved first so they can be restored for the last case; without them a
        // resume must leave the sentinel in place.
        MagicSDK.getInstance().setMagicExtraParams(null);
        DataStore.getInstance().setAdList("old");
        Robolectric.buildActivity(Activity.class).setup();
        flush();
        assertEquals("old", DataStore.getInstance().getAdList());

        MagicSDK.getInstance().setMagicExtraParams(params);
        // With the tracker stopped, a resume sends no request at all, even with the params back.
        ActivityTracker.getInstance().stop();
        server.clearRequests();
        Robolectric.buildActivity(Activity.class).setup();
        flush();
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void analyticsQueriesSelectByUploadInstallAndAge() {
        long now = System.currentTimeMillis();
        // package, event, time, install, upload
        AnalyticsEvent b = event("b", "ClickAd", now, false, false);
        dao.insert(event("a", "ShowAd", now, false, false));
        dao.insert(b);
        dao.insert(event("c", "ShowAd", now, false, true));
        dao.insert(event("d", "ClickAd", now - 2 * DAY, false, true));
        dao.insert(event("e", "ClickAd", now, true, true));
        dao.insert(event("f", "ClickAd", now - DAY / 2, false, true));

        Map<String, AnalyticsEvent> notUploaded = byPackage(dao.queryNotUploaded(100));
        // Only rows with upload false are returned; the TreeMap sorts the keys.
        assertEquals("[a, b]", notUploaded.keySet().toString());
        assertEquals(b.toContentValues(), notUploaded.get("b").toContentValues());
        assertEquals(1, dao.queryNotUploaded(1).size());
        // A limit of zero gives null rather than an empty list.
        assertNull(dao.queryNotUploaded(0));
        // Sent rows done with: c is a show, d is older than a day and e is installed; f is left
        // out as a recent click with no install.
        assertEquals("[c, d, e]", packages(dao.queryUploadedEvents(DAY, 100)));
        // Clicks under a day old and not installed, sent or not: b and f; d is too old and e is
        // installed.
        assertEquals("[b, f]", packages(dao.queryRecentClicks(DAY)));

        // Sent and installed, b leaves the recent clicks for the rows done with.
        b = notUploaded.get("b");
        // The row as read back from the DAO is changed and passed to update.
        b.setUpload(true);
        b.setInstall(true);
        dao.update(b);
        assertEquals("[a]", packages(dao.queryNotUploaded(100)));
        assertEquals("[f]", packages(dao.queryRecentClicks(DAY)));
        assertEquals("[b, c, d, e]", packages(dao.queryUploadedEvents(DAY, 100)));

        // deleteAll removes exactly the rows passed; the unsent show and the recent click stay.
        dao.deleteAll(dao.queryUploadedEvents(DAY, 100));
        assertEquals("[]", packages(dao.queryUploadedEvents(DAY, 100)));
        assertEquals("[a]", packages(dao.queryNotUploaded(100)));
        assertEquals("[f]", packages(dao.queryRecentClicks(DAY)));
    }

    @Test
    public void uploadRecordsRoundTrip() {
        List<AdUploadRecord> records = Arrays.asList(upload(1), upload(2));
        records.forEach(dao::insertUpload);
        List<AdUploadRecord> all = dao.queryAllUploads();
        assertEquals(2, all.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(records.get(i).toContentValues(), all.get(i).toContentValues());
        }
        dao.deleteUploadRecords(all.subList(0, 1));
        all = dao.queryAllUploads();
        assertEquals(1, all.size());
        assertEquals(records.get(1).toContentValues(), all.get(0).toContentValues());
    }

    // Waits for the background jobs queued so far through an event recorded after them, then deletes it.
    private void flush() {
        // The counter rises on each call, so every flush waits for a package no earlier call used.
        String pkg = "com.example.marker" + markers++;
        AdWarmup.record(ad(pkg, "marker", "ShowAd"));
        // The marker is recorded after the jobs already queued, so once its row is in, the rows
        // and upload results from before it are handled too.
        SdkTestSupport.await(() -> byPackage(dao.queryNotUploaded(100)).containsKey(pkg));
        dao.deleteAll(Collections.singletonList(byPackage(dao.queryNotUploaded(100)).get(pkg)));
    }

    /**
     * Only requests to the upload endpoint, in the order the server received them.
     */
    private List<AdServer.Request> posts() {
        return server.getRequests().stream().filter(r -> r.path.equals("/upload_hermes_ad_event"))
                .collect(Collectors.toList());
    }

    /**
     * Builds an event source whose id is the package, with a "banner" type and a store URL ending
     * in the package.
     */
    private static AdInfo ad(String pkg, String name, String action) {
        AdInfo info = new AdInfo.Builder().setId(pkg).setType("banner").setName(name)
                .setUrl("https://store.example.com/app/" + pkg).build();
        // The action is set on the built object and becomes the row's event type.
        info.action = action;
        return info;
    }

    /**
     * Builds a row directly for the DAO tests, bypassing AdWarmup, with install and upload flags
     * set as given.
     */
    private static AnalyticsEvent event(String pkg, String type, long time, boolean install, boolean upload) {
        AnalyticsEvent e = new AnalyticsEvent();
        e.setAppName("app " + pkg);
        e.setPackageName(pkg);
        e.setAdType("banner");
        e.setEventType(type);
        e.setRecommendType("top");
        e.setTimestamp(time);
        e.setInstall(install);
        e.setUpload(upload);
        return e;
    }

    /**
     * The TreeMap keeps keys sorted, which makes the strings from packages stable; with a
     * duplicate package the last row wins.
     */
    private static Map<String, AnalyticsEvent> byPackage(List<AnalyticsEvent> events) {
        Map<String, AnalyticsEvent> map = new TreeMap<>();
        events.forEach(e -> map.put(e.getPackageName(), e));
        return map;
    }

    /**
     * Rows for b then a give "[a, b]"; an empty list gives "[]".
     */
    private static String packages(List<AnalyticsEvent> events) {
        return byPackage(events).keySet().toString();
    }

    /**
     * Each field depends on i, so the two records differ in every field; upload(2), for example,
     * has hour 2 and a showNewTimes of 12.
     */
    private static AdUploadRecord upload(int i) {
        AdUploadRecord r = new AdUploadRecord();
        r.setChannel("MAGIC");
        r.setFromApp("from" + i);
        r.setRecommendApp("app" + i);
        r.setAdType("banner");
        r.setOccurDate(20240100 + i);
        r.setHour(i);
        r.setShowNewTimes(10 + i);
        r.setClickNewTimes(20 + i);
        r.setSuccessNewTimes(30 + i);
        r.setShowActiveTimes(40 + i);
        r.setClickActiveTimes(50 + i);
        r.setSuccessActiveTimes(60 + i);
        return r;
    }
}
