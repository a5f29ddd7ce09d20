/*
 * Checks that CacheManager returns an entry stored with a future expiry time, and returns null for
 * an entry that has already expired or was never stored.
 */
package com.minovik.common.core.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * A plain class, so the cache must store it and restore it by its class.
     */
    static class Entry {
        int count;
    }

    @Test
    public void entriesAreReadUntilTheyExpire() {
        Entry entry = new Entry();
        entry.count = 3;
        CacheManager.get().putCache("live", entry, Entry.class, System.currentTimeMillis() + 60_000);
        // An expiry one millisecond in the past counts as expired at once.
        CacheManager.get().putCache("old", entry, Entry.class, System.currentTimeMillis() - 1);

        assertEquals(3, CacheManager.get().getCache("live", Entry.class).count);
        assertNull(CacheManager.get().getCache("old", Entry.class));
        assertNull(CacheManager.get().getCache("missing", Entry.class));
    }
}
