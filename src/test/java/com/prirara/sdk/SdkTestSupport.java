package com.prirara.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirara.sdk.api.MagicExtraParams;
import com.prirara.sdk.api.MagicSDK;
import com.prirara.sdk.api.MagicSDKParams;
import com.prirara.sdk.data.DataStore;

import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Starts the stand-in ad server on a copy of stubs/data and the SDK against it.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /**
     * A copy of the shipped data folder that a test may change.
     */
    public static File copyData() throws IOException {
        Path from = new File("stubs/data").toPath();
        Path to = Files.createTempDirectory("addata");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return to.toFile();
    }

    public static AdServer startServer(File data) throws IOException {
        AdServer server = new AdServer(data);
        server.start();
        return server;
    }

    /**
     * The server's hosts and a header, then MagicSDK.init on the test application; returns once
     * the warm-up that init starts has stored the server's ad list.
     */
    public static void initSdk(AdServer server) {
        MagicSDK.getInstance().setMagicExtraParams(new MagicExtraParams.Builder()
                .setBaseHost(server.getUrl()).setImageHost(server.getUrl())
                .setHeader(Collections.singletonMap("X-Game", "test")).build());
        MagicSDKParams params = new MagicSDKParams();
        params.debug = true;
        MagicSDK.getInstance().init(RuntimeEnvironment.getApplication(), params);
        await(() -> DataStore.getInstance().getAdList() != null);
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds, for at
     * most ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }
}
