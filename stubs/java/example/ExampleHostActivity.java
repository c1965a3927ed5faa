// Example host: the part of the ad-aggregator host that loads the plug-in, reduced to one activity.
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.sdk.HermesAd;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.module.NativeAdData;
import com.zeus.sdk.ad.module.NativeIconAdData;
import com.zeus.sdk.ad.tool.PluginTools;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExampleHostActivity extends Activity {
    public final Map<String, Button> jobs = new LinkedHashMap<>();
    public FrameLayout bannerBox, iconBox;
    public NativeAdData nativeData;
    public TextView nativeView;
    public boolean exited;
    private LinearLayout root;
    private HermesAd hermes;

    private static void log(String s) { System.out.println("[host] " + s); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginTools.setBaseHost(getIntent().getStringExtra("server"));
        PluginTools.setExtraHeader(Collections.singletonMap("X-Game", "example"));
        AresAdSdk.getInstance().setActivity(this);
        hermes = new HermesAd(this);
        hermes.init();

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        job("splash", () -> hermes.showSplashAd(this, null, root, 0, splashListener));
        job("banner", () -> hermes.showBannerAd(this, bannerBox, "example", false));
        // Shows only what is ready; asking starts the plug-in's preload.
        job("interstitial", () -> {
            if (hermes.hasInterstitial()) hermes.showInterstitialAd(this, "example", false);
            else log("no interstitial ready yet");
        });
        job("native", () -> {
            if (hermes.hasNative()) hermes.showNativeAd(this, null, "example", false, nativeListener);
            else log("no native ad ready yet");
        });
        job("native icon show", () -> hermes.showNativeIconAd(this, iconBox, "example", false, iconListener));
        job("native icon hide", hermes::hideNativeIconAd);
        job("exit", () -> hermes.showExitAd(this, "example", () -> {
            log("exit onExit: the app would end here");
            exited = true;
        }));
        job("close", () -> hermes.closeAd(null));
        root.addView(bannerBox = new FrameLayout(this));
        root.addView(iconBox = new FrameLayout(this));
    }

    private void job(String label, Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> action.run());
        jobs.put(label, button);
        root.addView(button);
    }

    private final ISplashAdListener splashListener = new ISplashAdListener() {
        public void onAdShow(AdChannel channel) { log("splash onAdShow " + channel); }
        public void onAdFailed(String msg) { log("splash onAdFailed " + msg); }
        public void onAdClick() { log("splash onAdClick"); }
        public void onAdClose() { log("splash onAdClose"); }
    };

    private final INativeAdListener nativeListener = new INativeAdListener() {
        public void onAdShow(NativeAdData data) {
            log("native onAdShow " + data);
            nativeData = data;
            // Draws the ad and reports its show and clicks.
            nativeView = new TextView(ExampleHostActivity.this);
            nativeView.setText(data.getAdTitle());
            nativeView.setOnClickListener(hermes::onNativeAdClick);
            root.addView(nativeView);
            hermes.onNativeAdShow(nativeView);
        }
        public void onAdError(int code, String msg) { log("native onAdError " + code + " " + msg); }
    };

    private final INativeIconAdListener iconListener = new INativeIconAdListener() {
        public void onAdShow(NativeIconAdData data) { log("native icon onAdShow " + data); }
        public void onAdError(int code, String msg) { log("native icon onAdError " + code + " " + msg); }
    };
}
