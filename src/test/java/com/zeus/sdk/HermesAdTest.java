/*
 * Drives HermesAd under Robolectric against a local AdServer that serves a per-test copy of
 * stubs/data. setUp clears the plug-in's shared singletons, points PluginTools at the server,
 * gives AresAdSdk a resumed activity and runs HermesAd.init; tearDown closes every ad and stops
 * the server. Each test asks for an ad, then waits in SdkTestSupport.await, which alternates
 * advancing the main looper's clock with real sleeps, until ChannelCallbackHelper has recorded the
 * awaited callback. Results are checked on those recorded entries, on the views left in host
 * containers and dialogs, and on the heard list that the host's listeners fill.
 */
package com.zeus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirara.sdk.SdkTestSupport;
import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.core.SdkManager;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.module.NativeAdData;
import com.zeus.sdk.ad.module.NativeIconAdData;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HermesAdTest {
    /**
     * The same map goes to PluginTools in setUp and is expected back unchanged among the SDK's
     * extra params in the last test.
     */
    private static final Map<String, String> HEADER = Collections.singletonMap("X-Game", "test");
    private AdServer server;
    private Activity activity;
    /**
     * Built and initialised anew for each test; preconditionErrorsReachTheHost also builds a
     * second, uninitialised instance.
     */
    private HermesAd hermes;
    /** What the host's listeners received. */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // These singletons outlive a test, so resetting them first keeps an earlier test's
        // settings and callback entries out of this test's assertions.
        PluginTools.reset();
        ChannelCallbackHelper.getInstance().clear();
        MagicSDK.getInstance().setMagicExtraParams(null);
        // A copy, so a test may alter the served files without touching stubs/data.
        server = SdkTestSupport.startServer(SdkTestSupport.copyData());
        PluginTools.setBaseHost(server.getUrl());
        PluginTools.setExtraHeader(HEADER);
        // setup() takes the activity through create, start and resume, so it can hold content
        // views and show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AresAdSdk.getInstance().setActivity(activity);
        hermes = new HermesAd(activity);
        hermes.init();
        // Tests that load idle 10 s first: init's post then hands the host's settings to the SDK.
    }

    @After
    public void tearDown() {
        // Nothing loading now reports into the next test.
        hermes.closeAd(null);
        server.stop();
    }

    /**
     * Only advances the Robolectric clock and runs the main-looper tasks that fall due; unlike
     * SdkTestSupport.await it never waits in real time, so work on network threads may not have
     * finished when it returns.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The callbacks so far, each as "TYPE CODE AD_TYPE SCENE FORCED". */
    private static List<String> callbacks() {
        // Each recorded entry is space-separated and starts with the channel, as ExampleHost's
        // matching shows; fields 1 to 5 are kept, so "HERMES_AD SHOW_AD 0 BANNER level true"
        // becomes "SHOW_AD 0 BANNER level true".
        return ChannelCallbackHelper.getInstance().getCallbacks().stream()
                .map(e -> String.join(" ", Arrays.copyOfRange(e.split(" "), 1, 6))).collect(Collectors.toList());
    }

    private static boolean got(String type, AdType adType) {
        // After callbacks() drops the channel, field 2 is the ad type and is compared whole, so
        // "READY_AD 0 NATIVE level false" counts for NATIVE but not for NATIVE_ICON.
        return callbacks().stream().anyMatch(e -> e.startsWith(type + " ") && e.split(" ")[2].equals(adType.name()));
    }

    /**
     * Fails the test if no such entry appears within SdkTestSupport.await's limit of about ten
     * seconds.
     */
    private static void await(String type, AdType adType) {
        SdkTestSupport.await(() -> got(type, adType));
    }

    /**
     * Replaces the activity's whole content, so a second call on the same activity detaches the
     * first box; tests that need two containers nest them inside one box.
     */
    private static FrameLayout box(Activity a) {
        FrameLayout box = new FrameLayout(a);
        a.setContentView(box);
        return box;
    }

    private final INativeAdListener nativeListener = new INativeAdListener() {
        public void onAdShow(NativeAdData data) {
            heard.add("native " + data.getAdIconUrl().replaceAll(".*/", "") + " " + data.getAdTitle());
        }

        public void onAdError(int code, String msg) {
            heard.add("native error " + code);
        }
    };

    @Test
    public void splashShowsOverTheActivityAndClosesAfterItsCountdown() {
        // Before init's post: the show hands the host's settings over itself. (The SDK takes one
        // request a second, and the test clock starts near zero.)
        idle(1);
        hermes.showSplashAd(activity, null, box(activity), 0, new ISplashAdListener() {
            public void onAdShow(AdChannel channel) { heard.add("show " + channel); }
            public void onAdFailed(String msg) { heard.add("failed " + msg); }
            public void onAdClick() { heard.add("click"); }
            public void onAdClose() { heard.add("close"); }
        });
        await("SHOW_AD", AdType.SPLASH);
        // Six clock seconds run out the splash countdown; nothing is clicked, so heard must end
        // with "close" and hold no "click" or "failed".
        idle(6);
        await("CLOSE_AD", AdType.SPLASH);
        assertEquals(Arrays.asList("show HERMES_AD", "close"), heard);
        assertEquals(Arrays.asList("REQUEST_AD 0 SPLASH splash false", "SHOW_AD 0 SPLASH splash false",
                "CLOSE_AD 0 SPLASH splash false"), callbacks());
    }

    @Test
    public void bannerShowsInTheHostsContainerWithTheSceneAndForcedFlag() {
        idle(10);
        FrameLayout box = box(activity);
        // The last argument is the forced flag; every expected entry carries it as "true" next to
        // the scene "level".
        hermes.showBannerAd(activity, box, "level", true);
        await("SHOW_AD", AdType.BANNER);
        assertEquals(Arrays.asList("REQUEST_AD 0 BANNER level true", "READY_AD 0 BANNER level true",
                "SHOW_AD 0 BANNER level true"), callbacks());
        // The banner is the container's first child and must be visible once SHOW_AD is recorded.
        assertEquals(View.VISIBLE, box.getChildAt(0).getVisibility());
    }

    @Test
    public void interstitialShowsInADialogOnceLoadedAndReportsItsClose() {
        idle(10);
        hermes.showInterstitialAd(activity, "level", false);
        await("SHOW_AD", AdType.INTERSTITIAL);
        // containsAll leaves the order of these entries, and any further ones, unchecked.
        assertTrue(callbacks().containsAll(Arrays.asList("REQUEST_AD 0 INTERSTITIAL level false",
                "READY_AD 0 INTERSTITIAL level false")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The close control is an SDK resource found by name in the activity's package, and it
        // lives inside the dialog, so it is looked up there.
        dialog.findViewById(activity.getResources().getIdentifier("magic_tv_close", "id", activity.getPackageName())).performClick();
        await("CLOSE_AD", AdType.INTERSTITIAL);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nativeHandsTheAdToTheHostAndReportsTheHostsShowAndClick() {
        idle(10);
        hermes.showNativeAd(activity, null, "level", false, nativeListener);
        // The hand-over of the native data is awaited through the host listener, since the check
        // below reads what it heard.
        SdkTestSupport.await(() -> !heard.isEmpty());
        // In stubs/data the icon a.png is 星空跑酷's, b.png 果园农场's.
        assertTrue(heard.toString(), heard.get(0).matches("native (a.png 星空跑酷|b.png 果园农场)"));
        View view = new View(activity);
        // The host reports show and click with a view of its own; both are expected as entries
        // under the scene given to showNativeAd.
        hermes.onNativeAdShow(view);
        hermes.onNativeAdClick(view);
        await("CLICK_AD", AdType.NATIVE);
        assertTrue(callbacks().containsAll(Arrays.asList("SHOW_AD 0 NATIVE level false", "CLICK_AD 0 NATIVE level false")));
    }

    @Test
    public void nativeIconIsPlacedInTheContainerAndHideClosesIt() {
        idle(10);
        FrameLayout box = box(activity);
        hermes.showNativeIconAd(activity, box, "level", false, new INativeIconAdListener() {
            public void onAdShow(NativeIconAdData data) { heard.add("icon " + data.getAdTitle()); }
            public void onAdError(int code, String msg) { heard.add("icon error " + code); }
        });
        await("SHOW_AD", AdType.NATIVE_ICON);
        // The icon goes into the given container as an ImageView; hiding it is then expected to
        // record CLOSE_AD and set the container itself to GONE.
        assertTrue(box.getChildAt(0) instanceof ImageView);
        assertTrue(heard.toString(), heard.get(0).matches("icon (星空跑酷|果园农场)"));
        hermes.hideNativeIconAd();
        await("CLOSE_AD", AdType.NATIVE_ICON);
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void exitAdsYesReachesTheHostsExitListener() {
        idle(10);
        // The lambda is the host's exit listener and should run only once the yes button is
        // clicked.
        hermes.showExitAd(activity, "quit", () -> heard.add("exit"));
        await("SHOW_AD", AdType.EXIT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewById(activity.getResources()
                .getIdentifier("magic_btn_exit_yes", "id", activity.getPackageName())).performClick();
        // One click on yes runs the exit listener once, dismisses the dialog and records CLOSE_AD,
        // with no READY_AD anywhere in the list.
        assertEquals(Collections.singletonList("exit"), heard);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("REQUEST_AD 0 EXIT quit false", "SHOW_AD 0 EXIT quit false",
                "CLOSE_AD 0 EXIT quit false"), callbacks());
    }

    @Test
    public void closeAdDestroysTheNamedTypeOrAllWithNull() {
        idle(10);
        FrameLayout root = box(activity);
        FrameLayout bannerBox = new FrameLayout(activity);
        FrameLayout iconBox = new FrameLayout(activity);
        root.addView(bannerBox);
        root.addView(iconBox);
        hermes.showBannerAd(activity, bannerBox, "level", false);
        hermes.showNativeIconAd(activity, iconBox, "level", false, null);
        hermes.showNativeAd(activity, null, "level", false, nativeListener);
        await("SHOW_AD", AdType.NATIVE_ICON);
        View banner = bannerBox.getChildAt(0);

        // Closing a type that is not showing must leave the banner view in place.
        hermes.closeAd(AdType.INTERSTITIAL);
        assertSame(banner, bannerBox.getChildAt(0));
        // Closing BANNER empties only the banner container; the icon stays.
        hermes.closeAd(AdType.BANNER);
        assertEquals(0, bannerBox.getChildCount());
        assertEquals(1, iconBox.getChildCount());

        // A show after the close puts a new banner view in at once, as the checks run without
        // waiting.
        hermes.showBannerAd(activity, bannerBox, "level", false);
        assertEquals(1, bannerBox.getChildCount());
        assertNotSame(banner, bannerBox.getChildAt(0));
        // Posted before the close, run after it.
        hermes.hideNativeIconAd();
        hermes.onNativeAdShow(root);
        // null closes every type; idle(1) then runs the hide and show posted above, and neither
        // may bring a view back, so both containers sum to zero children.
        hermes.closeAd(null);
        idle(1);
        assertEquals(0, bannerBox.getChildCount() + iconBox.getChildCount());
    }

    @Test
    public void aShowForAnotherActivityRebuildsTheAd() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout first = box(activity);
        FrameLayout second = box(other);
        idle(10);
        hermes.showBannerAd(activity, first, "level", false);
        View old = first.getChildAt(0);
        hermes.showBannerAd(other, second, "level", false);
        // A show for another activity takes the banner out of the first container straight away
        // and puts a new view in the second.
        assertEquals(0, first.getChildCount());
        assertEquals(1, second.getChildCount());
        assertNotSame(old, second.getChildAt(0));
        // isShown needs the view and all its ancestors attached and visible, so this waits until
        // the rebuilt banner is on screen.
        SdkTestSupport.await(() -> second.getChildAt(0).isShown());
        // Another show there keeps that banner.
        View onOther = second.getChildAt(0);
        hermes.showBannerAd(other, second, "level", false);
        // Same activity and container: the view is kept rather than rebuilt.
        assertSame(onOther, second.getChildAt(0));
        // Back on the first activity, the banner is built for it again.
        hermes.showBannerAd(activity, first, "level", false);
        // Rebuilding for the first activity also empties the second container.
        assertEquals(0, second.getChildCount());
        assertNotSame(onOther, first.getChildAt(0));
    }

    @Test
    public void anInterstitialStaysWithItsActivityAndEachAskShowsTheNextLoad() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // One expected entry; its count in callbacks() tells how many interstitial shows have been
        // recorded.
        String show = "SHOW_AD 0 INTERSTITIAL level false";
        idle(10);
        hermes.showInterstitialAd(activity, "level", false);
        await("SHOW_AD", AdType.INTERSTITIAL);
        hermes.showInterstitialAd(other, "level", false);
        // got() would already hold from the first show, so the wait counts entries instead.
        SdkTestSupport.await(() -> Collections.frequency(callbacks(), show) == 2);
        // The second show's dialog, kept to check that the third show leaves it open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(1);
        // Nothing is ready now: the same ad loads again and is shown once loaded.
        hermes.showInterstitialAd(other, "level", false);
        SdkTestSupport.await(() -> Collections.frequency(callbacks(), show) == 3);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theIconMovesToEachShowsContainerAndNoneComesAfterClose() {
        idle(10);
        FrameLayout root = box(activity);
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        root.addView(first);
        root.addView(second);
        // Closed while its bitmap is still on the way.
        hermes.showNativeIconAd(activity, first, "level", false, null);
        await("READY_AD", AdType.NATIVE_ICON);
        hermes.closeAd(AdType.NATIVE_ICON);
        hermes.showNativeIconAd(activity, first, "level", false, null);
        await("SHOW_AD", AdType.NATIVE_ICON);
        hermes.showNativeIconAd(activity, second, "level", false, null);
        // Counting to two separates the second container's show from the first; a late show from
        // the load closed above would also count, and the checks below could then fail.
        SdkTestSupport.await(() -> Collections.frequency(callbacks(), "SHOW_AD 0 NATIVE_ICON level false") == 2);
        // Showing in the second container must take the icon out of the first.
        assertEquals(0, first.getChildCount());
        assertTrue(second.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void preconditionErrorsReachTheHost() {
        // Before init there are no posIds.
        HermesAd fresh = new HermesAd(activity);
        // Both calls on the uninitialised instance are expected to record ERROR_AD immediately,
        // with no loop run in between.
        fresh.showNativeIconAd(activity, box(activity), "level", false, null);
        fresh.showExitAd(activity, "quit", null);
        assertEquals(Arrays.asList("ERROR_AD 1704 NATIVE_ICON level false", "ERROR_AD 1804 EXIT quit false"), callbacks());
        // Cleared so the next assertion covers only the four calls below, in call order.
        ChannelCallbackHelper.getInstance().clear();
        // A null container, then a null activity: each is expected to record its own code under
        // the ad type and scene passed in, synchronously.
        hermes.showBannerAd(activity, null, "level", false);
        hermes.showBannerAd(null, box(activity), "level", false);
        hermes.showInterstitialAd(null, "level", false);
        hermes.showNativeAd(null, null, "level", false, nativeListener);
        assertEquals(Arrays.asList("ERROR_AD 1304 BANNER level false", "ERROR_AD 1301 BANNER level false",
                "ERROR_AD 1401 INTERSTITIAL level false", "ERROR_AD 1501 NATIVE level false"), callbacks());
    }

    @Test
    public void theFirstAskForAnInterstitialOrNativeAdPreloadsIt() {
        idle(10);
        // hasInterstitial answers false the first time and READY_AD then arrives without any show
        // being asked for; hasNative is checked the same way.
        assertFalse(hermes.hasInterstitial());
        await("READY_AD", AdType.INTERSTITIAL);
        assertTrue(hermes.hasInterstitial());

        assertFalse(hermes.hasNative());
        await("READY_AD", AdType.NATIVE);
        assertTrue(hermes.hasNative());
        // A preload shows nothing.
        assertFalse(got("SHOW_AD", AdType.INTERSTITIAL));
    }

    @Test
    public void theHostsSettingsReachTheSdkTenSecondsAfterInit() {
        String events = server.getUrl() + "/events";
        // The event URL is registered after init but before the ten seconds pass, and is expected
        // to arrive with the other settings.
        PluginTools.setUrl("upload_hermes_ad_event", events);
        // At nine clock seconds the SDK still has no extra params; the tenth second delivers
        // baseHost, imageHost, header and the url map built through PluginTools.
        idle(9);
        assertNull(SdkManager.getInstance().getExtraParams());
        idle(1);
        MagicExtraParams params = SdkManager.getInstance().getExtraParams();
        assertEquals(server.getUrl(), params.baseHost);
        assertEquals(server.getUrl(), params.imageHost);
        assertEquals(HEADER, params.header);
        assertEquals(Collections.singletonMap("upload_hermes_ad_event", events), params.url);
    }
}
