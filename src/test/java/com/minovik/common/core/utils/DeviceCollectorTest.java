/*
 * Checks that DeviceCollector delivers a DeviceInfo whose OAID is non-empty and equals
 * OAIDHelper25's, and whose model, API level, screen ratio, network status and ROM are filled in.
 */
package com.minovik.common.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.minovik.common.core.api.beans.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceCollectorTest {

    @Test
    public void collectsDeviceInfoWithTheOaid() throws Exception {
        CompletableFuture<DeviceInfo> result = new CompletableFuture<>();
        // The callback completes the future. With true as the first argument, the result is
        // expected to carry an OAID.
        DeviceCollector.getInstance().getDeviceInfo(true, result::complete);
        // Runs work posted to the main looper, such as an OAID answer. Robolectric does not run it
        // on its own, so get() could otherwise time out.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceInfo info = result.get(10, TimeUnit.SECONDS);

        assertFalse(TextUtils.isEmpty(info.oaid));
        assertEquals(OAIDHelper25.getOAID(), info.oaid);
        assertEquals(Build.MODEL, info.phoneModel);
        assertEquals(Build.VERSION.SDK_INT, info.apiVersion);
        // Two integers joined by x, for example "1080x2340".
        assertTrue(info.aspectRatio.matches("\\d+x\\d+"));
        assertNotNull(info.netStatus);
        assertNotNull(info.rom);
    }
}
