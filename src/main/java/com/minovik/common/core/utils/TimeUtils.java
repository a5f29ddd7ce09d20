/*
 * Formats a count of seconds as a zero-padded clock string; for example 3725 gives 01:02:05.
 */
package com.minovik.common.core.utils;

import java.util.Locale;

public class TimeUtils {
    private TimeUtils() {
    }

    /**
     * Seconds as "HH:MM:SS" (hours not wrapped at 24).
     */
    public static String secToTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
