/*
 * Registration result holding the token, which Gson fills into the private field.
 */
package com.minovik.common.turbo.beans;

public class RegisterResponseBody {
    private String token;

    public String getToken() {
        return token;
    }
}
