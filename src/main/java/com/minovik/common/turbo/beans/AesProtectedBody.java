/*
 * Wraps already encrypted text in a single data field for a JSON request body.
 */
package com.minovik.common.turbo.beans;

/**
 * A request body carrying only AES-encrypted JSON (as AESUtils.encrypt returns it).
 */
public class AesProtectedBody {
    public final String data;

    public AesProtectedBody(String data) {
        this.data = data;
    }
}
