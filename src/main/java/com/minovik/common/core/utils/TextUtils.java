/*
 * Tells whether a character sequence is null or has no characters.
 */
package com.minovik.common.core.utils;

public class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
