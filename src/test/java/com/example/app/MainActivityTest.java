/*
 * Robolectric tests of MainActivity against a fresh local server for each test. setUp starts the
 * server with port 0, points ServerAddress at the address it reports, grants permissions and sets
 * an LTE data network; tearDown stops the server. One test checks the interstitial interval
 * against the stored last-shown time. The other checks the loaded page URL and the served
 * interval.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.minovik.common.admore.AMSDK;
import com.minovik.common.admore.listener.AMSDKInitListener;
import com.minovik.common.core.utils.SPUtils;
import com.minovik.common.core.utils.ServerAddress;
import com.tordadex.app.utils.config.ConfigHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.address());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE");
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Gives code that reads the data network type a mobile connection to see.
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Steps the looper in 20 ms increments with 10 ms of real sleep for up to 500 rounds (about 10
     * s of looper time), then asserts, so an unmet condition fails instead of hanging.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsAnInterstitialOnceTheIntervalHasPassedAndRecordsTheTime() throws Exception {
        boolean[] initialized = {false};
        AMSDK.init("app_demo", "key_demo", null, new AMSDKInitListener() {
            @Override
            public void onSuccess() {
                initialized[0] = true;
            }

            @Override
            public void onFail(String msg) {
            }
        });
        ConfigHelper.loadConfig();
        // Waits until the SDK has reported success and the config has delivered a 60 s interval;
        // the times below are chosen around that value.
        waitFor(() -> initialized[0] && ConfigHelper.getAdShowInterval() == 60);
        // Last shown 30 s ago, inside the 60 s interval, so the first resume must show no ad and
        // must leave the stored time untouched.
        long shownBefore = System.currentTimeMillis() - 30_000L;
        SPUtils.putLong(MainActivity.PRE_AD_SHOW_TIMESTAMP, shownBefore);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // Gives the activity about 4 s of looper time in which it could show an ad.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertNull(SplashActivityTest.find(content, "AD"));
        assertEquals(shownBefore, SPUtils.getLong(MainActivity.PRE_AD_SHOW_TIMESTAMP, 0L));

        // Now 61 s ago, past the interval; pause and resume run the check again, and the stored
        // time must become at least the resume time.
        SPUtils.putLong(MainActivity.PRE_AD_SHOW_TIMESTAMP, System.currentTimeMillis() - 61_000L);
        long resumedAt = System.currentTimeMillis();
        controller.pause().resume();
        waitFor(() -> SplashActivityTest.find(content, "AD") != null);
        assertTrue(SPUtils.getLong(MainActivity.PRE_AD_SHOW_TIMESTAMP, 0L) >= resumedAt);
    }

    @Test
    public void loadsTheH5PageAndTheServedAdInterval() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.gm_webView);
        // The page URL is built on the server address over plain http.
        assertEquals("http://" + server.address() + "/app.example/h5/", shadowOf(webView).getLastLoadedUrl());

        waitFor(() -> ConfigHelper.getAdShowInterval() == 60);
        // Shown just now counts as limited; shown 61 s ago does not.
        SPUtils.putLong(MainActivity.PRE_AD_SHOW_TIMESTAMP, System.currentTimeMillis());
        assertTrue(ConfigHelper.isTimeLimited());
        SPUtils.putLong(MainActivity.PRE_AD_SHOW_TIMESTAMP, System.currentTimeMillis() - 61_000L);
        assertFalse(ConfigHelper.isTimeLimited());
    }
}
