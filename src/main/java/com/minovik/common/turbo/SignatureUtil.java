/*
 * Signs an encrypted request body together with its timestamp so the server can check both.
 */
package com.minovik.common.turbo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtil {

    private SignatureUtil() {
    }

    /**
     * HMAC-SHA256 over the encrypted body followed by the decimal timestamp, keyed with the UTF-8
     * bytes of the secret key string as given (not Base64-decoded), as lowercase hex.
     */
    public static String sign(String encryptedBody, long timestamp, String secretKey)
            throws GeneralSecurityException {
        // Algorithm and key errors surface as GeneralSecurityException subclasses that are passed
        // to the caller.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The timestamp is appended as decimal text; for example, body "abc" with 1700 signs
        // "abc1700".
        byte[] digest = mac.doFinal((encryptedBody + timestamp).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x prints a negative byte as its unsigned two-digit value, so a SHA-256 digest
            // always yields 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
