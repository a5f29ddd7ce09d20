/*
 * Checks that a countdown on a TextView shows the time left as hours, minutes and seconds, and
 * that it calls the finish callback once that time has passed on the main-looper clock.
 */
package com.minovik.common.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeCountDownUtilsTest {

    @Test
    public void countsDownOnTheTextViewAndFinishes() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        // A one-element array, so that the lambda can set it.
        boolean[] finished = {false};
        TimeCountDownUtils.startCountdownByDateLine(textView, 3_725_000, () -> finished[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        // 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s, hence 01:02:05.
        assertEquals("01:02:05内达到目标立即提现", textView.getText().toString());

        // Advancing the full 3,725,000 ms must reach the end of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_725_000));
        assertTrue(finished[0]);
    }
}
