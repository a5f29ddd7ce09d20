/*
 * Drives ToastManager's queue with callbacks that record their calls. While one toast shows, a
 * newer request replaces any queued one and asks the current one to dismiss. The next toast
 * becomes current only after the previous one reports dismissed, and its timeout counts from its
 * onShown.
 */
package com.minovik.common.core.utils.widget.popup.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToastManagerTest {
    private final List<String> events = new ArrayList<>();
    private final ToastManager manager = ToastManager.getInstance();

    @Test
    public void aNewerToastReplacesTheQueuedOneAndTimesOutAfterItsDuration() {
        Recorder a = new Recorder("a"), b = new Recorder("b"), c = new Recorder("c");
        manager.show(0, a);
        manager.show(0, b);
        // c's 3000 ms is the duration whose timeout is checked below; a and b pass 0.
        manager.show(3000, c);
        // a is asked to go, once; b was replaced in the queue by c.
        assertEquals(List.of("a.show", "a.dismiss"), events);
        assertFalse(manager.isCurrentOrNext(b));

        // Only after a reports dismissed does the queued c become current.
        manager.onDismissed(a);
        assertTrue(manager.isCurrent(c));
        manager.onShown(c);
        // 2999 ms after onShown, c has not been asked to go. One more millisecond reaches 3000 and
        // it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals("c.show", events.get(events.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("c.dismiss", events.get(events.size() - 1));
        manager.onDismissed(c);
        assertFalse(manager.isCurrentOrNext(c));
    }

    /**
     * Appends name.show or name.dismiss to events, so the order of calls can be compared.
     */
    private class Recorder implements ToastManager.Callback {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void show() {
            events.add(name + ".show");
        }

        @Override
        public void dismiss() {
            events.add(name + ".dismiss");
        }
    }
}
