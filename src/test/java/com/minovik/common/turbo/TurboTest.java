/*
 * Runs Turbo against a local StubServer. Its address is set as a system property for the whole
 * class, each test clears what the server recorded, and requests are matched by kind and app id.
 * The tests cover registration with a single device upload, argument checks, and that events and
 * ads are dropped before registration and arrive decryptable after it.
 */
package com.minovik.common.turbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minovik.common.core.utils.ServerAddress;
import com.minovik.common.turbo.callback.RegisterCallback;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.TurboRoutes;

@RunWith(RobolectricTestRunner.class)
public class TurboTest {
    private static final String APP_ID = "demo-app";
    private static StubServer server;
    private static String secret;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // Points ServerAddress at the stub for the whole class; stopServer clears the property
        // again.
        System.setProperty(ServerAddress.PROPERTY, server.address());
        // The secret is read from the data file the server itself uses, so signatures made with it
        // are accepted.
        secret = JsonParser.parseString(StubServer.data("turbo_apps.json")).getAsJsonObject()
                .get(APP_ID).getAsString();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ServerAddress.PROPERTY);
    }

    @Before
    public void clearServer() {
        // Without this, entries from earlier tests would count toward the expected numbers.
        TurboRoutes.received().clear();
    }

    @Test
    public void registerStoresTokenThenUploadsDeviceInfoOnce() throws Exception {
        Turbo.get().init(secret, APP_ID, false);
        register();
        // A later start restores the stored token.
        Turbo.get().init(secret, APP_ID, false);
        assertTrue(Turbo.get().isRegisterSuccess());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Turbo.get().collectDeviceInfo();
        List<String> device = awaitBodies("device", 1);
        assertTrue(JsonParser.parseString(device.get(0)).getAsJsonObject().has("android_version"));
        // Waits half a second for any duplicate upload, then still expects exactly one.
        Thread.sleep(500);
        assertEquals(1, bodies("device").size());
    }

    @Test
    public void emptyOrOverlongArgumentsAreRefused() {
        // An empty secret is refused by init itself.
        assertThrows(IllegalArgumentException.class, () -> Turbo.get().init("", APP_ID, false));
        Turbo.get().init(secret, APP_ID, false);
        assertThrows(IllegalArgumentException.class,
                () -> Turbo.get().register("device-1", "", "13800000000", 1, null));
        // A 64-character string of '1', made by replacing the NUL chars of a new char array. It is
        // refused in the third argument, where the valid call above passes an 11-digit number.
        String overlong = new String(new char[64]).replace('\0', '1');
        assertThrows(IllegalArgumentException.class,
                () -> Turbo.get().register("device-1", "nick", overlong, 1, null));
    }

    @Test
    public void eventsAndAdsAreDroppedBeforeRegisterAndSentDecryptableAfter() throws Exception {
        Turbo.get().init(secret, APP_ID, false);
        Turbo.get().handleEvent("early");
        Turbo.get().ad(3, 1, "placement-early", "source-early", 0.5, 1);

        register();
        Turbo.get().handleEvent("late");
        // The values map to the body checked below: 3 to the path "ad/3", 2 to type, then
        // networkId, adId, 1.25 as revenue and 1 as revenueType.
        Turbo.get().ad(3, 2, "placement-1", "source-1", 1.25, 1);

        // The server accepts ad reports only with a valid signature, and decrypts them.
        JsonObject ad = JsonParser.parseString(awaitBodies("ad/3", 1).get(0)).getAsJsonObject();
        assertEquals(2, ad.get("type").getAsInt());
        assertEquals("placement-1", ad.get("networkId").getAsString());
        assertEquals("source-1", ad.get("adId").getAsString());
        assertEquals(1, ad.get("revenueType").getAsInt());
        assertEquals(1.25, ad.get("revenue").getAsDouble(), 0);
        List<String> events = awaitBodies("event", 1);
        assertEquals("late", JsonParser.parseString(events.get(0)).getAsJsonObject().get("event").getAsString());
        // The early calls never left the app (the server would have noted them as refused).
        assertEquals(0, bodies("refused").size());
    }

    /**
     * Uses the three-argument register and waits up to 20 s for onSuccess. A failure shows only as
     * this timeout, because onFailed does nothing.
     */
    private static void register() throws InterruptedException {
        CountDownLatch success = new CountDownLatch(1);
        Turbo.get().register("13800000000", 1, new RegisterCallback() {
            @Override
            public void onSuccess() {
                success.countDown();
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        assertTrue("registered", success.await(20, TimeUnit.SECONDS));
    }

    /**
     * Copies the matching bodies while holding the list's lock, so the copy is never made while
     * another holder of that lock is changing the list.
     */
    private static List<String> bodies(String kind) {
        List<String> bodies = new ArrayList<>();
        synchronized (TurboRoutes.received()) {
            for (TurboRoutes.Received r : TurboRoutes.received()) {
                if (r.kind.equals(kind) && APP_ID.equals(r.appId)) bodies.add(r.body);
            }
        }
        return bodies;
    }

    /**
     * Polls every 50 ms for up to 20 s until count bodies of the kind have arrived, then asserts
     * exactly count, so extra bodies fail too.
     */
    private static List<String> awaitBodies(String kind, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (bodies(kind).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        List<String> bodies = bodies(kind);
        assertEquals(kind, count, bodies.size());
        return bodies;
    }
}
