/*
 * Checks that starting the application initialises the library: global config, logging,
 * current-activity tracking, public IP lookup and time sync. A stub server is started once for the
 * class, and its address is published as a system property before the test runs. The single test
 * then polls for the IP and the time sync with a ten-second deadline.
 */
package com.minovik.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvishew.xlog.XLog;
import com.instacart.library.truetime.TrueTimeRx;
import com.minovik.common.core.utils.GlobalConfig;
import com.minovik.common.core.utils.IPHelper;
import com.minovik.common.core.utils.TrueTimeHelper;
import com.minovik.common.core.utils.activitycontext.ActivityContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GravitySDKTest {
    /**
     * One server shared by the class-level start and stop hooks.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before the Application (com.example.app.App) boots the library.
        server = StubServer.start(0);
        System.setProperty("minovik.server", server.address());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later test classes from pointing at the stopped server.
        System.clearProperty("minovik.server");
    }

    @Test
    public void applicationBootsTheLibrary() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), GlobalConfig.APP);
        assertEquals("debug", GlobalConfig.BUILD_TYPE);
        XLog.i("XLog is initialised");

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // ActivityContext must report the activity just built as current. The controller is then
        // driven through pause, stop and destroy.
        assertSame(controller.get(), ActivityContext.getInstance().getCurrentActivity());
        controller.pause().stop().destroy();

        long deadline = System.currentTimeMillis() + 10_000;
        // The IP lookup and the time sync finish in the background, so the loop polls every 50 ms
        // and fails once 10 seconds have passed. The IP is expected to come back as 127.0.0.1.
        while (!"127.0.0.1".equals(IPHelper.getIp()) || !synced()) {
            assertTrue("public IP and time sync", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        // Once synced, TrueTimeHelper.now must be within one second of the system clock.
        assertTrue(Math.abs(TrueTimeHelper.now() - System.currentTimeMillis()) < 1000);
    }

    /**
     * TrueTimeRx.now throws IllegalStateException until a sync has completed, so a normal return
     * means the time is synced.
     */
    private static boolean synced() {
        try {
            TrueTimeRx.now();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
