/*
 * One static encrypt with no decrypt; a receiver reads the first 16 decoded bytes as the IV and
 * decrypts the rest with the same key.
 */
package com.minovik.common.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private AESUtils() {
    }

    /**
     * The Turbo payload form: AES/CBC/PKCS5Padding with the given 16/24/32-byte key and a random
     * 16-byte IV; the result is standard Base64 of IV followed by the ciphertext (UTF-8 plain).
     */
    public static String encrypt(String plain, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        // A fresh IV on each call, so the same plain text encrypts differently every time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A key of any other length throws InvalidKeyException, which is a
        // GeneralSecurityException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte plain text pads to one 16-byte block, so out is 32 bytes and the
        // result is 44 Base64 characters.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return java.util.Base64.getEncoder().encodeToString(out);
    }
}
