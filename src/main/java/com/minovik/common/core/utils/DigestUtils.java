/*
 * md5Hex and sha1 share hex, so MD5 yields 32 characters and SHA-1 yields 40.
 */
package com.minovik.common.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of the UTF-8 bytes of a string, as lower-case hex.
 */
public class DigestUtils {
    private DigestUtils() {
    }

    public static String md5Hex(String data) {
        return hex("MD5", data);
    }

    public static String sha1(String data) {
        return hex("SHA-1", data);
    }

    private static String hex(String algorithm, String data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints a negative byte as unsigned, e.g. -1 as "ff", and pads 10 to "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5 and SHA-1; this only keeps the
            // signature free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
