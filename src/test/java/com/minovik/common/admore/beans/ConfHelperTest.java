/*
 * Checks that ConfHelper.getAdSourceConfig reads video_muted and play_mode from JSON, and that
 * truncated JSON yields a config with the defaults false and 0 rather than an exception.
 */
package com.minovik.common.admore.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfHelperTest {

    @Test
    public void parsesConfAndDefaultsOnBadInput() {
        AdSourceConf conf = ConfHelper.getAdSourceConfig("{\"video_muted\":true,\"play_mode\":2}");
        assertTrue(conf.isVideoMuted());
        assertEquals(2, conf.getPlayMode());

        AdSourceConf fallback = ConfHelper.getAdSourceConfig("{\"video_muted\":");
        assertFalse(fallback.isVideoMuted());
        assertEquals(0, fallback.getPlayMode());
    }
}
