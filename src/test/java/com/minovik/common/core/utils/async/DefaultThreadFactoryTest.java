/*
 * Checks that threads from DefaultThreadFactory run at a higher Android priority than the default,
 * reading the nice value from inside the new thread.
 */
package com.minovik.common.core.utils.async;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DefaultThreadFactoryTest {

    @Test
    public void threadsRunAboveTheDefaultPriority() throws Exception {
        // Starting at Integer.MAX_VALUE makes a thread that never set the value fail the check.
        AtomicInteger nice = new AtomicInteger(Integer.MAX_VALUE);
        Thread thread = new DefaultThreadFactory("test").newThread(() -> nice.set(Process.getThreadPriority(Process.myTid())));
        thread.start();
        // join also makes the value written in the thread visible here.
        thread.join();
        // A lower nice value is a higher priority.
        assertTrue(String.valueOf(nice.get()), nice.get() < Process.THREAD_PRIORITY_DEFAULT);
    }
}
