/*
 * Checks that AESUtils.encrypt returns standard Base64 of a 16-byte IV followed by AES/CBC/PKCS5
 * ciphertext, by decrypting its output separately with javax.crypto.
 */
package com.minovik.common.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtilsTest {

    @Test
    public void encryptsAsBase64OfIvAndCbcCiphertext() throws Exception {
        // The key is decoded with the package's own Base64 class.
        byte[] key = Base64.decode("MDEyMzQ1Njc4OWFiY2RlZg==");
        // Decoding with the JDK decoder instead also proves the output is standard Base64.
        byte[] data = java.util.Base64.getDecoder().decode(AESUtils.encrypt("{\"a\":1}", key));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Arrays.copyOf(data, 16)));
        byte[] plain = cipher.doFinal(data, 16, data.length - 16);
        assertEquals("{\"a\":1}", new String(plain, StandardCharsets.UTF_8));
    }
}
