/*
 * Robolectric tests of the public ad formats (splash, banner, interstitial, native and exit)
 * against the local AdServer. They check the views and dialogs, the store intents started on
 * clicks, the listener callbacks and the event rows that get recorded. Events records each
 * callback as a short label, so tests compare the whole sequence at once. rows counts the stored
 * events behind a marker, idleFor advances the main looper clock, and emptyList makes the server
 * return no ads to reach the failure paths.
 */
package com.prirara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.sdk.api.banner.BannerAd;
import com.prirara.sdk.api.banner.IBannerAdListener;
import com.prirara.sdk.api.exit.ExitAd;
import com.prirara.sdk.api.exit.IExitAdListener;
import com.prirara.sdk.api.interstitial.IInterstitialAdListener;
import com.prirara.sdk.api.interstitial.InterstitialAd;
import com.prirara.sdk.api.nativead.INativeAdData;
import com.prirara.sdk.api.nativead.INativeAdListener;
import com.prirara.sdk.api.nativead.NativeAd;
import com.prirara.sdk.api.splash.ISplashAdListener;
import com.prirara.sdk.api.splash.SplashAd;
import com.prirara.sdk.api.splash.SplashAdParams;
import com.prirara.sdk.core.report.AdInfo;
import com.prirara.sdk.core.report.AdWarmup;
import com.prirara.sdk.data.DataStore;
import com.prirara.sdk.db.AdEventDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private File data;
    private AdServer server;
    private Activity activity;
    /**
     * A single listener per test instance; its list holds every callback in the order it arrived.
     */
    private final Events events = new Events();

    /**
     * One object can serve as the listener for any of the four formats; callbacks with the same
     * signature share a method and so a label.
     */
    static class Events implements IBannerAdListener, IInterstitialAdListener, IExitAdListener, ISplashAdListener {
        final List<String> list = new ArrayList<>();

        public void onAdReady() { list.add("ready"); }
        public void onAdShow() { list.add("show"); }
        public void onAdClick() { list.add("click"); }
        public void onAdClose() { list.add("close"); }
        public void onAdFailed(int code, String msg) { list.add("failed " + code); }
        public void onExit() { list.add("exit"); }
    }

    @Before
    public void setUp() throws Exception {
        data = SdkTestSupport.copyData();
        server = SdkTestSupport.startServer(data);
        SdkTestSupport.initSdk(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The controllers take one request a second; the test clock starts near zero.
        idleFor(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Moves the clock in small steps, so that work each step posts for later runs in time.
     */
    private static void idleFor(long millis) {
        // Steps run at t = 0, 50, and so on while t is below millis, so idleFor(1001) makes 21
        // steps and moves the clock 1050 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void emptyList() throws Exception {
        // Overwrites the list file the server returns, so the next fetch gets no ads.
        Files.write(new File(data, "load_hermes_ad").toPath(), "{\"data\":[]}".getBytes(StandardCharsets.UTF_8));
        // Clearing the cache forces that next fetch.
        DataStore.getInstance().setAdList(null);
    }

    private static long rows(String eventType, String adType) {
        // A marker recorded last: once it is in, every event recorded before it is too.
        AdInfo marker = new AdInfo.Builder().setId("marker").setType("marker").build();
        marker.action = "ShowAd";
        AdWarmup.record(marker);
        AdEventDao dao = new AdEventDao();
        // Waits for the marker row before counting.
        SdkTestSupport.await(() -> dao.queryNotUploaded(100).stream().anyMatch(e -> "marker".equals(e.getPackageName())));
        // Counts unsent rows with the given event and ad type; markers have type "marker" and are
        // never counted, even as they pile up over several calls.
        return dao.queryNotUploaded(100).stream()
                .filter(e -> eventType.equals(e.getEventType()) && adType.equals(e.getAdType())).count();
    }

    private void assertOpened(String url) {
        // getNextStartedActivity takes the intent off the queue, so two calls check two successive
        // starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean hasBitmap(View root, int id) {
        // Fails with a cast error if the image holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap() != null;
    }

    @Test
    public void splashLiesOverTheContentAndCountsDownToClose() {
        // A splash starts loading as soon as its listener is set; no loadAd call is made here.
        SplashAd splash = new SplashAd(activity, "1", new SplashAdParams.Builder().setFetchTimeout(3000).build());
        splash.setAdListener(events);
        SdkTestSupport.await(() -> events.list.contains("show"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View skip = content.findViewById(R.id.magic_tv_skip);
        assertTrue(skip.isShown());
        assertTrue(hasBitmap(content, R.id.magic_iv_poster));
        // The countdown starts at 5 and drops by one a second: 4 after one second, and still no
        // close after four; at five seconds it shows 0 and close fires once.
        assertEquals("跳过 5", text(content, R.id.magic_tv_skip));
        idleFor(1000);
        assertEquals("跳过 4", text(content, R.id.magic_tv_skip));
        idleFor(3000);
        assertFalse(events.list.contains("close"));
        idleFor(1000);
        assertEquals("跳过 0", text(content, R.id.magic_tv_skip));
        assertEquals(Arrays.asList("show", "close"), events.list);

        splash.destroyAd();
        // destroyAd removes the splash views from the content.
        assertNull(content.findViewById(R.id.magic_tv_skip));
    }

    @Test
    public void splashSkipClosesAtOnceAndAFailedLoadIsReported() throws Exception {
        SplashAd splash = new SplashAd(activity, "1", null);
        splash.setAdListener(events);
        SdkTestSupport.await(() -> events.list.contains("show"));
        // Skip closes at once, and the six seconds that follow bring no second close, so the
        // countdown does not fire again.
        activity.findViewById(R.id.magic_tv_skip).performClick();
        assertEquals(Arrays.asList("show", "close"), events.list);
        idleFor(6000);
        assertEquals(Arrays.asList("show", "close"), events.list);
        splash.destroyAd();

        emptyList();
        Events failed = new Events();
        new SplashAd(activity, "1", null).setAdListener(failed);
        SdkTestSupport.await(() -> !failed.list.isEmpty());
        // With no ad in the list, the splash reports failure 60002 and nothing else.
        assertEquals(Arrays.asList("failed 60002"), failed.list);
    }

    @Test
    public void bannerShowsTheAdInItsContainerAndItsCloseButtonHidesIt() {
        BannerAd banner = new BannerAd(activity, "1");
        banner.setAdListener(events);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The banner's view is placed in a visible container before loading, so isShown can hold
        // once it is filled.
        container.addView(banner.getView());
        banner.loadAd();
        SdkTestSupport.await(() -> events.list.contains("show"));
        assertEquals(Arrays.asList("ready", "show"), events.list);
        View view = banner.getView();
        assertTrue(view.isShown());
        assertTrue(hasBitmap(view, R.id.magic_iv_icon));
        String title = text(view, R.id.magic_tv_title);
        // Either ad in the list may be picked, so the title decides which package the clicks must
        // open.
        assertTrue(title, title.equals("星空跑酷") || title.equals("果园农场"));
        assertFalse(text(view, R.id.magic_tv_desc).isEmpty());

        // Every click opens the ad; one click a show is reported.
        String pkg = title.equals("星空跑酷") ? "com.example.starrun" : "com.example.orchard";
        // Both clicks start the store, but only one ClickAd row is recorded, next to one ShowAd
        // row.
        view.performClick();
        view.performClick();
        assertOpened("https://store.example.com/app/" + pkg);
        assertOpened("https://store.example.com/app/" + pkg);
        assertEquals(1, rows("ClickAd", "banner"));
        assertEquals(1, rows("ShowAd", "banner"));

        view.findViewById(R.id.magic_iv_close).performClick();
        // Close hides the view with GONE and adds a close after the two clicks.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(Arrays.asList("ready", "show", "click", "click", "close"), events.list);
    }

    @Test
    public void interstitialShowsOncePerLoadAndCloses() {
        InterstitialAd ad = new InterstitialAd(activity, "1");
        ad.setAdListener(events);
        ad.loadAd();
        SdkTestSupport.await(() -> events.list.contains("ready"));
        // Loading alone opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ad.showAd();
        SdkTestSupport.await(() -> events.list.contains("show"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(hasBitmap(root, R.id.magic_iv_poster));
        assertTrue(hasBitmap(root, R.id.magic_iv_icon));
        assertFalse(text(root, R.id.magic_tv_title).isEmpty());
        assertFalse(text(root, R.id.magic_tv_desc).isEmpty());

        root.findViewById(R.id.magic_tv_close).performClick();
        assertFalse(dialog.isShowing());
        ad.showAd();
        // Two seconds give a late show time to appear; the event list proves none did.
        idleFor(2000);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("ready", "show", "close"), events.list);
    }

    @Test
    public void nativeHandsOverTheAdAndRecordsItsShowAndClick() {
        final INativeAdData[] loaded = new INativeAdData[1];
        NativeAd ad = new NativeAd(activity, "1");
        ad.setAdListener(new INativeAdListener() {
            public void onSuccess(INativeAdData adData) { loaded[0] = adData; }
            public void onFailed(int code, String msg) { events.list.add("failed " + code); }
        });
        ad.loadAd();
        SdkTestSupport.await(() -> loaded[0] != null);
        INativeAdData nativeData = loaded[0];
        // The ad that was chosen decides the expected description and image file name.
        boolean star = nativeData.getAdTitle().equals("星空跑酷");
        String image = star ? "a.png" : "b.png";
        assertEquals(star ? "在星空下奔跑跳跃，收集星星闯过关卡。" : "种果树、收果子，经营属于你的农场。", nativeData.getAdDesc());
        // Native data gives URLs on the server rather than decoded images.
        assertEquals(server.getUrl() + "/icon/" + image, nativeData.getIconUrl());
        assertEquals(server.getUrl() + "/portrait/" + image, nativeData.getImgUrl());
        assertTrue(nativeData.isAdValid());

        // A null view is passed to both calls; the click still opens the ad's store page.
        nativeData.onAdShow(null);
        nativeData.onAdClick(null);
        assertOpened("https://store.example.com/app/" + (star ? "com.example.starrun" : "com.example.orchard"));
        assertEquals(1, rows("ShowAd", "native"));
        assertEquals(1, rows("ClickAd", "native"));

        // Loads closer than a second apart are refused.
        ad.loadAd();
        ad.loadAd();
        // The second of two back-to-back loads is refused with 60004.
        SdkTestSupport.await(() -> events.list.contains("failed 60004"));
    }

    @Test
    public void exitShowsTheScaledPosterAndOnlyYesExits() {
        ExitAd exit = new ExitAd(activity, "1");
        exit.setAdListener(events);
        exit.loadAd();
        SdkTestSupport.await(() -> events.list.contains("show"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ImageView poster = root.findViewById(R.id.magic_iv_exit_poster);
        // Poster width is five ninths of the screen width in pixels, so a 360 px wide screen gives
        // 200.
        int size = activity.getResources().getDisplayMetrics().widthPixels * 5 / 9;
        assertEquals(size, ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth());

        root.findViewById(R.id.magic_btn_exit_no).performClick();
        assertFalse(dialog.isShowing());
        // More than a second must pass before loadAd is accepted again; the same dialog is then
        // shown again.
        idleFor(1001);
        exit.loadAd();
        SdkTestSupport.await(() -> dialog.isShowing());
        // Cancel, as from the back key, closes without exit, the same as No.
        dialog.cancel();
        assertFalse(dialog.isShowing());
        idleFor(1001);
        exit.loadAd();
        SdkTestSupport.await(() -> dialog.isShowing());
        root.findViewById(R.id.magic_btn_exit_yes).performClick();
        assertFalse(dialog.isShowing());
        // Each of the three dismissals reports close; only Yes adds exit after its close.
        assertEquals(Arrays.asList("show", "close", "show", "close", "show", "close", "exit"), events.list);
    }

    @Test
    public void exitWithoutAnAdAsksThePlainQuestion() throws Exception {
        emptyList();
        ExitAd exit = new ExitAd(activity, "1");
        exit.setAdListener(events);
        exit.loadAd();
        SdkTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the exit callback posted by the button time to run.
        idleFor(100);
        assertEquals(Arrays.asList("failed 60002", "exit"), events.list);
    }
}
