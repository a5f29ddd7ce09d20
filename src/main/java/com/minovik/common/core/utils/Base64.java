/*
 * Decoding delegate to java.util.Base64; malformed input throws IllegalArgumentException.
 */
package com.minovik.common.core.utils;

public class Base64 {
    private Base64() {
    }

    /**
     * Standard Base64 (RFC 4648, with padding).
     */
    public static byte[] decode(String str) {
        return java.util.Base64.getDecoder().decode(str);
    }
}
