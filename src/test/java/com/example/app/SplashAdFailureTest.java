/*
 * Checks that a start with consent stored still reaches the main screen when the splash ad cannot
 * load, and that no "AD" view appears on the way. The server address points at a port that was
 * free a moment ago and has been closed again. stubs.data points at a temporary copy of the stub
 * data in which gdt_sdk.json answers one slot with no fill. tearDown clears stubs.data so that
 * later tests in the JVM read the default data.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.minovik.common.core.utils.SPUtils;
import com.minovik.common.core.utils.ServerAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A start with consent given whose splash load fails (in a class of its own: the ad service keeps
 * the placements of an earlier start in the process).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdFailureTest {

    @After
    public void tearDown() {
        System.clearProperty("stubs.data");
    }

    @Test
    public void failedSplashLoadGoesStraightToTheMainScreen() throws Exception {
        // No server to reach, and the stand-in has no ad for the default splash source.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty(ServerAddress.PROPERTY, "127.0.0.1:" + free.getLocalPort());
        }
        Path data = Files.createTempDirectory("stubs-data");
        // Copies every .json file of stubs/data into the temporary directory; one of them is then
        // overwritten.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/data"), "*.json")) {
            for (Path file : files) Files.copy(file, data.resolve(file.getFileName()));
        }
        // validity_ms 1800000 is 30 minutes; no_fill maps a slot id to the error code and message
        // returned for it.
        Files.write(data.resolve("gdt_sdk.json"),
                "{\"validity_ms\": 1800000, \"no_fill\": {\"310400001\": {\"code\": 6000, \"msg\": \"102006\"}}}".getBytes());
        System.setProperty("stubs.data", data.toString());
        SPUtils.putBoolean(SplashActivity.PRIVACY_GRANTED_KEY, true);

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The step asserts in every round that the container holds no "AD" view, so an ad showing
        // at any moment fails the test.
        Intent next = SplashActivityTest.awaitNextActivity(activity,
                () -> assertNull(SplashActivityTest.find(activity.findViewById(R.id.splash_container), "AD")));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
