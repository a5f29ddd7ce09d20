/*
 * Checks that Utils.replaceColorKey colours every occurrence of a key, and that Utils.getRandom
 * yields every value of an inclusive range that crosses zero.
 */
package com.minovik.common.core.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void everyOccurrenceOfTheKeyIsColoured() {
        SpannableString text = Utils.replaceColorKey("red, blue, red", "red", Color.RED);
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        // "red, blue, " is 11 characters long, so the second "red" starts at 11.
        assertEquals(11, text.getSpanStart(spans[1]));
    }

    @Test
    public void randomNumbersCoverTheWholeRangeAcrossZero() {
        Set<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 1000; i++) {
            // In 1000 draws over five values, missing one would be very unlikely. Both -2 and 2
            // must appear, so both bounds are inclusive.
            seen.add(Utils.getRandom(-2, 2));
        }
        assertEquals(Set.of(-2, -1, 0, 1, 2), seen);
    }
}
