/*
 * Robolectric tests of the ad engine's load path. loadAd with an AdConfig posts one Message to the
 * given main-looper Handler: what 0 with the typed ad data on success, or an error code as what
 * with a text as obj on failure. The tests cover every ad type, taking the two ads in turn,
 * caching of the list, landscape images and URL overrides, skipping installed apps and the host's
 * own package, empty lists, missing images and timeouts. Each test starts with a fresh data
 * folder, its own server, an empty list cache and a cleared request log.
 */
package com.prirara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.core.SdkManager;
import com.prirara.sdk.data.DataStore;
import com.prirara.sdk.core.loader.AdConfig;
import com.prirara.sdk.core.loader.AdType;
import com.prirara.sdk.core.loader.data.AdData;
import com.prirara.sdk.core.loader.data.BannerAdInfo;
import com.prirara.sdk.core.loader.data.ExitAdInfo;
import com.prirara.sdk.core.loader.data.InterstitialAdData;
import com.prirara.sdk.core.loader.data.NativeAdData;
import com.prirara.sdk.core.loader.data.SplashAdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadTaskTest {
    private File data;
    private AdServer server;
    /**
     * Each message's what and obj, in arrival order.
     */
    private final List<Object[]> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(new Object[]{msg.what, msg.obj});
        }
    };

    @Before
    public void setUp() throws Exception {
        data = SdkTestSupport.copyData();
        server = SdkTestSupport.startServer(data);
        SdkTestSupport.initSdk(server);
        // Each test starts with an empty cache.
        DataStore.getInstance().setAdList(null);
        // Clears the log so request counts include only this test's traffic.
        server.clearRequests();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a config for slot "1" with the given type, timeout and orientation and returns the
     * first message posted; later ones are ignored.
     */
    private Object[] load(AdType type, int orientation, long timeout) {
        messages.clear();
        AdConfig config = new AdConfig.Builder().setSlotId("1").setAdType(type).setTimeout(timeout)
                .setOrientation(orientation).build();
        SdkManager.getInstance().getAdEngine().loadAd(config, handler);
        SdkTestSupport.await(() -> !messages.isEmpty());
        return messages.get(0);
    }

    private Object load(AdType type) {
        // Portrait (orientation 1) with a five-second timeout; the check fails with the message
        // text if what is not 0.
        Object[] result = load(type, 1, 5000);
        assertEquals("message " + result[1], 0, result[0]);
        return result[1];
    }

    @Test
    public void everyTypeLoadsItsDataFromTheServerAndTwoLoadsTakeTheAdsInTurn() {
        SplashAdData splash = (SplashAdData) load(AdType.SPLASH);
        // In portrait the splash gets an icon 64 pixels wide and a poster 160 pixels high.
        assertEquals(64, splash.getIconBitmap().getWidth());
        assertEquals(160, splash.getPosterBitmap().getHeight());
        assertEquals("splash", splash.getType());
        BannerAdInfo banner = (BannerAdInfo) load(AdType.BANNER);
        assertNotNull(banner.getIcon());
        InterstitialAdData interstitial = (InterstitialAdData) load(AdType.INTERSTITIAL);
        assertNotNull(interstitial.getPosterBitmap());
        ExitAdInfo exit = (ExitAdInfo) load(AdType.EXIT);
        assertEquals(90, exit.getPoster().getWidth());
        NativeAdData nativeAd = (NativeAdData) load(AdType.NATIVE);
        String host = server.getUrl();
        // Either ad may be picked, hence the [ab] in the patterns.
        assertTrue(nativeAd.getIconUrl(), nativeAd.getIconUrl().matches(host + "/icon/[ab].png"));
        assertTrue(nativeAd.getImgUrl(), nativeAd.getImgUrl().matches(host + "/portrait/[ab].png"));

        // Two loads in a row give the two ads of the list.
        AdData first = (AdData) load(AdType.SPLASH);
        AdData second = (AdData) load(AdType.SPLASH);
        // Two loads in a row pick different ads from the two-entry list.
        assertNotEquals(first.getId(), second.getId());
        for (AdData ad : new AdData[]{first, second}) {
            if (ad.getId().equals("com.example.starrun")) {
                assertEquals("星空跑酷", ad.getTitle());
                assertEquals("https://store.example.com/app/com.example.starrun", ad.getUrl());
            } else {
                assertEquals("果园农场", ad.getTitle());
                assertEquals("种果树、收果子，经营属于你的农场。", ad.getDesc());
            }
        }
        // The list was fetched once, with the extra header, then read from the cache.
        long listRequests = server.getRequests().stream().filter(r -> r.path.equals("/load_hermes_ad"))
                .peek(r -> assertEquals("test", r.headers.get("x-game"))).count();
        assertEquals(1, listRequests);
    }

    @Test
    public void landscapeTakesTheLandscapeImageAndTheUrlMapReplacesTheBaseHost() throws Exception {
        File other = SdkTestSupport.copyData();
        AdServer listServer = SdkTestSupport.startServer(other);
        try {
            // The base host points to port 1 on the loopback; the load can only succeed because
            // the list URL comes from the map and the images from the image host.
            MagicSDK.getInstance().setMagicExtraParams(new MagicExtraParams.Builder()
                    .setBaseHost("http://127.0.0.1:1").setImageHost(server.getUrl())
                    .setUrl(Collections.singletonMap("load_hermes_ad", listServer.getUrl() + "/load_hermes_ad")).build());
            // Orientation 2 takes the landscape image, whose width here is the 160 that the
            // portrait image has as its height.
            SplashAdData splash = (SplashAdData) load(AdType.SPLASH, 2, 5000)[1];
            assertEquals(160, splash.getPosterBitmap().getWidth());
            // The list was taken from the mapped server exactly once.
            assertEquals(1, listServer.getRequests().size());
        } finally {
            listServer.stop();
        }
    }

    @Test
    public void installedAppsAndThisAppAreNeverSelected() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.starrun";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        for (int i = 0; i < 3; i++) {
            assertEquals("com.example.orchard", ((AdData) load(AdType.BANNER)).getId());
        }
        PackageInfo second = new PackageInfo();
        second.packageName = "com.example.orchard";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(second);
        assertEquals(60002, load(AdType.BANNER, 1, 5000)[0]);
    }

    @Test
    public void ownPackageIsNeverSelected() throws Exception {
        // A list whose only entry is the host app's own package gives no ad.
        writeList("{\"data\":[{\"appName\":\"自己\",\"packageName\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"appDesc\":\"d\",\"iconPath\":\"a.png\",\"portraitPath\":\"a.png\",\"landscapePath\":\"a.png\"}]}");
        assertEquals(60002, load(AdType.BANNER, 1, 5000)[0]);
    }

    @Test
    public void emptyListGivesNoAd() throws Exception {
        writeList("{\"data\":[]}");
        // An empty list gives 60002 as well.
        assertEquals(60002, load(AdType.SPLASH, 1, 5000)[0]);
    }

    @Test
    public void missingImageGivesDataError() throws Exception {
        // Removing both portrait images makes the exit load fail with 60007.
        Files.delete(new File(data, "portrait/a.png").toPath());
        Files.delete(new File(data, "portrait/b.png").toPath());
        assertEquals(60007, load(AdType.EXIT, 1, 5000)[0]);
        // The banner needs only the icon.
        assertEquals(0, load(AdType.BANNER, 1, 5000)[0]);
    }

    @Test
    public void aTimeoutShorterThanTheWorkGivesTimeout() throws Exception {
        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MagicSDK.getInstance().setMagicExtraParams(new MagicExtraParams.Builder()
                    .setBaseHost("http://127.0.0.1:" + silent.getLocalPort()).build());
            Object[] result = load(AdType.SPLASH, 1, 200);
            assertEquals(60001, result[0]);
            assertEquals("load ad timeout.", result[1]);
        }
    }

    private void writeList(String json) throws Exception {
        // The cache was emptied in setUp, so the next load fetches this text.
        Files.write(new File(data, "load_hermes_ad").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
