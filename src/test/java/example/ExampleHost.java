/*
 * Runs ExampleHostActivity against an AdServer serving stubs/data itself, passing the server URL
 * as the "server" intent extra. The test clicks the activity's job views by name in a fixed order
 * and after each waits until ChannelCallbackHelper holds every expected callback type for that ad
 * type, printing new entries as they arrive. Later jobs rest on earlier ones: the second
 * interstitial and native clicks show what the first clicks loaded, and the exit dialog and final
 * close act on ads already shown.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.prirara.sdk.SdkTestSupport;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The example host's run against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Index of the next callback entry to print; kept across await calls so each entry prints
     * once, starting at zero because the helper is cleared first.
     */
    private int printed;

    @Test
    public void runEveryJob() throws Exception {
        PluginTools.reset();
        ChannelCallbackHelper.getInstance().clear();
        AdServer server = SdkTestSupport.startServer(new File("stubs/data"));
        try {
            Intent intent = new Intent().putExtra("server", server.getUrl());
            ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup().get();
            idle(10); // the plug-in pushes the host's settings to the SDK
            job(host, "splash", "SPLASH", "REQUEST_AD", "SHOW_AD");
            idle(6); // its countdown
            await("SPLASH", "CLOSE_AD");
            job(host, "banner", "BANNER", "REQUEST_AD", "READY_AD", "SHOW_AD");
            // The first ask starts a preload, the next one shows.
            job(host, "interstitial", "INTERSTITIAL", "REQUEST_AD", "READY_AD");
            job(host, "interstitial", "INTERSTITIAL", "SHOW_AD");
            job(host, "native", "NATIVE", "REQUEST_AD", "READY_AD");
            job(host, "native", "NATIVE", "SHOW_AD");
            // The view the host kept from its native show; clicking it is expected to record
            // CLICK_AD.
            host.nativeView.performClick();
            await("NATIVE", "CLICK_AD");
            // In stubs/data icon a.png is 星空跑酷's, b.png 果园农场's.
            assertEquals(host.nativeData.getAdIconUrl().endsWith("/a.png") ? "星空跑酷" : "果园农场", host.nativeData.getAdTitle());
            job(host, "native icon show", "NATIVE_ICON", "REQUEST_AD", "READY_AD", "SHOW_AD");
            assertTrue(host.iconBox.getChildAt(0) instanceof ImageView);
            job(host, "native icon hide", "NATIVE_ICON", "CLOSE_AD");
            job(host, "exit", "EXIT", "REQUEST_AD", "SHOW_AD");
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(
                    host.getResources().getIdentifier("magic_btn_exit_yes", "id", host.getPackageName())).performClick();
            await("EXIT", "CLOSE_AD");
            assertTrue(host.exited);
            // With no callback types given, await returns on its first check, so the close job
            // gets a single 20 ms idle before both containers must be empty.
            job(host, "close", "BANNER");
            assertEquals(0, host.bannerBox.getChildCount() + host.iconBox.getChildCount());
        } finally {
            server.stop();
        }
    }

    private static void idle(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

    /**
     * Prints the job name first so the log shows which job the following callback lines belong to.
     */
    private void job(ExampleHostActivity host, String job, String adType, String... types) {
        System.out.println("[runner] " + job);
        host.jobs.get(job).performClick();
        await(adType, types);
    }

    /** Idles until the ad type got each callback type, printing every entry as it arrives. */
    private void await(String adType, String... types) {
        SdkTestSupport.await(() -> {
            List<String> entries = ChannelCallbackHelper.getInstance().getCallbacks();
            for (; printed < entries.size(); printed++) System.out.println("[callback] " + entries.get(printed));
            for (String type : types) {
                // Raw entries still begin with the channel, so field 1 is the callback type and
                // field 3 the ad type; "HERMES_AD READY_AD 0 NATIVE level false" satisfies
                // READY_AD for NATIVE, and any type still missing keeps the wait going.
                if (entries.stream().noneMatch(e -> e.startsWith("HERMES_AD " + type + " ") && e.split(" ")[3].equals(adType))) return false;
            }
            return true;
        });
    }
}
