/*
 * Signs a request by taking the md5Hex digest of nonce followed by token, appending a fixed
 * suffix, and returning the SHA-1 digest of that text.
 */
package com.minovik.common.admore.helper;

import com.minovik.common.core.utils.DigestUtils;

public class SignGenerator {

    private static final String TAG = "SignHelper";

    public static String sign(String nonce, String token) {
        String hexString = DigestUtils.md5Hex(nonce + token);
        return DigestUtils.sha1(hexString + "sampleco");

    }

}
