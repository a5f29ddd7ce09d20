/*
 * Checks that PLog.d formats its message like String.format and logs it under the simple name of
 * the calling class.
 */
package com.minovik.common.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PLogTest {

    @Test
    public void debugLogsAreTaggedWithTheCallersClass() {
        PLog.INSTANCE.d("loaded %d items", 3);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PLogTest");
        // Takes the last entry, as other logs under the same tag may come before it.
        assertEquals("loaded 3 items", logs.get(logs.size() - 1).msg);
    }
}
