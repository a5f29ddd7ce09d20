/*
 * Exercises the SDK's entry points against one stub server shared by the class. The tests cover
 * init's failure and success answers and its ignoring of a repeat call, preInit's answer to every
 * call, the exchange rate refresh, event reporting, and the integration check's log lines. SDK
 * state is static and lasts as long as the JVM, so tests either reset it or set values that only a
 * new answer can replace. listener records callbacks as strings. await and idle poll by running
 * due main-looper posts and sleeping, so the SDK's background threads can finish.
 */
package com.minovik.common.admore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minovik.common.admore.api.AMInterstitial;
import com.minovik.common.admore.helper.AdCache;
import com.minovik.common.admore.helper.AdUtils;
import com.minovik.common.admore.listener.AMSDKInitListener;
import com.minovik.common.admore.network.ConfigManager;
import com.minovik.common.core.utils.ServerAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.AdmoreRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AMSDKTest {
    private static final String APP_ID = "app_demo";
    private static final String APP_KEY = "key_demo";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ServerAddress.PROPERTY);
    }

    @Test
    public void initFailsOnWrongAppIdThenCachesPlacementsOnceAndIgnoresRepeat() throws Exception {
        // As in a fresh process: another test of this JVM may have initialized the SDK.
        Field initialized = AMSDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // The test thread reads the list while listener calls add to it; a copy-on-write list
        // tolerates that.
        List<String> results = new CopyOnWriteArrayList<>();

        // An unknown app id makes the server answer 404, which init reports through onFail as
        // "config_error_404".
        AMSDK.init("app_unknown", APP_KEY, "user-1", listener(results));
        await(() -> results.size() == 1);
        assertEquals("fail config_error_404", results.get(0));

        AMSDK.init(APP_ID, APP_KEY, "user-1", listener(results));
        await(() -> results.size() == 2);
        assertEquals("success", results.get(1));
        // Five placements of app_demo must be in the config. AdCache must then map
        // demo_interstitial to type 3 and demo_reward_video to 0.
        assertEquals(5, ConfigManager.getInstance().getConfig().getAdList().size());
        assertEquals(3, AdCache.getAdType("demo_interstitial"));
        assertEquals(0, AdCache.getAdType("demo_reward_video"));

        // A third init after a success must call no listener: after a second of idling the count
        // is still 2.
        AMSDK.init(APP_ID, APP_KEY, "user-1", listener(results));
        idle(1000);
        assertEquals(2, results.size());
    }

    @Test
    public void preInitAnswersEveryCall() {
        List<String> results = new CopyOnWriteArrayList<>();
        // Unlike init, preInit answers every call, so two calls give two onSuccess.
        AMSDK.preInit(APP_ID, APP_KEY, "user-1", listener(results));
        AMSDK.preInit(APP_ID, APP_KEY, "user-1", listener(results));
        await(() -> results.size() == 2);
        assertEquals("[success, success]", results.toString());
        assertEquals(1, AdCache.getAdType("demo_banner"));
    }

    @Test
    public void initRefreshesTheExchangeRate() throws Exception {
        // The expected rate is read from the same data file the server serves. Setting 6.66 first
        // means the wait can only end once a refresh has replaced it.
        float served = JsonParser.parseString(StubServer.data("admore_exchange_rate.json")).getAsJsonObject()
                .getAsJsonObject("rates").get("CNY").getAsFloat();
        AdUtils.setExchangeRate(6.66f);
        AMSDK.preInit(APP_ID, APP_KEY, "user-1", null);
        await(() -> AdUtils.getExchangeRate() == served);
    }

    @Test
    public void eventBatchesAndCustomEventsReachTheServer() {
        // A wrong key makes the server answer 403; the SDK must then report an admore_init_failed
        // custom event whose extra mentions 403.
        AMSDK.preInit(APP_ID, "wrong_key", "user-1", null);
        await(() -> AdmoreRoutes.customEvents().stream().anyMatch(e -> "admore_init_failed".equals(e.get("event_type").getAsString())
                && e.get("extra").getAsString().contains("403")));

        List<String> results = new CopyOnWriteArrayList<>();
        AMSDK.preInit(APP_ID, APP_KEY, "user-1", listener(results));
        await(() -> results.size() == 1);
        // After a successful preInit, loading an interstitial must send an event list containing a
        // "request" event for that placement.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AMInterstitial(activity, "demo_interstitial").load();
        await(() -> AdmoreRoutes.eventLists().stream().anyMatch(list -> {
            for (JsonElement body : list.getAsJsonArray("event_list")) {
                JsonObject event = body.getAsJsonObject();
                if ("demo_interstitial".equals(event.get("placement_id").getAsString()) && "request".equals(event.get("type").getAsString())) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    @Config(shadows = ShadowDexFile.class)
    public void integrationCheckingLogsEachNetworksStatus() {
        AMSDK.integrationChecking();
        // Waits for a "NetworkName: " line for each of the four networks, then for exactly four
        // "Status: " lines.
        for (String network : new String[]{"Tencent", "Kuaishou", "Pangle(Tiktok)", "Gromore"}) {
            await(() -> ShadowLog.getLogsForTag("admore_log").stream().anyMatch(log -> log.msg.startsWith("NetworkName: " + network)));
        }
        await(() -> ShadowLog.getLogsForTag("admore_log").stream().filter(log -> log.msg.startsWith("Status: ")).count() == 4);
    }

    /**
     * Each callback becomes one entry: "success", or "fail " followed by the message.
     */
    private static AMSDKInitListener listener(List<String> results) {
        return new AMSDKInitListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(String msg) {
                results.add("fail " + msg);
            }
        };
    }

    /**
     * Up to 500 rounds of idle(20), about 10 s of real time; the final assertTrue fails if the
     * condition still does not hold. Only posts already due run, and the simulated clock is not
     * moved on.
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked, so callers of await need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
